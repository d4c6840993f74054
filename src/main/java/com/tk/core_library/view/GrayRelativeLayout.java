/*
 * RelativeLayout that, while the global gray mode is on, draws itself and its children through a
 * zero-saturation color filter, so they appear in grayscale. The constructor prepares the filter
 * paint once; onDraw and dispatchDraw check the flag on each draw.
 */
package com.tk.core_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tk.core_library.GrayModeHelper;

/**
 * 让RelativeLayout支持灰化
 */
public class GrayRelativeLayout extends RelativeLayout {
    private Paint mPaint = new Paint();

    /**
     * The shorter constructors delegate to the three-argument one, so the filter setup lives in
     * one place.
     */
    public GrayRelativeLayout(Context context) {
        this(context, null);
    }

    public GrayRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrayRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (GrayModeHelper.getInstance().isGray()){
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0F);
            mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (GrayModeHelper.getInstance().isGray()) {
            // With null bounds, saveLayer sends the following drawing to an offscreen layer, and
            // restore then composites it through mPaint's filter.
            canvas.saveLayer(null, this.mPaint, 31);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (GrayModeHelper.getInstance().isGray()) {
            // The same layer wrapping here grays the children.
            canvas.saveLayer(null, this.mPaint, 31);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
