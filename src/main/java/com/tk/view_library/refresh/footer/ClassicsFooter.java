/*
 * Shows load-more progress for a SmartRefreshLayout. The layout calls onStateChanged as the user
 * pulls up and onFinish when loading ends, and the footer swaps its title string and spinner
 * visibility to match. The noMoreData flag, set through setNoMoreData, overrides both callbacks:
 * while it is true, state changes leave the text alone and onFinish only hides the spinner. The
 * "nothing more" text therefore stays until setNoMoreData(false) puts back the pull prompt.
 */
package com.tk.view_library.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tk.view_library.R;

/**
 * The app-wide default load-more footer: a line of text telling the load state, with a spinner while
 * loading. Once told there is no more data it keeps saying so until that is cleared.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final TextView vTitle;
    private final ProgressBar vProgress;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 15 dp of vertical padding to px. At density 2.0 that is 30 px; at density 2.75,
        // 41.25 rounds to 41.
        int padding = Math.round(15 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        inflate(context, R.layout.refresh_classics_footer, this);
        vTitle = findViewById(R.id.vRefreshTitle);
        vProgress = findViewById(R.id.vRefreshProgress);
    }

    /**
     * Size of the spinner, in dp.
     */
    public ClassicsFooter setDrawableSize(float dp) {
        // Uses the same dp-to-px rounding, so 20 dp at density 3.0 gives a 60 px square spinner.
        int size = Math.round(dp * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = vProgress.getLayoutParams();
        lp.width = size;
        lp.height = size;
        vProgress.setLayoutParams(lp);
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Both branches hide the spinner, so a load in progress loses its spinner as soon as the
        // flag is set either way.
        vTitle.setText(noMoreData ? R.string.refresh_footer_nothing : R.string.refresh_footer_pulling);
        vProgress.setVisibility(GONE);
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                vTitle.setText(R.string.refresh_footer_pulling);
                vProgress.setVisibility(GONE);
                break;
            // ReleaseToLoad changes only the text. The spinner keeps its visibility from the pull
            // state, where it was hidden.
            case ReleaseToLoad:
                vTitle.setText(R.string.refresh_footer_release);
                break;
            case Loading:
                vTitle.setText(R.string.refresh_footer_loading);
                vProgress.setVisibility(VISIBLE);
                break;
            // Other states leave the view unchanged; the result text is set in onFinish instead.
            default:
                break;
        }
    }

    @Override
    public void onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The spinner is hidden even when noMoreData is set, so it never stays spinning after a
        // load ends.
        vProgress.setVisibility(GONE);
        if (!noMoreData) {
            vTitle.setText(success ? R.string.refresh_footer_finish : R.string.refresh_footer_failed);
        }
    }
}
