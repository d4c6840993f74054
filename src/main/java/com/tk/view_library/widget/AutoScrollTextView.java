package com.tk.view_library.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A one-line text that scrolls sideways by itself (marquee) when it is wider than the view. It
 * does not need focus, so it also runs in the floating player's non-focusable window.
 */
public class AutoScrollTextView extends AppCompatTextView {

    private static final String SEPARATOR = "      ";

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /**
     * Shows the items one after the other on the scrolling line. Null items show as empty.
     */
    public void setData(List<String> data) {
        StringBuilder text = new StringBuilder();
        if (data != null) {
            for (String item : data) {
                if (text.length() > 0) {
                    text.append(SEPARATOR);
                }
                text.append(item == null ? "" : item);
            }
        }
        setText(text);
        // A selected TextView runs its marquee without focus.
        setSelected(true);
    }
}
