/*
 * Draws a row of step labels above a horizontal track that has a stop under each label, plus a
 * thumb the user drags along the track. On release the thumb snaps to the nearest stop, and that
 * index goes to ResponseOnTouch. initData replaces the labels and pulls progress back into range,
 * while setProgress moves the thumb without any callback. sideSpace, trackLeft, trackRight and
 * stopX give the geometry to onDraw, onTouchEvent and nearestStop, so the drawn stops and the hit
 * test always agree. From ACTION_DOWN until ACTION_UP or ACTION_CANCEL, dragX is drawn in place of
 * the progress stop.
 */
package com.tk.view_library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tk.view_library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar with fixed steps, one per label (e.g. text sizes). The labels stand above a track
 * with a stop for each step. The thumb follows the finger and, on release, snaps to the nearest
 * step, which is reported through ResponseOnTouch as its index.
 */
public class CustomSeekBar extends View {

    public interface ResponseOnTouch {
        /**
         * location is the index of the chosen step, from 0 to sections.size() - 1.
         */
        void onTouchResponse(int location);
    }

    private final List<String> sections = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * thumbRadius, stopRadius and labelGap are dimension resources already converted to pixels.
     */
    private final float thumbRadius;
    private final float stopRadius;
    private final float labelGap;
    private ResponseOnTouch responseOnTouch;
    /**
     * progress is kept in range by clamp; while there are no labels it is only kept from going
     * below 0.
     */
    private int progress;
    private boolean dragging;
    /**
     * dragX is the finger position already clamped to the track, so the thumb never leaves either
     * end.
     */
    private float dragX;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = getResources().getDimension(R.dimen.seekbar_text_size);
        thumbRadius = getResources().getDimension(R.dimen.seekbar_thumb_radius);
        stopRadius = getResources().getDimension(R.dimen.seekbar_stop_radius);
        labelGap = getResources().getDimension(R.dimen.seekbar_label_gap);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.seekbar_track));
        trackPaint.setStrokeWidth(getResources().getDimension(R.dimen.seekbar_track_height));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.seekbar_thumb));
        textPaint.setColor(ContextCompat.getColor(context, R.color.seekbar_text));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // selectTextPaint copies the size and centring of textPaint, so only its colour differs.
        selectTextPaint.set(textPaint);
        selectTextPaint.setColor(ContextCompat.getColor(context, R.color.seekbar_thumb));
    }

    /**
     * Sets the step labels, one step each.
     */
    public void initData(List<String> data) {
        sections.clear();
        if (data != null) {
            sections.addAll(data);
        }
        // A shorter list must not leave progress past the last label: progress 4 with 3 labels
        // becomes 2.
        progress = clamp(progress);
        requestLayout();
        invalidate();
    }

    /**
     * Moves the thumb to the step with this index, without telling the listener.
     */
    public void setProgress(int progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        this.responseOnTouch = responseOnTouch;
    }

    /**
     * With no labels the index is only floored at 0, so setProgress(3) before initData is kept and
     * then checked against the new list.
     */
    private int clamp(int index) {
        if (sections.isEmpty()) {
            return Math.max(index, 0);
        }
        return Math.max(0, Math.min(sections.size() - 1, index));
    }

    /**
     * Half the widest label, or the thumb radius if that is larger, so the end labels and the
     * thumb are not clipped. Labels 40 px and 60 px wide with a 12 px thumb give 30.
     */
    private float sideSpace() {
        float half = thumbRadius;
        for (String label : sections) {
            half = Math.max(half, textPaint.measureText(label) / 2f);
        }
        return half;
    }

    private float trackLeft() {
        return getPaddingLeft() + sideSpace();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - sideSpace();
    }

    private float stopX(int index) {
        if (sections.size() < 2) {
            return trackLeft();
        }
        // Stops are spaced evenly. With track ends 30 and 330 and 4 labels, index 2 lands at 30 +
        // 300 * 2 / 3 = 230. A single label sits at trackLeft.
        return trackLeft() + (trackRight() - trackLeft()) * index / (sections.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height is one text line, the label gap and the thumb diameter. Width asks only for
        // padding, so the parent's spec mostly decides it.
        int height = (int) (getPaddingTop() + (fm.descent - fm.ascent) + labelGap + thumbRadius * 2 + getPaddingBottom());
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this places the top of the text at the top padding.
        float baseline = getPaddingTop() - fm.ascent;
        // The track sits one thumb radius above the bottom padding, so the whole thumb fits.
        float trackY = getHeight() - getPaddingBottom() - thumbRadius;
        canvas.drawLine(trackLeft(), trackY, trackRight(), trackY, trackPaint);
        for (int i = 0; i < sections.size(); i++) {
            float x = stopX(i);
            canvas.drawCircle(x, trackY, stopRadius, trackPaint);
            canvas.drawText(sections.get(i), x, baseline, i == progress ? selectTextPaint : textPaint);
        }
        float thumbX = dragging ? dragX : stopX(progress);
        canvas.drawCircle(thumbX, trackY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view gets no more events from that gesture.
        if (sections.isEmpty() || !isEnabled()) {
            return false;
        }
        float x = Math.max(trackLeft(), Math.min(trackRight(), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as a scrolling list from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                dragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // The release position decides the step. The listener is called even when the
                // index did not change.
                progress = nearestStop(x);
                invalidate();
                if (responseOnTouch != null) {
                    responseOnTouch.onTouchResponse(progress);
                }
                return true;
            // A cancelled drag puts the thumb back on the old progress and does not call the
            // listener.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int nearestStop(float x) {
        int nearest = 0;
        for (int i = 1; i < sections.size(); i++) {
            // Strict < makes the lower index win a tie: a release exactly halfway between stops 1
            // and 2 picks 1.
            if (Math.abs(stopX(i) - x) < Math.abs(stopX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }
}
