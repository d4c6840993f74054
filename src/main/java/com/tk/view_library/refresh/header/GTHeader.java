package com.tk.view_library.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tk.view_library.R;

/**
 * The header of the home, channel, module and video lists: one line of text in the app colour. The
 * spinning icon of those screens is their own top bar, driven by OnMultiPurposeListener.
 */
public class GTHeader extends FrameLayout implements RefreshHeader {
    private final TextView vTitle;

    public GTHeader(Context context) {
        this(context, null);
    }

    public GTHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = Math.round(20 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        inflate(context, R.layout.refresh_gt_header, this);
        vTitle = findViewById(R.id.vRefreshTitle);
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
                break;
            case ReleaseToRefresh:
                vTitle.setText(R.string.refresh_header_release);
                break;
            case Refreshing:
                vTitle.setText(R.string.refresh_header_refreshing);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(@NonNull RefreshLayout layout, boolean success) {
        vTitle.setText(success ? R.string.refresh_header_finish : R.string.refresh_header_failed);
    }
}
