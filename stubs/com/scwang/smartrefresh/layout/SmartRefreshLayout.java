// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written for
// this project from its callers: a layout holding a refresh header, one content view and a load-more
// footer. Pulling the content down past the header's height (or autoRefresh) starts a refresh;
// pulling it up at its end, or scrolling it to its end, starts a load-more. Moves are immediate
// offsets, without animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /** A drag moves the content by this share of the finger's move. */
    private static final float DRAG_RATE = 0.5f;

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private RefreshState state = RefreshState.None;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCaller;
    private boolean noMoreData;
    private boolean autoRefreshPending;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;

    /** Content offset: above 0 pulled down (header shown), below 0 pulled up (footer shown). */
    private int spinner;
    private float lastY;
    /** 1 while dragging down, -1 while dragging up, 0 otherwise. */
    private int dragDirection;
    private final int touchSlop;

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                post(SmartRefreshLayout.this::loadMoreIfAtEnd);
            }
        }
    };
    private final View.OnScrollChangeListener viewScrollListener = (v, x, y, oldX, oldY) -> {
        if (y > oldY) {
            post(this::loadMoreIfAtEnd);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    // ---- parts ----

    @Override
    protected void onFinishInflate() {
        // SmartRefreshLayout 1.x throws when it holds more than three children; this stub accepts
        // any number, takes the first view that is neither header nor footer as the content, and
        // lays out any further views like the content.
        super.onFinishInflate();
        // Children from XML: a header, a footer, and the first other view as the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
                watchContent(child);
            }
        }
        addDefaultParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addDefaultParts();
    }

    private void addDefaultParts() {
        if (header == null && headerCreator != null) {
            setRefreshHeader(headerCreator.createRefreshHeader(getContext(), this));
        }
        if (footer == null && footerCreator != null) {
            setRefreshFooter(footerCreator.createRefreshFooter(getContext(), this));
        }
    }

    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.getView().setTranslationY(spinner);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        footer.setNoMoreData(noMoreData);
        addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.getView().setTranslationY(spinner);
        return this;
    }

    /** Makes view the content, in place of the current one; width/height as in LayoutParams. */
    public SmartRefreshLayout setRefreshContent(@NonNull View view, int width, int height) {
        if (content != null && content != view && content.getParent() == this) {
            removeView(content);
        }
        content = view;
        if (view.getParent() != this) {
            addView(view, 0, new MarginLayoutParams(width, height));
        }
        watchContent(view);
        view.setTranslationY(spinner);
        return this;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).removeOnScrollListener(recyclerScrollListener);
            } else {
                child.setOnScrollChangeListener(null);
            }
            child.setTranslationY(0);
            content = null;
        }
    }

    private void watchContent(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).removeOnScrollListener(recyclerScrollListener);
            ((RecyclerView) view).addOnScrollListener(recyclerScrollListener);
        } else {
            view.setOnScrollChangeListener(viewScrollListener);
        }
    }

    // ---- settings and listeners ----

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByCaller = true;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Also turns load more on, unless the caller has set it with setEnableLoadMore. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByCaller) {
            enableLoadMore = true;
        }
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    // ---- refresh ----

    /** Starts a refresh as if pulled, once the layout is attached (so later listeners are called). */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None || autoRefreshPending) {
            return false;
        }
        autoRefreshPending = true;
        post(() -> {
            autoRefreshPending = false;
            if (enableRefresh && state == RefreshState.None) {
                startRefresh();
            }
        });
        return true;
    }

    private void startRefresh() {
        noMoreData = false;
        if (footer != null) {
            footer.setNoMoreData(false);
        }
        int height = headerHeight();
        moveSpinner(height, false);
        setState(RefreshState.Refreshing);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderStartAnimator(header, height, 2 * height);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        setState(RefreshState.RefreshFinish);
        if (header != null) {
            header.onFinish(this, true);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderFinish(header, true);
        }
        // SmartRefreshLayout 1.x closes the header only after the delay its onFinish returns, and
        // finishRefresh() first waits out a short minimum time since the refresh opened; this stub
        // drops both and moves back to None at once.
        moveSpinner(0, false);
        setState(RefreshState.None);
        return this;
    }

    // ---- load more ----

    private void loadMoreIfAtEnd() {
        if (enableLoadMore && !noMoreData && state == RefreshState.None && content != null
                && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        int height = footerHeight();
        moveSpinner(-height, false);
        setState(RefreshState.Loading);
        if (multiPurposeListener != null) {
            multiPurposeListener.onFooterStartAnimator(footer, height, 2 * height);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state != RefreshState.Loading) {
            return this;
        }
        setState(RefreshState.LoadFinish);
        if (footer != null) {
            footer.onFinish(this, success);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onFooterFinish(footer, success);
        }
        // As with finishRefresh, SmartRefreshLayout 1.x waits for the footer's onFinish delay
        // before closing; here the footer closes and the state returns to None at once.
        moveSpinner(0, false);
        setState(RefreshState.None);
        return this;
    }

    /** Ends a running load-more and stops further ones until the next refresh. */
    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (footer != null) {
            footer.setNoMoreData(true);
        }
        return finishLoadMore(true);
    }

    // ---- state and offset ----

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, oldState, newState);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        int old = spinner;
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (multiPurposeListener == null) {
            return;
        }
        if (old > 0 || offset > 0) {
            int height = headerHeight();
            multiPurposeListener.onHeaderMoving(header, isDragging, Math.max(offset, 0) / (float) height,
                    Math.max(offset, 0), height, 2 * height);
        }
        if (old < 0 || offset < 0) {
            int height = footerHeight();
            multiPurposeListener.onFooterMoving(footer, isDragging, Math.max(-offset, 0) / (float) height,
                    Math.max(-offset, 0), height, 2 * height);
        }
    }

    private int headerHeight() {
        int height = header == null ? 0 : header.getView().getMeasuredHeight();
        return height > 0 ? height : Math.round(60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int height = footer == null ? 0 : footer.getView().getMeasuredHeight();
        return height > 0 ? height : Math.round(50 * getResources().getDisplayMetrics().density);
    }

    // ---- touch ----

    /** Starts a drag when the finger moved past the slop toward a side the content can't scroll to. */
    private boolean startDrag(float y) {
        if (state != RefreshState.None || content == null) {
            return false;
        }
        float dy = y - lastY;
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
            dragDirection = -1;
        } else {
            return false;
        }
        lastY = y;
        return true;
    }

    private void dragTo(float y) {
        float distance = (y - lastY) * DRAG_RATE * dragDirection;
        if (dragDirection > 0) {
            int height = headerHeight();
            int offset = (int) Math.max(0, Math.min(distance, 2 * height));
            moveSpinner(offset, true);
            setState(offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int height = footerHeight();
            int offset = (int) Math.max(0, Math.min(distance, 2 * height));
            moveSpinner(-offset, true);
            setState(offset >= height && !noMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        dragDirection = 0;
        if (state == RefreshState.ReleaseToRefresh) {
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderReleased(header, headerHeight(), 2 * headerHeight());
            }
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterReleased(footer, footerHeight(), 2 * footerHeight());
            }
            startLoadMore();
        } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragDirection != 0 || startDrag(ev.getY());
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection != 0 || startDrag(ev.getY())) {
                    dragTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isEdge(child)) {
                measureChildWithMargins(child, widthMeasureSpec, 0, unspecified, 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (footer != null && child == footer.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top + lp.topMargin, left + w, top + lp.topMargin + h);
            }
        }
    }

    private boolean isEdge(View child) {
        return (header != null && child == header.getView()) || (footer != null && child == footer.getView());
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected MarginLayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected MarginLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
