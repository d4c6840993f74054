/*
 * Reacts to the update dialog: Update installs the offered package through the activity. Cancel
 * dismisses the dialog and, when forceUpdate is 1, releases the video player and calls
 * ActivityUtils.finishAll.
 */
package com.tk.global_times.me;

import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.global_times.bean.UpdateAppBean;
import com.tk.global_times.dialog.ConfirmContentDialog;
import com.tk.view_library.base.ActivityUtils;

class UpdateDialogCallback implements ConfirmContentDialog.Callback {

    final UpdateAppCallback callback;
    final UpdateAppBean data;

    UpdateDialogCallback(UpdateAppCallback callback, UpdateAppBean data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void rightClick() {
        callback.activity.installApp(data);
    }

    @Override
    public void leftClick() {
        callback.activity.dialog.dismiss();
        if (data.getForceUpdate() == 1) {
            VideoPlayerManager.getInstance().releaseVideoPlayer();
            ActivityUtils.finishAll();
        }
    }
}
