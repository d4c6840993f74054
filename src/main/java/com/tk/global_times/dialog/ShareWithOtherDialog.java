/*
 * Bottom share sheet with extra actions: besides the share targets it offers save, report and an
 * optional text-size button. Share and report clicks go to a ShareCallBack, while text-size and
 * save go to the nested OnDialogClickListener. Both listeners are optional, are read at click time
 * and can be cleared separately or together. Each button, whether or not a listener is set,
 * dismisses the dialog and then logs the click for analytics. Unlike ShareDialog, this dialog
 * sends no share report.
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

public class ShareWithOtherDialog extends Dialog {

    /**
     * Receives the platform, system-share and report clicks; null until addShareCallBackListener.
     */
    private ShareCallBack shareCallBack;
    /**
     * Receives the text-size and save clicks; null until addOnDialogClickListener.
     */
    private OnDialogClickListener clickListener;

    private Context mContext;

    /**
     * Callback for the two non-share actions. Its methods take no arguments, so the implementer
     * must already know which content to save or resize.
     */
    public interface OnDialogClickListener {
        void setTextClick();

        void saveClick();
    }

    /**
     * Shows the text-size controls by default; this is the same as passing true to the
     * two-argument constructor.
     */
    public ShareWithOtherDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        initialize(true);
    }

    public ShareWithOtherDialog(Context context, boolean isShowSetFont) {
        super(context, R.style.dialog);
        this.mContext = context;
        initialize(isShowSetFont);
    }

    private void initialize(boolean isShowSetFont) {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_share_with_other, null);

        //设置dialog
        setContentView(contentView);

        initWindow();

        View vFacebook = contentView.findViewById(R.id.vFacebook);
        View vTwitter = contentView.findViewById(R.id.vTwitter);
        View vWeChat = contentView.findViewById(R.id.vWeChat);
        View vMoments = contentView.findViewById(R.id.vMoments);
        View vWeibo = contentView.findViewById(R.id.vWeibo);
        View vSetTextSize = contentView.findViewById(R.id.vSetTextSize);
        TextView tvWordDes = contentView.findViewById(R.id.tv_word_des);
        // The text-size button and its description label both follow the flag. GONE removes them
        // from the layout, so the remaining buttons close the gap where INVISIBLE would leave
        // space. Their click listener is still attached below, but a gone view cannot be tapped.
        vSetTextSize.setVisibility(isShowSetFont ? View.VISIBLE : View.GONE);
        tvWordDes.setVisibility(isShowSetFont ? View.VISIBLE : View.GONE);

        View vSave = contentView.findViewById(R.id.vSave);
        View vShareBySystem = contentView.findViewById(R.id.vShareBySystem);
        // The report action is routed through ShareCallBack.reportClick, not through
        // OnDialogClickListener.
        View vReport = contentView.findViewById(R.id.iv_report);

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

        // Text-size and save go to clickListener rather than shareCallBack. A caller that
        // registers only a ShareCallBack still gets the dialog closed on these taps, but no action
        // runs.
        vSetTextSize.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.setTextClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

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

        vReport.setOnClickListener(view -> {
            if (shareCallBack != null) {
                shareCallBack.reportClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Uses the same bottom, full-width placement as ShareDialog, so a 720-pixel-wide display gives
     * a 720-pixel window; nothing is changed when there is no window.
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
     * Clears clickListener, which stops save callbacks as well as text-size ones because both use
     * that field.
     */
    public void removeChangeTextSizeCallBackListener() {
        this.clickListener = null;
    }

    /**
     * Clears both listeners, after which every button only dismisses the dialog and logs the
     * click.
     */
    public void removeAllCallBackListener() {
        this.shareCallBack = null;
        this.clickListener = null;
    }
}
