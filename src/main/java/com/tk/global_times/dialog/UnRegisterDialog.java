/*
 * Centered yes/no confirmation dialog. The no button only closes it, while the yes button calls
 * the optional Callback and then closes it; both log the click for analytics. The window width is
 * a fixed fraction of the screen.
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

public class UnRegisterDialog extends Dialog {
    private Context mContext;
    private String title;

    /**
     * Set by addClickListener and read when yes is tapped, so it can be registered after
     * construction.
     */
    private Callback callback;

    public UnRegisterDialog(Context context, String title) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.title = title;
        initialize();
    }

    private void initialize() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_un_register, null);

        //设置dialog
        setContentView(contentView);
        initWindow();

        TextView vTitle = contentView.findViewById(R.id.vTitle);
        View vNo = contentView.findViewById(R.id.vNo);
        View vYes = contentView.findViewById(R.id.vYes);

        // Cancelling notifies no listener; the caller sees only that the dialog has closed.
        vNo.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vYes.setOnClickListener(view -> {
            if (callback != null) {
                callback.click();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    private void initWindow() {
        //设置位置、大小
        Window window = getWindow();

        if (window == null) {
            return;
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Width is 72% of the system display width in pixels, truncated by the int cast: a
        // 1080-pixel screen gives 1080 × 0.72 = 777.6, so 777 pixels.
        layoutParams.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.72);
        layoutParams.gravity = Gravity.CENTER;

        window.setAttributes(layoutParams);
    }

    public void addClickListener(Callback callback) {
        this.callback = callback;
    }

    public void removeClickListener() {
        this.callback = null;
    }

    /**
     * Its single no-argument method fires only when the yes button is tapped.
     */
    public interface Callback {
        void click();
    }
}
