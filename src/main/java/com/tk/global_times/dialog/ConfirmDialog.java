/*
 * Centered yes/no dialog that shows only a title. The yes view runs Callback.click and then
 * dismisses; the no view only dismisses. Layout and listeners are set up in the constructor, and
 * the window width is 72% of the system display width.
 */
package com.tk.global_times.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;

public class ConfirmDialog extends Dialog {
    private Context mContext;
    private String title;
    private Callback callback;

    public ConfirmDialog(Context context, String title) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.title = title;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        setContentView(view);
        initWindow();

        TextView vTitle = view.findViewById(R.id.vTitle);
        View vNo = view.findViewById(R.id.vNo);
        View vYes = view.findViewById(R.id.vYes);
        vTitle.setText(title);

        // No callback fires on this path.
        vNo.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vYes.setOnClickListener(v -> {
            // click runs before dismiss, so the callback still sees the dialog showing.
            if (callback != null) callback.click();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initWindow() {
        Window win = getWindow();
        if (null == win) return;

        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // For example, 1080 px wide gives (int) 777.6 = 777 px.
        int dialogWidth = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels) * 0.72);

        WindowManager.LayoutParams params = win.getAttributes();
        params.width = dialogWidth;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    public void addClickListener(Callback callback) {
        this.callback = callback;
    }

    /**
     * After this, the yes view only dismisses.
     */
    public void removeClickListener() {
        this.callback = null;
    }

    public interface Callback {
        void click();
    }
}
