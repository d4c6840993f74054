// Stand-in for zhpan BannerViewPager 3.x (com.zhpan.bannerview, not served by Maven Central).
// A RelativeLayout over a ViewPager2 whose pages come from a BaseBannerAdapter. It auto plays
// every interval ms (wrapping from the last page to the first), reports page clicks and page
// changes, and draws a row of indicator sliders (rounded bars of the set size, gap and colours)
// when there is more than one page. The indicator style value is kept; every style draws the
// same sliders.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T, X> extends RelativeLayout {

    /** Click on a page; position is the index in the list given to create. */
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF slider = new RectF();
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private boolean autoPlay = true;
    private int interval = 3000;
    private int indicatorStyle;
    private int sliderWidth;
    private int sliderHeight;
    private int sliderGap;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private int normalColor = 0x88FFFFFF;
    private int checkedColor = 0xFFFFFFFF;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page this jumps to the first without animation, because the pager
                // holds exactly one page per item; the library, with looping on by default, keeps
                // scrolling forward seamlessly instead.
                viewPager.setCurrentItem(next % count, next < count);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        sliderWidth = sliderHeight = sliderGap = (int) (8 * density);
        marginBottom = (int) (10 * density);
        viewPager = new ViewPager2(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public BannerViewPager<T, X> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setPageClickListener(pageClickListener);
        return this;
    }

    public BannerViewPager<T, X> setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    public BannerViewPager<T, X> setIndicatorSliderWidth(int width) {
        this.sliderWidth = width;
        return this;
    }

    public BannerViewPager<T, X> setIndicatorHeight(int height) {
        this.sliderHeight = height;
        return this;
    }

    public BannerViewPager<T, X> setIndicatorSliderGap(int gap) {
        this.sliderGap = gap;
        return this;
    }

    public BannerViewPager<T, X> setIndicatorMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public BannerViewPager<T, X> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, X> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, X> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T, X> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    /** Shows the pages of list from the first one and starts auto play. Needs setAdapter first. */
    public void create(List<T> list) {
        if (adapter == null) {
            throw new IllegalStateException("setAdapter must be called before create");
        }
        stopLoop();
        adapter.setData(list);
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        viewPager.setCurrentItem(0, false);
        invalidate();
        startLoop();
    }

    private void startLoop() {
        handler.removeCallbacks(nextPage);
        if (autoPlay && adapter != null && adapter.getItemCount() > 1) {
            handler.postDelayed(nextPage, interval);
        }
    }

    private void stopLoop() {
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the auto play until it is lifted.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count < 2) {
            return;
        }
        int total = count * sliderWidth + (count - 1) * sliderGap;
        float left = marginLeft + (getWidth() - marginLeft - marginRight - total) / 2f;
        float top = getHeight() - marginBottom - sliderHeight;
        if (top < marginTop) {
            top = marginTop;
        }
        float radius = Math.min(sliderWidth, sliderHeight) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? checkedColor : normalColor);
            slider.set(left, top, left + sliderWidth, top + sliderHeight);
            canvas.drawRoundRect(slider, radius, radius, paint);
            left += sliderWidth + sliderGap;
        }
    }
}
