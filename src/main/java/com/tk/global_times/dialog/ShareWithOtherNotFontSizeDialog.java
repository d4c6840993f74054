/*
 * Bottom share sheet like ShareWithOtherDialog, but built from a layout without text-size or
 * report buttons. Share-target and system-share clicks go to the optional ShareCallBack, and the
 * save click goes to the optional OnDialogClickListener. Each tap then dismisses the dialog and
 * logs the click for analytics. Listeners are read at click time, so they can be set or cleared at
 * any point before a tap.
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

public class ShareWithOtherNotFontSizeDialog extends Dialog {

    private ShareCallBack shareCallBack;
    /**
     * Receives the save click; null until addOnDialogClickListener.
     */
    private OnDialogClickListener clickListener;

    private Context mContext;

    /**
     * A separate type from ShareWithOtherDialog.OnDialogClickListener despite having the same
     * methods, so an implementation of one cannot be passed to the other unless it implements
     * both.
     */
    public interface OnDialogClickListener {
        void setTextClick();

        void saveClick();
    }

    /**
     * The only constructor: this layout has no optional parts, so there is no flag to pass.
     */
    public ShareWithOtherNotFontSizeDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        initialize();
    }

    private void initialize() {
        // This layout must contain every id looked up below. A missing id makes findViewById
        // return null, and the later setOnClickListener call then throws.
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_share_with_other_not_font_size, null);

        //设置dialog
        setContentView(contentView);

        initWindow();

        View vFacebook = contentView.findViewById(R.id.vFacebook);
        View vTwitter = contentView.findViewById(R.id.vTwitter);
        View vWeChat = contentView.findViewById(R.id.vWeChat);
        View vMoments = contentView.findViewById(R.id.vMoments);
        View vWeibo = contentView.findViewById(R.id.vWeibo);
        View vSave = contentView.findViewById(R.id.vSave);
        View vShareBySystem = contentView.findViewById(R.id.vShareBySystem);

        // Every button uses the same order: notify the listener if one is set, dismiss, then log.
        // A tap closes the dialog even with no listener registered.
        vFacebook.setOnClickListener(view -> {
            if (shareCallBack != null) {
                shareCallBack.facebookClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vTwitter.setOnClickListener(view -> {
            if (shareCallBack != null) {
                shareCallBack.twitterClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vWeChat.setOnClickListener(view -> {
            if (shareCallBack != null) {
                shareCallBack.weChatClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vMoments.setOnClickListener(view -> {
            if (shareCallBack != null) {
                shareCallBack.momentsClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vWeibo.setOnClickListener(view -> {
            if (shareCallBack != null) {
                shareCallBack.weiboClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Save is the only action routed to clickListener; all the others go to shareCallBack.
        vSave.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.saveClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        vShareBySystem.setOnClickListener(view -> {
            if (shareCallBack != null) {
                shareCallBack.systemClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Anchors the dialog to the bottom at the full pixel width of the system display, so a
     * 1440-pixel-wide screen gives a 1440-pixel window; nothing is changed when no window exists.
     */
    private void initWindow() {
        //设置位置、大小
        Window window = getWindow();

        if (window == null) {
            return;
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams windowParams = window.getAttributes();

        windowParams.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        windowParams.gravity = Gravity.BOTTOM;

        window.setAttributes(windowParams);
    }

    public void addShareCallBackListener(ShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public void removeShareCallBackListener() {
        this.shareCallBack = null;
    }

    public void addOnDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears the listener that receives save clicks, so after this call a save tap only dismisses
     * the dialog.
     */
    public void removeChangeTextSizeCallBackListener() {
        this.clickListener = null;
    }

    /**
     * Clears both listeners at once; afterwards every button only dismisses the dialog and logs
     * the click.
     */
    public void removeAllCallBackListener() {
        this.shareCallBack = null;
        this.clickListener = null;
    }
}
