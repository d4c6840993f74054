// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter), written for
// this project from its callers: the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows (true) or clears (false) the "no more data" state; returns whether it is supported. */
    boolean setNoMoreData(boolean noMoreData);
}
