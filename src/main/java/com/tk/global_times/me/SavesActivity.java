/*
 * Shows the saved items returned by CollectionImpl.getMyCollectionList in a RecyclerView, paged
 * through pull-to-refresh and load-more. Each row can open its detail page or be removed through
 * CollectionImpl.delCollectionNews. The single list instance is shared by the adapter, the load
 * callback, the click listener and the removal callback, and every change to it is followed by an
 * adapter notify call. initListener uses the adapter created in initData, so it relies on initData
 * having run first.
 */
package com.tk.global_times.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.bean.CollectionBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.me.adapter.SavesAdapter;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;

import java.util.ArrayList;
import java.util.List;

public class SavesActivity extends BaseActivity {
    private TextView vTitle;
    private View vBack;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    private SavesAdapter adapter;
    /**
     * The adapter is built on this instance in initData, so rows change only by mutating it and
     * then notifying the adapter.
     */
    private List<CollectionBean> list = new ArrayList<>();

    /**
     * Last page requested, counted from 1. Refresh resets it to 1, load-more increments it, and a
     * failed load-more steps it back.
     */
    private int page = 1;

    @Override
    protected void initView() {
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
    }

    @Override
    protected void initData() {
        vTitle.setText("Saved");

        setReplaceView(vRecyclerView);

        adapter = new SavesAdapter(list);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setAdapter(adapter);

        loadData(page);
    }

    @Override
    protected void reloadData() {
        // Restarts from the first page so the success path clears the list instead of appending to
        // it.
        page = 1;
        loadData(page);
    }

    /**
     * currentPage is captured so the callback knows which request it answers even if page changes
     * meanwhile. Page 1 replaces the list and ends the refresh animation; later pages append and
     * end the load-more animation.
     */
    private void loadData(final int currentPage) {
        CollectionImpl.getMyCollectionList(currentPage, provider, new ResultCallBack<PageBean<CollectionBean>>() {
            @Override
            public void onSuccess(PageBean<CollectionBean> bean) {
                if (currentPage == 1) {
                    list.clear();
                    vSmartRefresh.finishRefresh();
                } else {
                    vSmartRefresh.finishLoadMore();
                }
                if (bean.getRecords().size() > 0) {
                    list.addAll(bean.getRecords());
                    // Stops load-more once the rows held reach the server total. For example, with
                    // a total of 25 and 10 per page, after page 2 the list holds 20 and load-more
                    // stays on; after page 3 it holds 25 and no more data is reported.
                    if (list.size() >= bean.getTotal()) {
                        vSmartRefresh.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // An empty page also ends paging, even if the total has not been reached.
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
                // A full refresh is used because page 1 both clears and refills the list.
                adapter.notifyDataSetChanged();

                // An empty first page shows the empty view with its retry button hidden, since an
                // empty list is a result rather than an error.
                if (currentPage == 1 && list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                    if (noDataView != null) {
                        //隐藏掉重试按钮
                        View vReload = noDataView.findViewById(R.id.vReload);
                        vReload.setVisibility(View.GONE);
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
                    // Rolls page back so the next load-more asks for the same page again. For
                    // example, a failed page 3 leaves page at 2, and the next scroll requests 3.
                    page = currentPage - 1;
                }

                // Error views replace the content only when nothing is listed; otherwise the toast
                // is the only feedback. An ApiException with CONNECT_ERR picks the network-error
                // view, and any other failure picks the load-failure view.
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
        vBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // vContentView opens the item's detail page, vMenuView asks the server to remove the save,
        // and other child ids are ignored.
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            CollectionBean bean = list.get(i);
            if (bean == null || view == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.vContentView:
                    JumpHelper.openNewsDetail(self(), bean.getContentId(), bean.getItemType(), bean.getContentType());
                    break;
                case R.id.vMenuView:
                    removeCollection(bean.getContentId());
                    break;
                default:
                    break;
            }
        });
        vSmartRefresh.setOnRefreshListener(v -> {
            page = 1;
            loadData(page);
        });
        // page is advanced before the request; loadData rolls it back if the request fails.
        vSmartRefresh.setOnLoadMoreListener(v -> {
            page++;
            loadData(page);
        });
    }

    /**
     * reqBeanId is a content id. The clicked position is not carried into the callback, because a
     * refresh while the request is pending could shift rows.
     */
    private void removeCollection(String reqBeanId){
        CollectionImpl.delCollectionNews(reqBeanId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                // Removes the item's current index, looked up by content id, and only after the
                // server confirms the deletion. On failure the item stays in the list.
                int index = -1;
                for (int k = 0; k < list.size(); k++) {
                    if (list.get(k) != null && TextUtils.equals(reqBeanId, list.get(k).getContentId())) {
                        index = k;
                        break;
                    }
                }
                // The item may already be gone, for example after a refresh, so nothing is removed
                // or notified.
                if (index < 0) {
                    return;
                }
                list.remove(index);
                // notifyItemRemoved keeps the other rows' positions and the removal animation in
                // step with the list.
                adapter.notifyItemRemoved(index);

                // Removing the last row switches to the empty view, again with the retry button
                // hidden.
                if(list.size()<=0){
                    changeShowView(Constant.NO_DATA_VIEW);
                    if (noDataView != null) {
                        //隐藏掉重试按钮
                        View vReload = noDataView.findViewById(R.id.vReload);
                        vReload.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_saves;
    }
}
