package com.tk.view_library.refresh.header;

import android.content.Context;
import android.util.AttributeSet;

import com.tk.view_library.R;

/**
 * The header of the home, channel, module and video lists: one line of text in the app colour. The
 * spinning icon of those screens is their own top bar, driven by OnMultiPurposeListener.
 */
public class GTHeader extends ClassicsHeader {

    public GTHeader(Context context) {
        this(context, null);
    }

    public GTHeader(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.refresh_gt_header, 20);
    }
}
