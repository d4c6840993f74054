/*
 * Bottom-anchored chooser with two labelled items and a cancel view. Tapping an item reports its
 * position, 0 for the first and 1 for the second, to CallBack.click and then dismisses. Cancel
 * dismisses without a callback. The window width is 94% of the system display width.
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

public class PickDialog extends Dialog {
    private Context mContext;
    private String indexOne;
    private String indexTwo;
    private CallBack callBack;

    public PickDialog(Context context, String indexOne, String indexTwo) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.indexOne = indexOne;
        this.indexTwo = indexTwo;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pick, null);
        TextView vItemOne = view.findViewById(R.id.vItemOne);
        TextView vItemTwo = view.findViewById(R.id.vItemTwo);
        View vCancel = view.findViewById(R.id.vCancel);

        // This comes after the lookups, which search the inflated view directly and don't need the
        // content view set.
        setContentView(view);
        initWindow();

        vItemOne.setText(indexOne);
        vItemTwo.setText(indexTwo);

        vItemOne.setOnClickListener(v -> {
            // The index is fixed by the item's position, not its label, so swapping the
            // constructor strings keeps 0 for the first view.
            if (callBack != null) callBack.click(0);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vItemTwo.setOnClickListener(v -> {
            if (callBack != null) callBack.click(1);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vCancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initWindow() {
        Window win = getWindow();
        if (null == win) return;

        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // For example, 1080 px gives (int) 1015.2 = 1015 px, leaving a small margin on each side.
        int dialogWidth = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels) * 0.94);

        WindowManager.LayoutParams params = win.getAttributes();
        params.width = dialogWidth;
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);
    }

    public void addCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * After this, item taps only dismiss.
     */
    public void removeCallBack() {
        this.callBack = null;
    }

    public interface CallBack {
        void click(int index);
    }
}
