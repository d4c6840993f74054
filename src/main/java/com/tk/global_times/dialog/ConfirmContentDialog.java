/*
 * Centered dialog showing a title, body text and two buttons, each forwarding to the matching
 * Callback method. Unlike ConfirmDialog, neither button dismisses the dialog, so the caller closes
 * it from its callback. The constructor does all inflation and wiring. The longer constructor can
 * also bold the right button and set the body alignment.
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

public class ConfirmContentDialog extends Dialog {
    private Context mContext;
    private String title;
    private String content;
    private String left;
    private String right;
    /**
     * Stays false with the short constructor, leaving the right label in its layout style.
     */
    private boolean rightBold;
    private Callback callback;
    /**
     * Default body alignment, kept by the short constructor.
     */
    private int contentGravity = Gravity.CENTER;

    public ConfirmContentDialog(Context context, String title, String content, String left, String right) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.left = left;
        this.right = right;
        initialize();
    }

    public ConfirmContentDialog(Context context, String title, String content, String left, String right, boolean rightBold, int contentGravity) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.left = left;
        this.right = right;
        this.rightBold = rightBold;
        this.contentGravity = contentGravity;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_content, null);
        // Setting the content view here lets setLeftGone find the buttons later through the
        // dialog's own findViewById.
        setContentView(view);
        // Runs after setContentView so the window attributes apply to the attached content.
        initWindow();

        TextView vTitle = view.findViewById(R.id.vTitle);
        TextView vContent = view.findViewById(R.id.tv_content);
        TextView vLeft = view.findViewById(R.id.vLeft);
        TextView vRight = view.findViewById(R.id.vRight);
        vContent.setGravity(contentGravity);
        vTitle.setText(title);
        vContent.setText(content);
        vLeft.setText(left);
        vRight.setText(right);
        if (rightBold) {
            vRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // Neither button dismisses. With no callback attached, a click only records analytics.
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

        // 72% of the system display width, truncated; for example, 1080 px gives (int) 777.6 = 777
        // px.
        int dialogWidth = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels) * 0.72);

        WindowManager.LayoutParams params = win.getAttributes();
        params.width = dialogWidth;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }


    /**
     * Passing true hides both the left button and the divider view_line, leaving only the right
     * button.
     */
    public void setLeftGone(boolean isGone) {
        findViewById(R.id.vLeft).setVisibility(isGone ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_line).setVisibility(isGone ? View.GONE : View.VISIBLE);
    }


    /**
     * Replaces any earlier callback, since only one is held.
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
