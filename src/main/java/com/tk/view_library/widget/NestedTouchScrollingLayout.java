package com.tk.view_library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A sheet at the bottom of the screen (e.g. a picture's caption) that the user drags up and
 * down. Collapsed, only its top peekHeight shows; the rest is pushed below by translationY.
 * A drag upwards first lifts the sheet until it is fully shown, then scrolls the content; a drag
 * downwards first scrolls the content back to its top, then lowers the sheet.
 */
public class NestedTouchScrollingLayout extends FrameLayout {

    private final int touchSlop;
    private int peekHeight;
    private boolean collapsed;
    private float downRawY;
    private float downTranslation;
    private boolean dragging;

    public NestedTouchScrollingLayout(Context context) {
        this(context, null);
    }

    public NestedTouchScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Height (px) that stays visible when collapsed; 0 means the sheet is always fully shown.
     */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = Math.max(peekHeight, 0);
        applyTranslation();
    }

    /**
     * Lowers the sheet so that only the peek height shows (or all of it, if it is shorter).
     */
    public void collapse() {
        collapsed = true;
        applyTranslation();
    }

    private float maxTranslation() {
        return peekHeight > 0 ? Math.max(0, getHeight() - peekHeight) : 0;
    }

    private float clampTranslation(float translation) {
        return Math.max(0, Math.min(maxTranslation(), translation));
    }

    private void applyTranslation() {
        setTranslationY(collapsed ? maxTranslation() : clampTranslation(getTranslationY()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The height is only known after layout, e.g. once a new caption has been set.
        applyTranslation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                downTranslation = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downRawY;
                if (Math.abs(dy) > touchSlop) {
                    boolean lift = dy < 0 && getTranslationY() > 0;
                    boolean lower = dy > 0 && getTranslationY() < maxTranslation() && !canScrollUp(this);
                    if (lift || lower) {
                        dragging = true;
                        downRawY = ev.getRawY();
                        downTranslation = getTranslationY();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                downTranslation = getTranslationY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    collapsed = false;
                    setTranslationY(clampTranslation(downTranslation + ev.getRawY() - downRawY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * True when some scrolling content inside is not at its top.
     */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == VISIBLE && canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
