/*
 * Shows the comment thread of one news item as a paged list, posts new comments and replies, and
 * likes comments. initData takes newsId from the launching Intent, and loadData fetches pages
 * keyed by lastCommentId; each parent comment is flattened into the adapter with up to two replies
 * and a "more" row. Tapping a comment stores a reply target (topId, pid, commentTopIdPosition,
 * replyNickName) and opens the keyboard. commentNews copies that target before posting, then
 * inserts the returned comment into the list locally. Closing the keyboard clears the target, and
 * the static detailBean set by startCommentActivity feeds the analytics calls.
 */
package com.tk.global_times.news.normal;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.AppriseImpl;
import com.tk.global_times.api.CommentImpl;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.NewsCommentMoreBean;
import com.tk.global_times.bean.NormalNewsDetailBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.VerifyEmailActivity;
import com.tk.global_times.news.normal.adapter.NormalCommentAdapter;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.SoftKeyBoardStateUtil;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Protected members (getAdapter, loadData, commentNews, switchInputMode, commentNewsFocusOn) let a
 * subclass swap the list adapter or change the input behaviour while keeping the loading and
 * posting flow.
 */
public class NormalCommentActivity extends BaseActivity {

    protected RecyclerView vRecyclerView;
    protected SmartRefreshLayout vSmartRefresh;
    protected EditText vInputComment;
    protected View vSendComment;
    protected View vRootView;
    private View vBack;
    private TextView tvTitleComments;
    protected BaseQuickAdapter adapter;

    protected LinearLayoutManager layoutManager;
    /**
     * Static, so each new instance reads the bean stored by the last startCommentActivity call; it
     * may be null, and the focus listener checks for that.
     */
    private static NormalNewsDetailBean detailBean;

    protected String newsId = "";
    //用于'查看评论'功能，全部评论接口必须传值
    private String lastCommentId = "";
    //pid用于回复评论
    private String pid = "";
    //用于回复以及查看更多 点赞评论
    private String topId = "";
    //用于键盘显示时根据已加载的数据手动加入一条评论
    private int commentTopIdPosition;
    //用于记录回复子评论时的新增评论昵称（回复别人时的被回复者信息）
    private String replyNickName = "";
    /**
     * Watches vRootView for the keyboard opening and closing; the listener is added in
     * initListener and removed in onDestroy.
     */
    private SoftKeyBoardStateUtil softKeyBoardStateUtil;

