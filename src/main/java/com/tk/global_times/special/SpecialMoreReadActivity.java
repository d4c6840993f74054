/*
 * Shows a topic's news as a paged list under a two-line header: a Chinese title in vCh and an
 * English title in vEn. startSpecialMoreReadActivity passes channel id, both titles and topic id
 * as Intent extras, and initData reads them and loads page 1 unless the channel id is empty. Each
 * request to ChannelImpl carries the topic id, the content id of the last loaded item and a page
 * number. Results are appended to the list that the adapter shares. Refresh clears that state and
 * starts over; load-more asks for the next page. The adapter is created in initData, so
 * initListener must run after it.
 */
package com.tk.global_times.special;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.special.adapter.SpeciaMoreAdapter;
import com.tk.global_times.special.bean.SpecialMoreNewsBean;
import com.tk.view_library.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题更多
 */
public class SpecialMoreReadActivity extends BaseActivity {

    public static final String TITLE = "title";
    /**
     * Extra key for the English title shown in vEn; the keys written in
     * startSpecialMoreReadActivity must match the ones read in initData.
     */
    public static final String TITLEEN = "titleEN";
    public static final String CHANNEL_ID = "channelId";

    private TextView vTitle;
    private TextView vEn;
    private View vBack;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * Shared with the adapter by reference, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private List<SpecialMoreNewsBean> list = new ArrayList<>();
    private SpeciaMoreAdapter adapter;
    // 页码
    private int page = 1;
    /**
     * Paging cursor: empty for the first page, then the content id of the last record received.
     */
    private String lastId = "";

    private String channelId;
    // 专题 编号
    private String topicId;

    public static final String TOPIC_ID = "topicId";

    /**
     * Puts all four values into extras, and initData reads back the same four keys; a null title
     * or titleEN simply leaves that TextView empty.
     */
    public static void startSpecialMoreReadActivity(Activity context, String channelId, String title, String titleEN,String topicId) {
        Intent intent = new Intent(context, SpecialMoreReadActivity.class);
        intent.putExtra(CHANNEL_ID, channelId);
        intent.putExtra(TITLE, title);
        intent.putExtra(TITLEEN, titleEN);
        intent.putExtra(TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        vTitle = findViewById(R.id.vCh);
        vEn = findViewById(R.id.vEn);
        vBack = findViewById(R.id.vBack);
        // The layout contains an iv_more view that this screen always hides; it is never
        // referenced again.
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
    }

    @Override
    protected void initData() {
        vTitle.setText(getIntent().getStringExtra(TITLE));
        vEn.setText(getIntent().getStringExtra(TITLEEN));
        channelId = getIntent().getStringExtra(CHANNEL_ID);
        topicId = getIntent().getStringExtra(TOPIC_ID);
        adapter = new SpeciaMoreAdapter(list);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setAdapter(adapter);
        // A null or empty channel id disables both gestures and returns, so the screen shows only
        // the titles over an empty list.
        if (TextUtils.isEmpty(channelId)) {
            vSmartRefresh.setEnableRefresh(false);
            vSmartRefresh.setEnableLoadMore(false);
            return;
        } else {
            loadData(page);
        }

    }

    /**
     * current decides which indicator to close: 1 means the refresh header, anything higher means
     * the load-more footer.
     */
    private void loadData(final int current) {
        ChannelImpl.loadSpecialMoreNews(topicId, lastId, channelId, current, provider, new ResultCallBack<PageBean<SpecialMoreNewsBean>>() {
            @Override
            public void onSuccess(PageBean<SpecialMoreNewsBean> result) {
                if (result.getRecords().size() > 0) {
                    // Trusts the server's page number, so the next load-more sends that number
                    // plus one.
                    page = result.getCurrent();
                    if (current == 1) {
                        vSmartRefresh.finishRefresh();
                    } else {
                        vSmartRefresh.finishLoadMore();
                    }

                    // Only reached when records exist, so the last index is valid; this id is the
                    // cursor for the following request.
                    lastId = result.getRecords().get(result.getRecords().size() - 1).getContentId();

                    list.addAll(result.getRecords());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty result on page 1 also closes the refresh spinner; either way the
                    // footer is marked no-more-data and stops asking for more.
                    if (current == 1) {
                        vSmartRefresh.finishRefresh();
                    }
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // page and lastId stay as they were, so retrying load-more requests the same page
                // again; the throwable's message is shown as a toast.
                if (current == 1) {
                    vSmartRefresh.finishRefresh();
                } else {
                    vSmartRefresh.finishLoadMore();
                }
                toast(throwable.getMessage());
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        // Switches the status bar to dark icons; 0.2f is the library's fallback alpha used where
        // dark status-bar text isn't supported.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            SpecialMoreNewsBean item = list.get(position);
            if (item == null) {
                return;
            }
            JumpHelper.openNewsDetail(self(), item.getContentId(), item.getItemType(), item.getContentType());
        });

        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            // The cursor and page must be reset before loadData, which reads both; clearing the
            // list first stops stale rows from staying above the new page 1.
            lastId = "";
            page = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            loadData(page);
        });

        // Requests page + 1 without changing page; only a successful response moves page forward.
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> loadData(page + 1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_more_read;
    }
}
