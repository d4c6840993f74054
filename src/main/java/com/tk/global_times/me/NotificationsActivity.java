/*
 * Lists the user's notifications in a RecyclerView with pull-to-refresh and load-more paging.
 * Every fetch goes through loadData, which asks NotifyImpl for one page. In the callback it either
 * replaces the shared list (page 1) or appends to it, then notifies the adapter. The page field
 * holds the last page requested: refresh and reloadData reset it to 1, load-more increments it
 * before fetching, and a failed load-more steps it back. Tapping an item opens its news detail
 * through JumpHelper.
 */
package com.tk.global_times.me;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.NotifyImpl;
import com.tk.global_times.bean.NotifyBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.me.adapter.NotifyAdapter;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseActivity {

    private View vBack;
    private TextView vTitle;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * Backing list owned by the activity and handed to NotifyAdapter. It is changed only in
     * loadData's success callback, before notifyDataSetChanged.
     */
    private List<NotifyBean> list = new ArrayList<>();
    private NotifyAdapter adapter;

    /**
     * Last page requested; pages are numbered from 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notifications;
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
        vTitle.setText("Notifications");
        setReplaceView(vRecyclerView);

        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotifyAdapter(list);
        vRecyclerView.setAdapter(adapter);

        loadData(page);
    }

    @Override
    protected void reloadData() {
        page = 1;
        loadData(page);
    }

    /**
     * currentPage is captured as final, so the callback knows whether this call was a refresh (1)
     * or a load-more, even if page changes in the meantime.
     */
    private void loadData(final int currentPage) {
        NotifyImpl.getUserNotifyList(currentPage, provider, new ResultCallBack<PageBean<NotifyBean>>() {
            @Override
            public void onSuccess(PageBean<NotifyBean> bean) {
                if (currentPage == 1) {
                    list.clear();
                    vSmartRefresh.finishRefresh();
                } else {
                    vSmartRefresh.finishLoadMore();
                }
                // An empty page stops further load-more. For example, page 3 returning no records
                // leaves the list unchanged and shows no more data.
                if (bean.getRecords().size() > 0) {
                    list.addAll(bean.getRecords());
                }else{
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
                adapter.notifyDataSetChanged();

                // An empty first page switches to the no-data view and hides its reload button.
                if (currentPage == 1 && list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                    if (noDataView != null){
                        noDataView.findViewById(R.id.vReload).setVisibility(View.GONE);
                    }
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                if (currentPage == 1) {
                    vSmartRefresh.finishRefresh();
                } else {
                    vSmartRefresh.finishLoadMore();
                    // Undoes the ++page from the load-more listener, so the next pull retries the
                    // same page. For example, a failed page 3 sets page back to 2.
                    page = currentPage - 1;
                }
                // Error views replace the list only when nothing has loaded yet. Otherwise the
                // toast is the only feedback.
                if (list.size() == 0) {
                    if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    } else {
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                }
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
            NotifyBean notifyBean = list.get(position);
            // Null entries are skipped. The detail screen is chosen from the content id, item type
            // and content type.
            if (notifyBean == null) return;
            JumpHelper.openNewsDetail(self(), notifyBean.getContentId(), notifyBean.getItemType(), notifyBean.getContentType());
        });
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData(page);
        });
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> {
            // Pre-increment: the page number advances before the request is made.
            loadData(++page);
        });
    }
}
