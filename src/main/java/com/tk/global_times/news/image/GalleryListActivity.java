/*
 * Shows a paged, pull-to-refresh list of notification records rendered by NotifyAdapter. The page
 * field holds the last requested page. Refresh resets it to 1, load-more increments it before
 * requesting, and a failed load-more rolls it back. loadData's callback clears the shared list
 * only for page 1 and appends other pages. When nothing is listed, it switches the screen to an
 * empty, network-error or load-fail view.
 */
package com.tk.global_times.news.image;

import android.app.Activity;
import android.content.Intent;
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
import com.tk.global_times.me.adapter.NotifyAdapter;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 图集列表
 * </pre>
 */
public class GalleryListActivity extends BaseActivity {

    public static void startGalleryListActivity(Activity activity, String newsId) {
        activity.startActivity(new Intent(activity, GalleryListActivity.class));
    }

    private View vBack;
    private TextView vTitle;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * Refresh resets it to 1, load-more increments it, and a failed load-more rolls it back.
     */
    private int page = 1;

    private NotifyAdapter adapter;
    /**
     * The same list instance is handed to the adapter and changed in place, so every change must
     * be followed by notifyDataSetChanged.
     */
    private List<NotifyBean> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_list;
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
        vTitle.setText("GalleryList");

        setReplaceView(vRecyclerView);

        // initData uses the views looked up in initView, so initView has to run first.
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotifyAdapter(list);
        vRecyclerView.setAdapter(adapter);

        loadData(page);
    }

    @Override
    protected void reloadData() {
        // Resets paging so that a later load-more continues from page 2.
        page = 1;
        loadData(1);
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData(page);
        });
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> {
            // The pre-increment stores the new page before the request; for example, page 2
            // becomes 3 and page 3 is fetched.
            loadData(++page);
        });
    }

    private void loadData(int currentPage) {
        NotifyImpl.getUserNotifyList(currentPage, provider, new ResultCallBack<PageBean<NotifyBean>>() {
            @Override
            public void onSuccess(PageBean<NotifyBean> response) {
                // Page 1 replaces the list, so stale rows are cleared before appending. Other
                // pages only close the load-more spinner.
                if (currentPage == 1) {
                    list.clear();
                    vSmartRefresh.finishRefresh();
                } else {
                    vSmartRefresh.finishLoadMore();
                }
                // An empty page marks the end of the data, which stops further load-more; this
                // also happens when page 1 is empty.
                if (response.getRecords().size() > 0) {
                    list.addAll(response.getRecords());
                } else {
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
                adapter.notifyDataSetChanged();

                // Only an empty first page shows the empty view, and its reload button is hidden
                // there.
                if (currentPage == 1 && list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW); // 无数据
                    if (noDataView != null)
                        noDataView.findViewById(R.id.vReload).setVisibility(View.GONE);
                } else {
                    changeShowView(Constant.LAYOUT_VIEW); // 显示数据
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                // Each branch closes whichever spinner was started for that page.
                if (currentPage == 1) {
                    vSmartRefresh.finishRefresh();
                } else {
                    vSmartRefresh.finishLoadMore();
                    // Rolls back the pre-increment; after a failed fetch of page 3, page returns
                    // to 2, so the next load-more requests page 3 again.
                    page = currentPage - 1;
                }
                // When rows are already on screen, they stay visible and only the toast reports
                // the error.
                if (list.size() == 0) {
                    // A connect-error code shows the network view, and every other failure shows
                    // the generic load-fail view.
                    if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    } else {
                        changeShowView(Constant.LOAD_FAIL_VIEW); // 网路异常或未知错误
                    }
                }
            }
        });
    }
}
