package com.tk.view_library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tk.view_library.R;

/**
 * A row of dots for a pager: one dot per page, centred, with the current page's dot in the
 * checked colour. The checked dot can sit between two dots while a page is being swiped.
 */
public class ViewPagerIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotGap;
    private int num;
    /**
     * Place of the checked dot in dot units: the page index plus the swipe offset.
     */
    private float checkedPlace;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(ContextCompat.getColor(context, R.color.indicator_normal));
        checkedPaint.setColor(ContextCompat.getColor(context, R.color.indicator_checked));
        dotSize = getResources().getDimension(R.dimen.indicator_dot_size);
        dotGap = getResources().getDimension(R.dimen.indicator_dot_gap);
    }

    /**
     * Sets the number of dots and moves the checked dot back to the first one.
     */
    public void setNum(int num) {
        this.num = Math.max(num, 0);
        checkedPlace = 0;
        requestLayout();
        invalidate();
    }

    /**
     * @param offset   how far (0..1) the pager has moved from position towards the next page
     * @param position the page the pager is on
     * @param loop     true when position counts pages of an endless pager and must wrap round
     */
    public void move(float offset, int position, boolean loop) {
        if (num <= 0) {
            return;
        }
        if (loop) {
            position = ((position % num) + num) % num;
        }
        checkedPlace = Math.max(0, Math.min(num - 1, position + offset));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (num * dotSize + Math.max(num - 1, 0) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num <= 0) {
            return;
        }
        float rowWidth = num * dotSize + (num - 1) * dotGap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = dotSize / 2f;
        for (int i = 0; i < num; i++) {
            canvas.drawCircle(left + radius + i * (dotSize + dotGap), cy, radius, normalPaint);
        }
        canvas.drawCircle(left + radius + checkedPlace * (dotSize + dotGap), cy, radius, checkedPaint);
    }
}
