package com.tk.view_library.widget;

import android.app.Activity;

/**
 * Puts a picture caption sheet into its starting state: collapsed to a quarter of the window
 * height, so a long caption leaves the picture visible and can be pulled up to be read.
 */
public class BottomSheetHelper {

    public void onCreate(Activity activity, NestedTouchScrollingLayout layout) {
        if (activity == null || layout == null) {
            return;
        }
        int windowHeight = activity.getWindow().getDecorView().getHeight();
        if (windowHeight <= 0) {
            windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
        }
        layout.setPeekHeight(windowHeight / 4);
        layout.collapse();
    }
}
