/*
 * Shows the signed-in user's own comments as a paged list with pull-to-refresh and load-more. The
 * page field tracks the last page requested, and loadData either replaces or appends rows
 * depending on whether it asked for page 1. Taps on a row either toggle its like status on the
 * server, patching the row in place, or open the news item the comment belongs to.
 */
package com.tk.global_times.me;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.AppriseImpl;
import com.tk.global_times.api.CommentImpl;
import com.tk.global_times.bean.MyCommonBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.me.adapter.CommentAdapter;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity {

    private TextView vTitle;
    private View vBack;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;
    private CommentAdapter adapter;
    private List<MyCommonBean> list = new ArrayList<>();
    /**
     * Last page requested, counting from 1. Load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_comment;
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
        vTitle.setText("My comment");
        // Lets the base activity swap the list for its empty, network-error and load-failure views
        // through changeShowView.
        setReplaceView(vRecyclerView);
        adapter = new CommentAdapter(list);
        vRecyclerView.setFocusable(false);
        if(vRecyclerView.getItemAnimator() instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)vRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setAdapter(adapter);
        loadData(page);
    }

    @Override
    protected void reloadData() {
        // Starts over from page 1, so loadData clears the list before adding the first page.
        page = 1;
        loadData(page);
    }

    private void loadData(int currentPage) {
        CommentImpl.getMyCommentList(currentPage, provider, new ResultCallBack<PageBean<MyCommonBean>>() {
            @Override
            public void onSuccess(PageBean<MyCommonBean> pageBean) {
                // Page 1 replaces the list and ends a refresh, while any later page appends and
                // ends a load-more.
                if(currentPage == 1) {
                    list.clear();
                    vSmartRefresh.finishRefresh();
                }else vSmartRefresh.finishLoadMore();
                // An empty page marks the end of the data, so load-more stops asking for more.
                if (pageBean.getRecords().size() > 0) {
                    list.addAll(pageBean.getRecords());
                } else {
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
                adapter.notifyDataSetChanged();
                // An empty first page shows the no-data view with its reload button hidden.
                if (currentPage == 1 && list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                    if(noDataView!=null)  noDataView.findViewById(R.id.vReload).setVisibility(View.GONE);
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
                // A failed load-more lowers page again; for example, after a failed request for
                // page 3, page goes back to 2 and the next load-more asks for 3 once more.
                if(currentPage == 1) {
                    vSmartRefresh.finishRefresh();
                }else {
                    vSmartRefresh.finishLoadMore();
                    page = currentPage - 1;
                }

                // The error view replaces the list only when nothing has loaded, and a connection
                // error is told apart from other failures.
                if(list.size()==0){
                    if(throwable instanceof ApiException && ((ApiException)throwable).getCode()==ResultCode.CONNECT_ERR){
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    }else changeShowView(Constant.LOAD_FAIL_VIEW);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(view -> {
            finish();
        });

        // The tapped position indexes the current list, and the view id decides whether the tap
        // toggles the like or opens the article.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            MyCommonBean bean = list.get(position);
            if( bean==null || view == null) return;
            switch (view.getId()){
                case R.id.vLikeIcon:
                    // Removes an existing like or adds a new one. The row changes only after the
                    // server confirms.
                    if(bean.getIsPraise()){
                        noLikeComment(bean.getCommentId(),position);
                    }else likeComment(bean.getCommentId(),position);
                    break;
                case R.id.vCommentNews:
                    JumpHelper.openNewsDetail(self(), bean.getContentId(), bean.getItemType(), bean.getContentType());
                    break;
            }
        });

        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData(page);
        });
        vSmartRefresh.setOnLoadMoreListener(refreshLayout ->  loadData(++page));
    }

    private void likeComment(String commentId,int position) {
        AppriseImpl.likeComment(commentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // Sets the flag and adds one to the count on the cached row, then redraws just
                // that row.
                list.get(position).setIsPraise(1);
                list.get(position).setPraiseCount(list.get(position).getPraiseCount()+1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
            }
        });
    }

    private void noLikeComment(String commentId,int position) {
        AppriseImpl.noLikeComment(commentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                list.get(position).setIsPraise(0);
                list.get(position).setPraiseCount(list.get(position).getPraiseCount()-1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
            }
        });
    }
}