    /**
     * The bean goes into the static field before the Intent is sent, so it is set by the time the
     * new activity builds its view; only newsId travels as an extra.
     */
    public static void startCommentActivity(Activity activity, String newsId, NormalNewsDetailBean bean) {
        detailBean = bean;
        Intent intent = new Intent(activity, NormalCommentActivity.class);
        intent.putExtra("newsId", newsId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_comment;
    }

    @Override
    protected void initView() {
        vRootView = findViewById(R.id.vRootView);
        vBack = findViewById(R.id.vBack);
        tvTitleComments = findViewById(R.id.tv_title_comments);
        // The overflow button is hidden on this screen.
        findViewById(R.id.vMore).setVisibility(View.GONE);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
        // Pull-to-refresh is off, so only the bottom load-more gesture calls loadData after the
        // first load.
        vSmartRefresh.setEnableRefresh(false);
        layoutManager = new LinearLayoutManager(this);
        vRecyclerView.setLayoutManager(layoutManager);
        vInputComment = findViewById(R.id.vInputComment);
        vSendComment = findViewById(R.id.vSendComment);
        adapter = getAdapter();
        vRecyclerView.setAdapter(adapter);
        softKeyBoardStateUtil = new SoftKeyBoardStateUtil(vRootView, false);
        vInputComment.addTextChangedListener(watcher);
        // On focus, an analytics click event is sent when detailBean has a channel id; otherwise
        // the commentNewsFocusOn hook runs, which is empty here.
        vInputComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (detailBean != null && detailBean.getChannelId() != null) {
                        SensorsUtil.sendEventCommentClick(detailBean,"Text");
                    } else {
                        commentNewsFocusOn();
                    }
                }
            }
        });
        setReplaceView(vRecyclerView);
    }

    @Override
    protected void initData() {
        // newsId must be set before loadData, because every request is keyed by it.
        newsId = getIntent().getStringExtra("newsId");
        loadData(true);
    }

    protected BaseQuickAdapter getAdapter() {
        return new NormalCommentAdapter(new ArrayList());
    }

    @Override
    protected void initListener() {
        // A logged-out user is sent to LoginActivity. A logged-in user goes to email verification
        // only when neither the user bean nor the stored login email has an address; every other
        // case posts the comment.
        vSendComment.setOnClickListener(view -> {
            if (UserInfo.isIsLogin()) {
                if (UserInfo.getUserBean() == null || UserInfo.getUserBean().getEmail() == null || UserInfo.getUserBean().getEmail().isEmpty()) {
                    if (UserInfo.getLoginEmail().isEmpty()) {
                        VerifyEmailActivity.startVerifyEmailActivity(self(), 4, "codeBind");
                    } else {
                        commentNews();
                    }
                } else {
                    commentNews();
                }
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Each view id belongs to one row type, so every case casts the item at position to the
        // bean type that row holds.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.vLikeIcon:
                    //评论点赞
                    NewsCommentBean data = (NewsCommentBean) adapter.getItem(position);
                    if (data == null) return;
                    // An already-liked row does nothing; this screen only adds likes and never
                    // removes them.
                    if (data.getIsCommPraise()) {
                    } else {
                        likeComment(data.getCommentId(), position, true);
                    }
                    break;
                case R.id.vLikeIconChild:
                    //子评论点赞
                    NewsCommentChildBean data2 = (NewsCommentChildBean) adapter.getItem(position);
                    if (data2 == null) return;
                    if (data2.getIsCommPraise()) {
                    } else {
                        likeComment(data2.getCommentId(), position, false);
                    }
                    break;
                case R.id.cl_more:
                    NewsCommentMoreBean moreBean = (NewsCommentMoreBean) adapter.getItem(position);
                    if (moreBean == null) return;
                    loadMoreChildComment(position, moreBean);
                    break;
                case R.id.vCommentChild:
                case R.id.vCommentContentChild:
                    NewsCommentChildBean childBean = (NewsCommentChildBean) adapter.getItem(position);
                    if (childBean == null) return;
                    // Replying to a child: pid is that reply's id, topId is its thread's top
                    // comment, and the new reply is placed right after the tapped child.
                    pid = childBean.getCommentId();
                    topId = childBean.getTopId();
                    commentTopIdPosition = position + 1;
                    replyNickName = childBean.getNickName();
                    vInputComment.requestFocus();
                    vInputComment.setHint("@ " + childBean.getNickName());
                    SystemUtils.showKeyboard(vInputComment);
                    break;
                case R.id.vCommentContent:
                case R.id.iv_comment:
                    NewsCommentBean news = (NewsCommentBean) adapter.getItem(position);
                    if (news == null) return;
                    // Replying to a parent sets topId to the parent's own id and leaves pid
                    // untouched; pid is "" unless a child was tapped since the keyboard last
                    // closed.
                    topId = news.getCommentId();
                    commentTopIdPosition = position + 1;
                    vInputComment.requestFocus();
                    vInputComment.setHint("@ " + news.getNickName());
                    SystemUtils.showKeyboard(vInputComment);
                    break;
            }
        });
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> {
            loadData(false);
        });
        // While the send button is visible, that is while the keyboard is open, touching the list
        // hides the keyboard and moves focus to the root so the input loses it. Returning false
        // lets the list still scroll.
        vRecyclerView.setOnTouchListener((view, motionEvent) -> {
            if (vSendComment.getVisibility() == View.VISIBLE) {
                SystemUtils.hideKeyboard(view);
                vRootView.setFocusable(true);
                vRootView.setFocusableInTouchMode(true);
                vRootView.requestFocus();
            }
            return false;
        });
        vBack.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        softKeyBoardStateUtil.addSoftKeyboardStateListener(softKeyboardStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed here because the watcher and the keyboard listener are fields that
        // hold references to the views.
        vInputComment.removeTextChangedListener(watcher);
        softKeyBoardStateUtil.removeSoftKeyboardStateListener(softKeyboardStateListener);
    }

    @Override
    protected void reloadData() {
        loadData(true);
    }

    /**
     * isRefresh true replaces the adapter data and false appends to it. Both requests send the
     * current lastCommentId.
     */
    protected void loadData(boolean isRefresh) {
        CommentImpl.getNewsCommentList(newsId, lastCommentId, provider, new ResultCallBack<PageBean<NewsCommentBean>>() {
            @Override
            public void onSuccess(PageBean<NewsCommentBean> commentBeanPageBean) {
                // An empty page ends paging with "no more data" and leaves the list unchanged.
                if (commentBeanPageBean.getRecords().size() > 0) {
                    if (isRefresh) {
                        vSmartRefresh.finishRefresh();
                    } else {
                        vSmartRefresh.finishLoadMore();
                    }

                    lastCommentId = commentBeanPageBean.getRecords().get(commentBeanPageBean.getRecords().size() - 1).getCommentId();
                    List<MultiItemEntity> list = new ArrayList<>();
                    for (int parent = 0; parent < commentBeanPageBean.getRecords().size(); parent++) {
                        NewsCommentBean newsCommentBean = commentBeanPageBean.getRecords().get(parent);
                        // Only the first record of each fetched page gets setCommentNews(true).
                        // commentNews also sets it on parents it inserts locally.
                        if (parent == 0) {
                            newsCommentBean.setCommentNews(true);
                        }
                        list.add(newsCommentBean);
                        // Flattening example: a parent with replyCount 5 and two replies returned
                        // yields four rows: the parent, the first child (flagged as first), the
                        // second child, and a more row that filters out those two ids.
                        List<NewsCommentChildBean> replyList = newsCommentBean.getReplyList();
                        if (!replyList.isEmpty()) {
                            NewsCommentChildBean newsCommentChildBean = replyList.get(0);
                            newsCommentChildBean.setParentCommentFirstChild(true);
                            list.add(newsCommentChildBean);
                            if (replyList.size() > 1) {
                                list.add(replyList.get(1));
                            }
                        }
                        // This step reads replyList entries 0 and 1, so it relies on the server
                        // returning at least two replies whenever replyCount is above 2.
                        if (newsCommentBean.getReplyCount() > 2) {
                            NewsCommentMoreBean commentMoreBean = new NewsCommentMoreBean();
                            List<String> strings = new ArrayList<>();
                            strings.add(replyList.get(0).getCommentId());
                            strings.add(replyList.get(1).getCommentId());
                            commentMoreBean.setTopId(replyList.get(0).getTopId());
                            commentMoreBean.setFilterReplyCommentId(strings);
                            list.add(commentMoreBean);
                        }
                    }
                    if (isRefresh) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else {
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
                // This runs after both branches, so an empty first page shows the no-data view
                // with its reload button hidden and the title hidden.
                if (adapter.getData().isEmpty()) {
                    tvTitleComments.setVisibility(View.GONE);
                    changeShowView(Constant.NO_DATA_VIEW);
                    if (noDataView != null) {
                        noDataView.findViewById(R.id.vReload).setVisibility(View.GONE);
                    }
                } else {
                    tvTitleComments.setVisibility(View.VISIBLE);
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                if (e instanceof ApiException) {
                    if (((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                        if (adapter.getData().isEmpty()) {
                            changeShowView(Constant.NETWORK_ERROR_VIEW);
                        }
                    } else if (adapter.getData().isEmpty()) {
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                } else if (adapter.getData().isEmpty()) {
                    changeShowView(Constant.LOAD_FAIL_VIEW);
                }
                if (isRefresh) {
                    vSmartRefresh.finishLoadMore();
                } else {
                    vSmartRefresh.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Fetches page moreBean.getCurrent() of replies under the more row's topId, excluding the two
     * replies already shown, and inserts them at position, which pushes the more row down.
     */
    private void loadMoreChildComment(int position, NewsCommentMoreBean moreBean) {
        CommentImpl.getNewsCommentReplyList(newsId, moreBean.getTopId(), moreBean.getFilterReplyCommentId(), moreBean.getCurrent(), provider, new ResultCallBack<PageBean<NewsCommentChildBean>>() {
            @Override
            public void onSuccess(PageBean<NewsCommentChildBean> bean) {
                // When more pages remain, the more row's page number is advanced. It is still at
                // position because the insert has not happened yet.
                if (bean.getCurrent() < bean.getPages()) {
                    moreBean.setCurrent(bean.getCurrent() + 1);
                    adapter.setData(position, moreBean);
                }
                adapter.addData(position, bean.getRecords());
                // On the last page the more row now sits at position + records; for example, at
                // position 7 with 10 records it is removed from index 17.
                if (bean.getCurrent() >= bean.getPages()) {
                    adapter.remove(position + bean.getRecords().size());
                }
            }

            @Override
            public void onFail(Throwable e) {
                //不处理
            }
        });
    }

    protected void commentNews() {
        if (TextUtils.isEmpty(vInputComment.getText().toString().trim())) {
            return;
        }
        // The reply target is copied because the keyboard-close listener resets these fields, and
        // hideKeyboard below can trigger that before this callback reads them.
        final String sentTopId = topId;
        final String sentPid = pid;
        final int sentTopIdPosition = commentTopIdPosition;
        final String sentReplyNickName = replyNickName;
        CommentImpl.commentNews(newsId, vInputComment.getText().toString().trim(), topId, pid, provider, new ResultCallBack<NewsCommentChildBean>() {
            @Override
            public void onSuccess(NewsCommentChildBean bean) {
                // The analytics event reads the input text, so it must run before the field is
                // cleared below.
                SensorsUtil.sendEventCommentSuccess(detailBean,"Text", vInputComment.getText().toString().trim());
                if (nowView != Constant.LAYOUT_VIEW) {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
                vInputComment.setText("");
                SystemUtils.hideKeyboard(vInputComment);
                toast("Success");
                if (!adapter.getData().isEmpty()) {
                    // With an empty topId the comment is top-level. The returned child bean is
                    // copied into a parent bean, inserted at index 0 and scrolled into view.
                    if ("".equals(sentTopId)) {
                        NewsCommentBean newsCommentBean = new NewsCommentBean();
                        newsCommentBean.setTopId(bean.getTopId());
                        newsCommentBean.setComment(bean.getComment());
                        newsCommentBean.setCommentId(bean.getCommentId());
                        newsCommentBean.setAvatar(bean.getAvatar());
                        newsCommentBean.setInsertDt(bean.getInsertDt());
                        newsCommentBean.setNickName(bean.getNickName());
                        newsCommentBean.setPraiseCount(bean.getPraiseCount());
                        newsCommentBean.setIsCommPraise(bean.getIsCommPraise() ? 1 : 0);
                        newsCommentBean.setCommentNews(true);
                        adapter.addData(0, newsCommentBean);
                        scroll2Position();
                    } else {
                        // With a topId but no pid, the parent itself was replied to. The new row
                        // is marked as its first child, and the parent at sentTopIdPosition - 1
                        // gets its reply count set to 1.
                        if ("".equals(sentPid)) {
                            bean.setParentCommentFirstChild(true);
                            bean.setCommentParent(true);
                            NewsCommentBean newsComment = (NewsCommentBean) adapter.getData().get(sentTopIdPosition - 1);
                            newsComment.setReplyCount(1);
                        }
                        // replyNickName is only set when a child reply is tapped, so it stays ""
                        // for replies to a parent.
                        bean.setReplyNickName(sentReplyNickName);
                        adapter.addData(sentTopIdPosition, bean);
                        // The full rebind refreshes the parent row whose reply count may have
                        // changed, along with the inserted row.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    NewsCommentBean newsCommentBean = new NewsCommentBean();
                    newsCommentBean.setTopId(bean.getTopId());
                    newsCommentBean.setComment(bean.getComment());
                    newsCommentBean.setCommentId(bean.getCommentId());
                    newsCommentBean.setAvatar(bean.getAvatar());
                    newsCommentBean.setInsertDt(bean.getInsertDt());
                    newsCommentBean.setNickName(bean.getNickName());
                    newsCommentBean.setPraiseCount(bean.getPraiseCount());
                    newsCommentBean.setIsCommPraise(bean.getIsCommPraise() ? 1 : 0);
                    newsCommentBean.setCommentNews(true);
                    adapter.addData(newsCommentBean);
                    lastCommentId = newsCommentBean.getCommentId();
                    scroll2Position();
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    private void likeComment(String commentId, int position, boolean isParentComment) {
        AppriseImpl.likeComment(commentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // isParentComment chooses the row type: true for a NewsCommentBean, false for a
                // NewsCommentChildBean. The like state and count change locally only after the
                // server succeeds.
                if (isParentComment){
                    // position was captured at tap time, so this updates whichever row sits there
                    // when the server answers.
                    NewsCommentBean data = (NewsCommentBean) adapter.getItem(position);
                    data.setIsCommPraise(1);
                    data.setPraiseCount(data.getPraiseCount() + 1);
                } else{
                    NewsCommentChildBean childData = (NewsCommentChildBean) adapter.getItem(position);
                    childData.setIsCommPraise(1);
                    childData.setPraiseCount(childData.getPraiseCount() + 1);
                }
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Scrolls to index 0 with no offset so that a top-level comment just inserted there is
     * visible.
     */
    private void scroll2Position() {
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Enables the send button only when the input is non-empty, and changes the button and its
     * background only when that state actually flips.
     */
    protected TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                // The toast fires only when the length is exactly 1000; the input length itself is
                // not capped here.
                if (s.toString().length() == 1000) {
                    toast("Up to input limit");
                }
                if (!vSendComment.isEnabled()) {
                    vSendComment.setEnabled(true);
                    vSendComment.setBackgroundResource(R.drawable.news_detail_send_btn_bg);
                }
            } else {
                if (vSendComment.isEnabled()) {
                    vSendComment.setEnabled(false);
                    vSendComment.setBackgroundResource(R.drawable.news_detail_send_btn_bg_un);
                }
            }
        }
    };

    /**
     * Opening the keyboard shows the send button and a taller input. Closing it restores the
     * single-line input and "Comments" hint and clears the whole reply target, so the next post is
     * a top-level comment unless a row is tapped again.
     */
    protected SoftKeyBoardStateUtil.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBoardStateUtil.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            switchInputMode(true);
        }

        @Override
        public void onSoftKeyboardClosed() {
            switchInputMode(false);
            vInputComment.setHint("Comments");
            topId = "";
            pid = "";
            commentTopIdPosition = 0;
            replyNickName = "";
        }
    };

    /**
     * The send button is visible only in open mode, which is also the condition the list's touch
     * listener checks.
     */
    protected void switchInputMode(boolean isOpen) {
        if (isOpen) {
            vSendComment.setVisibility(View.VISIBLE);
            vInputComment.setMaxLines(4);
        } else {
            vSendComment.setVisibility(View.GONE);
            vInputComment.setMaxLines(1);
        }
    }

    /**
     * Empty hook that the focus listener calls when detailBean has no channel id.
     */
    protected void commentNewsFocusOn() {
    }
}
