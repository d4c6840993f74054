// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView),
// written for this project from its callers: the layout of the load-more footer row and which of its
// three parts (loading, failed, no more data) shows for each load-more state.
package com.chad.library.adapter.base.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    /** Ready: the next time the footer comes into reach, a load starts. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /** Shows the part of the footer row that matches status. */
    public void convert(BaseViewHolder holder, int status) {
        holder.setGone(getLoadingViewId(), status == STATUS_DEFAULT || status == STATUS_LOADING);
        holder.setGone(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), status == STATUS_END);
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
