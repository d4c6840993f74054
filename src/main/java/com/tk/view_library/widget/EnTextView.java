package com.tk.view_library.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView for English running text: lines break between words with normal hyphenation, so
 * long words do not leave ragged gaps.
 */
public class EnTextView extends AppCompatTextView {

    public EnTextView(Context context) {
        this(context, null);
    }

    public EnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
        }
    }
}
