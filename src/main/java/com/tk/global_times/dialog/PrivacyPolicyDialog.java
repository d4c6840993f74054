/*
 * Centered consent dialog whose description, taken from p_and_t_content, carries two clickable
 * ranges wired to pClick and tClick. Accept and decline buttons dismiss the dialog and then call
 * acceptClick or cancelClick. The listener is read at click time, so it can be set after
 * construction.
 */
package com.tk.global_times.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;
import com.tk.view_library.widget.SomeClickText;

public class PrivacyPolicyDialog extends Dialog {

    private Context mContext;
    private OnDialogClickListener dialogClickListener;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_policy, null);
        TextView vDesc = view.findViewById(R.id.vDesc);
        TextView vYes = view.findViewById(R.id.vYes);
        TextView vNo = view.findViewById(R.id.vNo);

        SomeClickText pSpan = new SomeClickText(mContext, () -> {
            if (dialogClickListener != null) dialogClickListener.pClick();
        });
        SomeClickText tSpan = new SomeClickText(mContext, () -> {
            if (dialogClickListener != null) dialogClickListener.tClick();
        });
        SpannableString sp = new SpannableString(mContext.getText(R.string.p_and_t_content));
        // Fixed character ranges 85 to 101 and 106 to 122 must line up with the text of
        // p_and_t_content. If the string is shorter than 122 characters, SpannableString.setSpan
        // throws.
        sp.setSpan(pSpan, 85, 85 + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(tSpan, 106, 106 + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vDesc.setText(sp);
        // LinkMovementMethod lets the spans receive taps; the transparent highlight stops a
        // colored flash over the tapped range.
        vDesc.setMovementMethod(LinkMovementMethod.getInstance());
        vDesc.setHighlightColor(Color.TRANSPARENT);

        vYes.setOnClickListener(v -> {
            // Dismiss runs before the listener here, the reverse of ConfirmDialog's yes view.
            dismiss();
            if (dialogClickListener != null) dialogClickListener.acceptClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vNo.setOnClickListener(v -> {
            dismiss();
            if (dialogClickListener != null) dialogClickListener.cancelClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        setContentView(view);
        initWindow();
    }

    private void initWindow() {
        Window win = getWindow();
        if (null == win) return;
        // Clears the window background so only the inflated layout is drawn.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Uses the context's display metrics rather than Resources.getSystem; for example, 1080 px
        // gives (int) 896.4 = 896 px.
        int dialogWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.83);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = dialogWidth;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    public interface OnDialogClickListener {
        void pClick();

        void tClick();

        void acceptClick();

        void cancelClick();
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        dialogClickListener = clickListener;
    }
}
