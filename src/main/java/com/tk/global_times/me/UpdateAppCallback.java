/*
 * Handles the update-check result for SettingsActivity. When the server marks an update with a
 * non-zero notify flag, it stores the bean and a non-cancelable Cancel/Update dialog on the
 * activity, showing the dialog only if the privacy_policy preference is true. A null bean, notify
 * 0, or a failed request all end in the same latest-version toast.
 */
package com.tk.global_times.me;

import android.content.Context;
import android.view.Gravity;

import com.tk.core_library.ResultCallBack;
import com.tk.global_times.bean.UpdateAppBean;
import com.tk.global_times.dialog.ConfirmContentDialog;

class UpdateAppCallback implements ResultCallBack<UpdateAppBean> {

    final SettingsActivity activity;

    UpdateAppCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UpdateAppBean bean) {
        if (bean != null && bean.getNotify() != 0) {
            activity.updateAppBean = bean;
            activity.dialog = new ConfirmContentDialog(activity.self(), "Notice", bean.getDesc(), "Cancel", "Update", true, Gravity.START);
            activity.dialog.setCancelable(false);
            activity.dialog.addClickListener(new UpdateDialogCallback(this, bean));
            if (activity.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).getBoolean("privacy_policy", false)) {
                activity.dialog.show();
            }
        } else {
            activity.toast("This is the latest version");
        }
    }

    @Override
    public void onFail(Throwable e) {
        activity.toast("This is the latest version");
    }
}
