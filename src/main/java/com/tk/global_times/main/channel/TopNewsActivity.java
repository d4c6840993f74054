/*
 * Shows a paged list of a channel's top news; startTopNewsActivity passes the channel id and title
 * as intent extras. initData shows the title and requests page 1. Pull-down clears the list and
 * reloads page 1, and pull-up asks for the page after the last one the server reported. Each
 * non-empty page is appended to the list shared with the adapter. Tapping an item passes its
 * content id, item type and content type to JumpHelper.
 */
package com.tk.global_times.main.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.main.channel.adapter.TopNewsAdapter;
import com.tk.global_times.special.bean.SpecialMoreNewsBean;
import com.tk.view_library.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条新闻列表页
 */
public class TopNewsActivity extends BaseActivity {
    public static final String TITLE = "title";
    private TextView vTitle;
    private View vBack;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * An empty or null channel id opens the page with both gestures disabled and nothing loaded.
     */
    public static void startTopNewsActivity(Activity activity, final String channelId, final String title){
        Intent intent = new Intent(activity, TopNewsActivity.class);
        intent.putExtra(CHANNEL_ID, channelId);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }

    private List<SpecialMoreNewsBean> list = new ArrayList<>();
    private TopNewsAdapter adapter;

    private int page = 1;

    public static final String CHANNEL_ID = "channelId";
    private String channelId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_news;
    }

    @Override
    protected void initView() {
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
    }

    @Override
    protected void initData() {
        vTitle.setText(getIntent().getStringExtra(TITLE));
        channelId = getIntent().getStringExtra(CHANNEL_ID);
        adapter = new TopNewsAdapter(list);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setAdapter(adapter);
        // Without a channel id both gestures are disabled and no request is made.
        if(TextUtils.isEmpty(channelId)){
            vSmartRefresh.setEnableRefresh(false);
            vSmartRefresh.setEnableLoadMore(false);
            return;
        }
        loadData(page);
    }

    private void loadData(final int current){
        ChannelImpl.loadTopNews(channelId, current, provider, new ResultCallBack<PageBean<SpecialMoreNewsBean>>() {
            @Override
            public void onSuccess(PageBean<SpecialMoreNewsBean> data) {
                // A non-empty result stores the server's page number, ends the indicator that
                // matches the request and appends the records. Records are always appended, so the
                // refresh listener has to clear the list first.
                if(data.getRecords().size()>0){
                    page = data.getCurrent();
                    if(current == 1){
                        vSmartRefresh.finishRefresh();
                    }else{
                        vSmartRefresh.finishLoadMore();
                    }
                    list.addAll(data.getRecords());
                    adapter.notifyDataSetChanged();
                }else{
                    // An empty page ends the refresh when it was page 1, and in every case sets
                    // the no-more-data state, which stops further pull-up loading.
                    if(current == 1){
                        vSmartRefresh.finishRefresh();
                    }
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failure only stops the matching indicator and toasts the message. list and
                // page stay unchanged, so the next pull-up retries the same page.
                if(current == 1){
                    vSmartRefresh.finishRefresh();
                }else{
                    vSmartRefresh.finishLoadMore();
                }
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SpecialMoreNewsBean bean = list.get(position);
            if(bean==null){
                return;
            }
            JumpHelper.openNewsDetail(self(), bean.getContentId(), bean.getItemType(), bean.getContentType());
        });
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            // Clearing here, not in onSuccess, is what keeps a refresh from duplicating rows.
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            loadData(page);
        });
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> loadData(page + 1));
    }
}
