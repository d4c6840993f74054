package com.tk.view_library.refresh.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.tk.view_library.R;

/**
 * The load-more row of the news lists: "Loading..." with a spinner, "Load failed, tap to retry", or
 * "No more data".
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.refresh_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.vLoadMoreLoading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.vLoadMoreFail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.vLoadMoreEnd;
    }
}
