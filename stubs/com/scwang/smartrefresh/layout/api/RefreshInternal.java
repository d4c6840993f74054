// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshInternal), written for
// this project from its callers: the part shared by refresh headers and footers, a view that follows
// the layout's state.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    /** The view the layout shows above (header) or below (footer) its content. */
    @NonNull
    View getView();

    void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** The refresh or load ended; success is false when it failed. */
    void onFinish(@NonNull RefreshLayout layout, boolean success);
}
