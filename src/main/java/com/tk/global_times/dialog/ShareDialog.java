/*
 * Bottom sheet that offers share targets for one piece of content identified by contentId. The
 * constructor inflates the layout, sizes the window, then wires each button. A click forwards to
 * the optional ShareCallBack, closes the dialog, reports the share through SharePushDate when the
 * host context is a BaseActivity, and then records the click for analytics. The callback is read
 * at click time, so addShareCallBackListener may be called after construction.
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

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;
import com.tk.global_times.api.SharePushDate;
import com.tk.view_library.base.BaseActivity;

public class ShareDialog extends Dialog {

    /**
     * Used for inflation and for the BaseActivity check in pushDate; the same context is also
     * handed to the Dialog superclass.
     */
    private Context mContext;
    /**
     * Null until addShareCallBackListener; every button checks it, so a click with no listener
     * still closes the dialog and sends the report.
     */
    private ShareCallBack dialogClickListener;

    /**
     * Passed unchanged to SharePushDate on every share click.
     */
    private String contentId;

    public ShareDialog(Context context, String contentId) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.contentId = contentId;
        initialize();
    }

    private void initialize() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        //设置dialog
        setContentView(contentView);

        initWindow();

        View vFacebook = contentView.findViewById(R.id.vFacebook);
        View vTwitter = contentView.findViewById(R.id.vTwitter);
        View vWeChat = contentView.findViewById(R.id.vWeChat);
        View vMoments = contentView.findViewById(R.id.vMoments);
        View vWeibo = contentView.findViewById(R.id.vWeibo);
        View vShareBySystem = contentView.findViewById(R.id.vShareBySystem);

        // Each share button follows the same order: notify the callback, dismiss, report the
        // share, then log the click. pushDate only reads mContext and contentId, so it still works
        // after the dialog is dismissed.
        vFacebook.setOnClickListener(view -> {
            if (dialogClickListener != null) {
                dialogClickListener.facebookClick();
            }
            dismiss();
            pushDate();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vTwitter.setOnClickListener(view -> {
            if (dialogClickListener != null) {
                dialogClickListener.twitterClick();
            }
            dismiss();
            pushDate();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vWeChat.setOnClickListener(view -> {
            if (dialogClickListener != null) {
                dialogClickListener.weChatClick();
            }
            dismiss();
            pushDate();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vMoments.setOnClickListener(view -> {
            if (dialogClickListener != null) {
                dialogClickListener.momentsClick();
            }
            dismiss();
            pushDate();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vWeibo.setOnClickListener(view -> {
            if (dialogClickListener != null) {
                dialogClickListener.weiboClick();
            }
            // Here the report is sent before dismissing, the reverse of the other buttons; both
            // steps still run on every click.
            pushDate();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vShareBySystem.setOnClickListener(view -> {
            if (dialogClickListener != null) {
                dialogClickListener.systemClick();
            }
            dismiss();
            pushDate();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }


    /**
     * Pins the dialog to the bottom of the screen at full display width; if getWindow returns
     * null, no sizing is applied and the dialog keeps its style defaults.
     */
    private void initWindow() {
        //设置位置、大小
        Window window = getWindow();

        if (window == null) {
            return;
        }

        // Keeps the keyboard hidden when the dialog gains focus, and pans the window instead of
        // resizing it if the keyboard does appear.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Uses the system display metrics in pixels, so on a 1080-pixel-wide screen the dialog is
        // 1080 pixels wide whatever width the style sets.
        layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;

        window.setAttributes(layoutParams);
    }

    public void addShareCallBackListener(ShareCallBack dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public void removeShareCallBackListener() {
        this.dialogClickListener = null;
    }

    /**
     * Reports the share only when the dialog was built with a BaseActivity context, passing
     * contentId and that activity's provider. With any other context, such as an application
     * context, it does nothing. The method is public, so callers can also trigger a report
     * directly.
     */
    public void pushDate() {
        if (mContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            SharePushDate.pushShareDate(contentId, activity.getProvider());
        }
    }
}
