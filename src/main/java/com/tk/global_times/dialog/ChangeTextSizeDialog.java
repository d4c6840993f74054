/*
 * Bottom sheet holding a CustomSeekBar whose stops come from the font_size_array string resource.
 * Touching a stop reports its index to the registered ChangeTextSizeCallBack. Everything is built
 * in the constructor, so setSelect and the listener methods can be used right after creation. The
 * cancel view only dismisses.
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
import com.tk.view_library.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

public class ChangeTextSizeDialog extends Dialog {
    private Context mContext;
    private ChangeTextSizeCallBack dialogClickListener;
    private CustomSeekBar vCustomSeekBar;

    public ChangeTextSizeDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_text_size, null);
        vCustomSeekBar = view.findViewById(R.id.vCustomSeekBar);
        View vCancel = view.findViewById(R.id.vCancel);

        // Kept final for the touch callback, which uses its length as the upper bound for valid
        // indexes.
        final String[] fontSizeArray = mContext.getResources().getStringArray(R.array.font_size_array);
        ArrayList<String> list = new ArrayList<>(Arrays.asList(fontSizeArray));

        vCustomSeekBar.initData(list);
        vCustomSeekBar.setResponseOnTouch(new CustomSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int location) {
                // Out-of-range positions, and touches with no listener attached, are dropped. For
                // example, with five sizes only locations 0 to 4 reach textSizeChange.
                if (dialogClickListener != null && (location >= 0 && location < fontSizeArray.length)) {
                    dialogClickListener.textSizeChange(location);
                }
            }
        });
        vCancel.setOnClickListener(v -> {
            dismiss();
            // Records the click with Sensors Data analytics after the dialog is dismissed.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        setContentView(view);
        initWindow();
    }

    private void initWindow() {
        Window win = getWindow();
        if (null == win) return;

        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = win.getAttributes();
        // Uses the system display width, so the sheet spans the whole screen width and sits at the
        // bottom edge.
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);
    }

    public void addOnDialogClickListener(ChangeTextSizeCallBack clickListener) {
        dialogClickListener = clickListener;
    }

    public void removeOnDialogClickListener() {
        dialogClickListener = null;
    }

    public void setSelect(int select) {
        // Passes select to the seek bar as given, with no range check against the font size list.
        if (vCustomSeekBar != null) {
            vCustomSeekBar.setProgress(select);
        }
    }

    public interface ChangeTextSizeCallBack {
        /**
         * The argument is a position in font_size_array, not a text size.
         */
        void textSizeChange(int size);
    }
}
