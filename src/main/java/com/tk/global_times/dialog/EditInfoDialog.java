/*
 * Centered dialog with a title, a description and an EditText. Confirming passes the typed text to
 * Callback.click only when it differs from the value given to setOldText, then dismisses. Cancel
 * only dismisses. vInput is created in the constructor, so setOldText can be called any time after
 * construction.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;

public class EditInfoDialog extends Dialog {
    private Context mContext;
    private String title;
    private String desc;
    /**
     * Null until setOldText is called. In that state any text, even an empty one, counts as
     * changed and reaches the callback.
     */
    private String oldValue;
    private EditText vInput;
    private Callback callback;

    public EditInfoDialog(Context context, String title, String desc) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.title = title;
        this.desc = desc;
        initialize();
    }

    public void setOldText(String oldText) {
        this.oldValue = oldText;
        vInput.setText(oldText);
        // oldText must not be null, because its length is used to put the cursor at the end of the
        // prefilled text.
        vInput.setSelection(oldValue.length());
    }

    private void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edit_info_layout, null);
        setContentView(view);
        initWindow();

        TextView vTitle = view.findViewById(R.id.vTitle);
        TextView vDesc = view.findViewById(R.id.vDesc);
        vInput = view.findViewById(R.id.vInput);
        View vNo = view.findViewById(R.id.vNo);
        View vYes = view.findViewById(R.id.vYes);

        vTitle.setText(title);
        vDesc.setText(desc);

        vNo.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vYes.setOnClickListener(v -> {
            String text = vInput.getText().toString();
            // For example, with an old value of "Tom", an unchanged "Tom" skips the callback,
            // while "Tim" calls click("Tim").
            if (!text.equals(oldValue)) {
                if (callback != null) callback.click(text);
            }
            // Dismisses whether or not the text changed or a callback is attached.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initWindow() {
        Window win = getWindow();
        if (null == win) return;

        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // For example, 1080 px gives (int) 777.6 = 777 px.
        int dialogWidth = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels) * 0.72);

        WindowManager.LayoutParams params = win.getAttributes();
        params.width = dialogWidth;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    public void addClickListener(Callback callback) {
        this.callback = callback;
    }

    public void removeClickListener() {
        this.callback = null;
    }

    public interface Callback {
        void click(String text);
    }
}
