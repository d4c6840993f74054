/*
 * Centered two-button dialog, like ConfirmContentDialog but without a title. The body text goes
 * into tv_content, and the left and right buttons call Callback.leftClick and rightClick. Neither
 * button dismisses the dialog, so the caller must close it. The optional rightBold flag shows the
 * right label in bold.
 */
package com.tk.global_times.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;

public class ContentDialog extends Dialog {
    private Context mContext;
    private String content;
    private String left;
    private String right;
    /**
     * Stays false with the four-argument constructor.
     */
    private boolean rightBold;
    private Callback callback;

    public ContentDialog(Context context, String content, String left, String right) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
        this.left = left;
        this.right = right;
        initialize();
    }

    public ContentDialog(Context context, String content, String left, String right, boolean rightBold) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
        this.left = left;
        this.right = right;
        this.rightBold = rightBold;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_content, null);
        // The content view must be set before initWindow and before setLeftGone, which looks up
        // views through the dialog.
        setContentView(view);
        initWindow();

        TextView vContent = view.findViewById(R.id.tv_content);
        TextView vLeft = view.findViewById(R.id.vLeft);
        TextView vRight = view.findViewById(R.id.vRight);

        vContent.setText(content);
        vLeft.setText(left);
        vRight.setText(right);
        if (rightBold) {
            vRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // No dismiss here. With no callback attached, a tap only records analytics.
        vLeft.setOnClickListener(v -> {
            if (callback != null) callback.leftClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vRight.setOnClickListener(v -> {
            if (callback != null) callback.rightClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initWindow() {
        Window win = getWindow();
        if (null == win) return;

        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 72% of the system display width, truncated; for example, 1080 px gives 777 px.
        int dialogWidth = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels) * 0.72);

        WindowManager.LayoutParams params = win.getAttributes();
        params.width = dialogWidth;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }


    /**
     * Looks up the left button and divider through the dialog, which works only because the
     * constructor already set the content view.
     */
    public void setLeftGone(boolean isGone) {
        findViewById(R.id.vLeft).setVisibility(isGone ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_line).setVisibility(isGone ? View.VISIBLE : View.GONE);
    }


    /**
     * Holds a single callback; a later call replaces it.
     */
    public void addClickListener(Callback callback) {
        this.callback = callback;
    }

    public void removeClickListener() {
        this.callback = null;
    }

    public interface Callback {
        void leftClick();

        void rightClick();
    }
}
