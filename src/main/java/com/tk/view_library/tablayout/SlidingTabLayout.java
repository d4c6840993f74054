/*
 * Keeps a row of title tabs in step with a ViewPager by registering itself as the pager's
 * page-change listener. setViewPager or notifyDataSetChanged rebuilds the row, which may start
 * with a head image that is not a page. While headShown is true, child indexes are page indexes
 * shifted by one, and both tabAt and updateTabSelection apply that shift. A page selection updates
 * currentTab, restyles the tabs and scrolls the strip to centre the current one. Scroll callbacks
 * only move the underline, which dispatchDraw paints over the children by interpolating between
 * two tab centres.
 */
package com.tk.view_library.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tk.view_library.R;

/**
 * A sideways-scrolling strip of tabs over a ViewPager: one title tab per page (the pager
 * adapter's page titles), the current one coloured, bold and underlined. An optional icon "head"
 * can stand before the first tab; it is not a page, and tapping it calls the OnHeadClickListener.
 * The strip follows the pager, and tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnHeadClickListener {
        void onClick();
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorWidth;
    private final int indicatorHeight;
    private final int normalColor;
    private final int selectColor;
    private ViewPager viewPager;
    private int currentTab;
    /**
     * Where the underline is while the pager is being swiped: a page and the offset towards the
     * next one.
     */
    private int indicatorTab;
    private float indicatorOffset;
    private boolean addHead;
    private int headRes;
    /**
     * Whether the tabs now on screen start with a head (addHead may change before the rebuild).
     */
    private boolean headShown;
    private OnHeadClickListener onHeadClickListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport set, a row narrower than the strip has its container stretched to the
        // strip's width.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorWidth = getResources().getDimensionPixelSize(R.dimen.sliding_tab_indicator_width);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.sliding_tab_indicator_height);
        normalColor = ContextCompat.getColor(context, R.color.sliding_tab_text_normal);
        selectColor = ContextCompat.getColor(context, R.color.sliding_tab_text_select);
        // The underline is painted in the same colour as the selected tab's text.
        indicatorPaint.setColor(selectColor);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so its page changes no longer drive this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Takes the pager's current page before the rebuild, so the first highlighted tab matches
        // it.
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public boolean getAddHead() {
        return addHead;
    }

    /**
     * Shows (or hides) the icon head before the first tab from the next rebuild on
     * (setViewPager or notifyDataSetChanged).
     */
    public void setAddHead(boolean addHead, int drawableRes) {
        this.addHead = addHead;
        this.headRes = drawableRes;
    }

    public void setOnClick(OnHeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // When the pager already shows this page, only the styling is refreshed. Otherwise
        // setCurrentItem also leads to onPageSelected, which restyles the tabs and scrolls the
        // strip.
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Records the addHead value used for this build, so the index shift matches the children
        // that exist even if setAddHead is called later.
        headShown = addHead;
        if (addHead) {
            ImageView head = (ImageView) inflater.inflate(R.layout.sliding_tab_head, tabsContainer, false);
            head.setImageResource(headRes);
            head.setOnClickListener(v -> {
                if (onHeadClickListener != null) {
                    onHeadClickListener.onClick();
                }
            });
            tabsContainer.addView(head);
        }
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With no pager or no adapter the count is 0, and only the head, if any, is added.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = (TextView) inflater.inflate(R.layout.sliding_tab_item, tabsContainer, false);
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes empty text, so the tab still takes its place in the row.
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(v -> {
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        updateTabSelection();
    }

    /**
     * The scroll position that puts the current tab in the middle of the strip, as far as the
     * strip can scroll.
     */
    public int getCurrentScrollX() {
        View tab = tabAt(currentTab);
        if (tab == null) {
            return 0;
        }
        // Example: container left 0, tab left 300 and width 100, strip width 400 give x = 300 + 50
        // - 200 = 150. With a container 1000 px wide, max is 600, so 150 is kept. The first tab,
        // at left 0, gives a negative x that is clamped to 0.
        int x = tabsContainer.getLeft() + tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        int max = Math.max(0, tabsContainer.getWidth() - getWidth());
        return Math.max(0, Math.min(max, x));
    }

    private View tabAt(int page) {
        // With the head shown, page 0 is child 1. A negative page, or a page past the last tab,
        // gives null, which callers treat as "nothing to draw or scroll to".
        int index = page + (headShown ? 1 : 0);
        return page >= 0 && index < tabsContainer.getChildCount() ? tabsContainer.getChildAt(index) : null;
    }

    private void updateTabSelection() {
        int first = headShown ? 1 : 0;
        for (int i = first; i < tabsContainer.getChildCount(); i++) {
            // The cast relies on every child after the head being a TextView, which is how
            // notifyDataSetChanged builds the row.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i - first == currentTab;
            tab.setTextColor(selected ? selectColor : normalColor);
            // Builds the typeface from the tab's current one, so the family stays and only the
            // boldness changes.
            tab.setTypeface(Typeface.create(tab.getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL));
        }
        // Resetting the offset moves the underline back fully under the selected tab.
        indicatorTab = currentTab;
        indicatorOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the swipe, and positionOffset, from 0 up to 1, is
        // how far the swipe has gone towards the next page.
        indicatorTab = position;
        indicatorOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection();
        // getCurrentScrollX reads laid-out positions, so before the row's first layout it yields
        // 0.
        smoothScrollTo(getCurrentScrollX(), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once a swipe settles, the tab is re-read from the pager, which realigns the selection
        // and clears any leftover underline offset.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentTab = viewPager.getCurrentItem();
            updateTabSelection();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabAt(indicatorTab);
        if (tab == null) {
            return;
        }
        float center = tabsContainer.getLeft() + tab.getLeft() + tab.getWidth() / 2f;
        View next = tabAt(indicatorTab + 1);
        if (next != null && indicatorOffset > 0) {
            float nextCenter = tabsContainer.getLeft() + next.getLeft() + next.getWidth() / 2f;
            // Example: a centre of 150, a next centre of 300 and an offset of 0.4 give 150 + 150 ×
            // 0.4 = 210.
            center += (nextCenter - center) * indicatorOffset;
        }
        // The underline is indicatorHeight tall, rests on the inner edge of the bottom padding,
        // and is centred on the computed x.
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight,
                center + indicatorWidth / 2f, bottom, indicatorPaint);
    }
}
