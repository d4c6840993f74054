/*
 * A refresh header for SmartRefreshLayout that maps pull states to title strings and shows a
 * spinner only while refreshing. The protected constructor lets subclasses supply their own layout
 * and padding. Any layout used must contain a vRefreshTitle view, while the vRefreshProgress view
 * may be absent. For that reason every visibility change goes through showProgress, which skips a
 * missing spinner.
 */
package com.tk.view_library.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tk.view_library.R;

/**
 * The app-wide default refresh header: a line of text telling the pull state, with a spinner while
 * refreshing.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView vTitle;
    private final ProgressBar vProgress;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        // The default look uses 16 dp of padding, which is 48 px at density 3.0.
        this(context, attrs, R.layout.refresh_classics_header, 16);
    }

    /**
     * A header of another look: the layout holds the title and, optionally, the spinner.
     */
    protected ClassicsHeader(Context context, AttributeSet attrs, int layoutId, int paddingDp) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // For example, paddingDp 20 at density 2.75 gives exactly 55 px top and bottom.
        int padding = Math.round(paddingDp * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        inflate(context, layoutId, this);
        // vTitle is used without a null check, so the layout must contain vRefreshTitle or the
        // first state change fails.
        vTitle = findViewById(R.id.vRefreshTitle);
        vProgress = findViewById(R.id.vRefreshProgress);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                vTitle.setText(R.string.refresh_header_pulling);
                showProgress(GONE);
                break;
            // Only the text changes here; the spinner stays hidden from the pull state.
            case ReleaseToRefresh:
                vTitle.setText(R.string.refresh_header_release);
                break;
            case Refreshing:
                vTitle.setText(R.string.refresh_header_refreshing);
                showProgress(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The success or failure text stays until the layout returns to None, which restores the
        // pull prompt.
        vTitle.setText(success ? R.string.refresh_header_finish : R.string.refresh_header_failed);
        showProgress(GONE);
    }

    private void showProgress(int visibility) {
        if (vProgress != null) {
            vProgress.setVisibility(visibility);
        }
    }
}
