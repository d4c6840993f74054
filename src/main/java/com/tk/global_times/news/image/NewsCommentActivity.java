/*
 * Shows the comment thread of one news item and lets the user post comments and replies, like
 * comments, save the item and share it. initData builds the adapter over the shared list and calls
 * loadNewsDetail, which refills list from the detail's first batch of comments; load-more then
 * appends pages through loadCommentData, keyed by lastCommentId. Each parent comment is flattened
 * into list as the parent row, up to two preview replies and, when it has more than two replies, a
 * "more" row that loadMoreChildComment expands in place. Tapping a row stores a reply target in
 * topId, pid, commentTopIdPosition and replyNickName, which commentNews reads and the
 * keyboard-closed listener clears. initListener uses adapter and softKeyBoardStateUtil, both
 * created in initData, so it has to run after it.
 */
package com.tk.global_times.news.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.AppriseImpl;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.api.CommentImpl;
import com.tk.global_times.api.NewsDetailImpl;
import com.tk.global_times.bean.AtlasNewsDetailBean;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.NewsCommentMoreBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.VerifyEmailActivity;
import com.tk.global_times.news.image.adapter.NewsCommentAdapter;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.utils_library.SoftKeyBoardStateUtil;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsCommentActivity extends BaseActivity {
    /**
     * Intent extra key written by startCommentActivityForResult and read back in initData to get
     * the news id.
     */
    private static final String NEWS_ID = "newsId";

    private View vRootView;
    private TextView vTitle;
    private View vBack;
    private TextView tvTitleComments;
    private RecyclerView vRecyclerView;
    private NewsCommentAdapter adapter;
    private SmartRefreshLayout vSmartRefresh;
    private EditText vInputComment;
    /**
     * Id of the reply being answered; empty when answering a parent or posting a top-level
     * comment. commentNews sends it and checks it for empty to decide how to flag the inserted
     * reply.
     */
    private String pid = "";
    /**
     * Id of the parent comment a new reply belongs to; empty means the next post is a top-level
     * comment. Set by row taps and cleared when the keyboard closes.
     */
    private String topId = "";
    /**
     * Adapter index directly below the tapped row, where a successful reply is inserted; e.g.
     * tapping row 3 stores 4.
     */
    private int commentTopIdPosition;
    /**
     * Nickname of the reply being answered, copied onto the new reply row; only child-row taps set
     * it.
     */
    private String replyNickName = "";
    private View vSendComment;
    private View vFunctionBar;
    private View vShare;
    private AtlasNewsDetailBean detailBean;
    private AppCompatCheckBox vSave;
    /**
     * Number of comments and replies posted successfully on this screen, returned to the caller as
     * atlasCommentCount.
     */
    private int newCommentNum = 0;
    /**
     * Flattened rows of parents, preview replies and "more" rows; handed to the adapter in
     * initData, and the loaders mutate it directly before notifying the adapter.
     */
    private List<MultiItemEntity> list = new ArrayList<>();
    /**
     * Paging cursor: the comment id of the last parent row loaded; while it is empty, load-more
     * sends no request.
     */
    private String lastCommentId = "";
    private SoftKeyBoardStateUtil softKeyBoardStateUtil;
    private String newsId;
    private View toastView;

    /**
     * The caller receives atlasSave and atlasCommentCount in its result, but only when the detail
     * had loaded before the screen was left.
     */
    public static void startCommentActivityForResult(Activity activity, String newsId, int requestCode) {
        Intent intent = new Intent(activity, NewsCommentActivity.class);
        intent.putExtra(NEWS_ID, newsId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_comment;
    }

    @Override
    protected void initView() {
        vRootView = findViewById(R.id.vRootView);
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        tvTitleComments = findViewById(R.id.tv_title_comments);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
        vInputComment = findViewById(R.id.vInputComment);
        vSendComment = findViewById(R.id.vSendComment);
        vFunctionBar = findViewById(R.id.vFunctionBar);
        vSave = findViewById(R.id.vSave);
        vShare = findViewById(R.id.vShare);
    }

    /**
     * Created lazily in showShareDialog and detached in onDestroy.
     */
    private com.tk.global_times.dialog.ShareDialog shareDialog;
    /**
     * Facebook share dialog, created in initData and used only by share2Facebook.
     */
    private ShareDialog faceSD;

    @Override
    protected void initData() {
        faceSD = new ShareDialog(this);
        newCommentNum = 0;
        setReplaceView(vRecyclerView);
        // watcher enables or disables the send button as text appears or empties.
        vInputComment.addTextChangedListener(watcher);
        //监听EditText是否聚焦
        vInputComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs the comment-input analytics event each time the input gains focus;
                // detailBean may still be null if the detail has not loaded.
                if (hasFocus) {
                    SensorsUtil.sendEventCommentClick(detailBean, "Picture");
                }
            }
        });
        // Watches the root view for the soft keyboard; the listener added in initListener switches
        // the input bar and clears the reply target.
        softKeyBoardStateUtil = new SoftKeyBoardStateUtil(vRootView, false);
        newsId = getIntent().getStringExtra(NEWS_ID);
        vSave.setButtonDrawable(R.drawable.saves_selector_dark);
        vTitle.setText("");
        adapter = new NewsCommentAdapter(list);
        vRecyclerView.setFocusable(false);
        // Turning off change animations keeps notifyItemChanged, used after like and unlike, from
        // cross-fading the row.
        if (vRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) vRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setAdapter(adapter);
        // First load; pull-to-refresh calls the same method.
        loadNewsDetail();
    }

    /**
     * Fetches the news detail and rebuilds list from its embedded comments, replacing anything
     * loaded before, so it serves both the first load and refresh.
     */
    private void loadNewsDetail() {
        NewsDetailImpl.getAtlasNewsDetail(newsId, provider, new ResultCallBack<AtlasNewsDetailBean>() {
            @Override
            public void onSuccess(AtlasNewsDetailBean bean) {
                // The stored detail feeds analytics, sharing and the result returned on back.
                detailBean = bean;
                vSmartRefresh.finishRefresh();
                // Syncs the save checkbox with the server's collected flag.
                vSave.setChecked(bean.getIsCollect());
                // Clearing before the rebuild makes refresh replace rows rather than append
                // duplicates.
                list.clear();
                if (bean.getComments().size() > 0) {
                    // The next-page cursor is the last parent in this batch, not the last
                    // flattened row.
                    lastCommentId = bean.getComments().get(bean.getComments().size() - 1).getCommentId();
                    for (int i = 0; i < bean.getComments().size(); i++) {
                        NewsCommentBean commentBean = bean.getComments().get(i);
                        // Only the first parent of each batch gets setCommentNews(true); new
                        // top-level comments posted later get the same flag.
                        if (i == 0) {
                            commentBean.setCommentNews(true);
                        }
                        list.add(commentBean);
                        List<NewsCommentChildBean> commentChildBeans = commentBean.getReplyList();
                        // At most two replies are previewed; the first one is flagged as its
                        // parent's first child.
                        if (!commentChildBeans.isEmpty()) {
                            NewsCommentChildBean childBean1 = commentChildBeans.get(0);
                            childBean1.setParentCommentFirstChild(true);
                            list.add(childBean1);
                            if (commentChildBeans.size() > 1) {
                                NewsCommentChildBean childBean2 = commentChildBeans.get(1);
                                list.add(childBean2);
                            }
                        }
                        // A "more" row follows only when the server's reply count exceeds two; it
                        // carries the top id and the ids of the two previewed replies, which
                        // loadMoreChildComment sends with its request. Example: replyCount 5 gives
                        // the parent, two reply rows, then one "more" row.
                        if (commentBean.getReplyCount() > 2) {
                            NewsCommentMoreBean moreBean = new NewsCommentMoreBean();
                            List<String> cIds = new ArrayList<>();
                            cIds.add(commentChildBeans.get(0).getCommentId());
                            cIds.add(commentChildBeans.get(1).getCommentId());
                            moreBean.setTopId(commentChildBeans.get(0).getTopId());
                            moreBean.setFilterReplyCommentId(cIds);
                            list.add(moreBean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // No rows: hide the comments header, show the no-data page and hide its reload
                // button when that view exists.
                if (list.size() == 0) {
                    tvTitleComments.setVisibility(View.GONE);
                    // 无数据页
                    changeShowView(Constant.NO_DATA_VIEW);
                    if (noDataView != null) {
                        View vReload = noDataView.findViewById(R.id.vReload);
                        vReload.setVisibility(View.GONE);
                    }
                } else {
                    tvTitleComments.setVisibility(View.VISIBLE);
                    // 内容页
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                vSmartRefresh.finishRefresh();
                // Error pages only replace an empty list, so a failed refresh keeps the rows
                // already shown. A connection error code picks the network page, any other failure
                // the load-fail page.
                if (list.size() == 0) {
                    if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    } else {
                        // 加载失败页
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                }
            }
        });
    }

    /**
     * Appends the next page of parent comments after cid, flattening them the same way as
     * loadNewsDetail but without clearing list. An empty cid returns at once, so nothing is
     * requested before the first load sets the cursor.
     */
    private void loadCommentData(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // Requests the page of parent comments that follows cid.
        CommentImpl.getNewsCommentList(newsId, cid, provider, new ResultCallBack<PageBean<NewsCommentBean>>() {
            @Override
            public void onSuccess(PageBean<NewsCommentBean> bean) {
                // An empty page ends paging through finishLoadMoreWithNoMoreData and leaves the
                // cursor unchanged.
                if (bean.getRecords().size() > 0) {
                    vSmartRefresh.finishLoadMore();
                    // Advances the cursor to the last parent of this page.
                    lastCommentId = bean.getRecords().get(bean.getRecords().size() - 1).getCommentId();
                    for (int i = 0; i < bean.getRecords().size(); i++) {
                        NewsCommentBean commentBean = bean.getRecords().get(i);
                        if (i == 0) {
                            commentBean.setCommentNews(true);
                        }
                        list.add(commentBean);
                        List<NewsCommentChildBean> commentChildBeans = commentBean.getReplyList();
                        if (!commentChildBeans.isEmpty()) {
                            NewsCommentChildBean childBean1 = commentChildBeans.get(0);
                            childBean1.setParentCommentFirstChild(true);
                            list.add(childBean1);
                            if (commentChildBeans.size() > 1) {
                                NewsCommentChildBean childBean2 = commentChildBeans.get(1);
                                list.add(childBean2);
                            }
                        }
                        if (commentBean.getReplyCount() > 2) {
                            NewsCommentMoreBean moreBean = new NewsCommentMoreBean();
                            List<String> cIds = new ArrayList<>();
                            cIds.add(commentChildBeans.get(0).getCommentId());
                            cIds.add(commentChildBeans.get(1).getCommentId());
                            moreBean.setTopId(commentChildBeans.get(0).getTopId());
                            moreBean.setFilterReplyCommentId(cIds);
                            list.add(moreBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        changeShowView(Constant.NO_DATA_VIEW);
                        if (noDataView != null) {
                            View vReload = noDataView.findViewById(R.id.vReload);
                            vReload.setVisibility(View.GONE);
                        }
                    } else {
                        changeShowView(Constant.LAYOUT_VIEW);
                    }
                } else {
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFail(Throwable e) {
                vSmartRefresh.finishLoadMore();
                toast(e.getMessage());
                // As in loadNewsDetail, error pages appear only while nothing is loaded.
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
        // Returns the save state and comment count only once the detail has loaded; otherwise the
        // screen finishes with no result set.
        vBack.setOnClickListener(v -> {
            if (detailBean != null) {
                Intent intent = new Intent();
                intent.putExtra("atlasSave", vSave.isChecked());
                intent.putExtra("atlasCommentCount", newCommentNum);
                setResult(RESULT_OK, intent);
            }
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                // Tap on a parent: the reply target becomes that parent, so topId takes its id
                // while pid is not changed here.
                case R.id.iv_comment:
                case R.id.vCommentContent: {
                    // A null item ends handling without touching the reply target.
                    NewsCommentBean bean = (NewsCommentBean) this.adapter.getItem(position);
                    if (bean == null) {
                        return;
                    }
                    topId = bean.getCommentId();
                    // The reply will be inserted directly below the tapped row; e.g. a parent at 2
                    // gives 3.
                    commentTopIdPosition = position + 1;
                    vInputComment.requestFocus();
                    vInputComment.setHint("@ " + bean.getNickName());
                    SystemUtils.showKeyboard(vInputComment);
                    break;
                }
                // Tap on a reply: the new comment goes under the same parent (topId) and answers
                // this reply (pid), keeping its nickname for the new row.
                case R.id.vCommentChild:
                case R.id.vCommentContentChild: {
                    NewsCommentChildBean childBean = (NewsCommentChildBean) this.adapter.getItem(position);
                    if (childBean == null) {
                        return;
                    }
                    pid = childBean.getCommentId();
                    topId = childBean.getTopId();
                    commentTopIdPosition = position + 1;
                    replyNickName = childBean.getNickName();
                    vInputComment.requestFocus();
                    vInputComment.setHint("@ " + childBean.getNickName());
                    SystemUtils.showKeyboard(vInputComment);
                    break;
                }
                // Parent rows toggle: an existing like is removed, otherwise one is added.
                case R.id.vLikeIcon: {
                    NewsCommentBean bean = (NewsCommentBean) list.get(position);
                    if (bean.getIsCommPraise()) {
                        noLikeComment(bean.getCommentId(), position);
                    } else {
                        likeComment(bean.getCommentId(), position, true);
                    }
                    break;
                }
                // Reply rows can only be liked; tapping an already-liked reply does nothing.
                case R.id.vLikeIconChild: {
                    NewsCommentChildBean child = (NewsCommentChildBean) this.adapter.getItem(position);
                    if (child == null) {
                        return;
                    }
                    if (!child.getIsCommPraise()) {
                        likeComment(child.getCommentId(), position, false);
                    }
                    break;
                }
                // "more" row: fetch the next page of replies and insert them at this row's
                // position.
                case R.id.cl_more: {
                    NewsCommentMoreBean bean = (NewsCommentMoreBean) this.adapter.getItem(position);
                    if (bean == null) {
                        return;
                    }
                    loadMoreChildComment(position, bean);
                    break;
                }
            }
        });
        vShare.setOnClickListener(v -> {
            showShareDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vSave.setOnClickListener(v -> {
            saveNewsClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // While the send button is visible, that is while the keyboard is open, a touch on the
        // list hides the keyboard and moves focus to the root so the input loses focus. Returning
        // false leaves the touch to the list, so scrolling still works.
        vRecyclerView.setOnTouchListener((v, event) -> {
            if (vSendComment.getVisibility() == View.VISIBLE) {
                SystemUtils.hideKeyboard(v);
                vRootView.setFocusable(true);
                vRootView.setFocusableInTouchMode(true);
                vRootView.requestFocus();
            }
            return false;
        });
        vSendComment.setOnClickListener(v -> {
            // Posting needs a login and an email: with no email on the user bean and an empty
            // login email, the email verification screen opens instead of posting; logged-out
            // users go to login.
            if (UserInfo.isIsLogin()) {
                if ((UserInfo.getUserBean() == null ||
                        UserInfo.getUserBean().getEmail() == null ||
                        UserInfo.getUserBean().getEmail().isEmpty()) &&
                        UserInfo.getLoginEmail().isEmpty()) {
                    VerifyEmailActivity.startVerifyEmailActivity(self(), 4, "codeBind");
                } else {
                    commentNews();
                }
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        softKeyBoardStateUtil.addSoftKeyboardStateListener(softKeyboardStateListener);
        // Refresh clears the cursor first; loadNewsDetail then rebuilds the first batch and sets
        // it again.
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            lastCommentId = "";
            loadNewsDetail();
        });
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> {
            // Without a cursor there is nothing to page from, so the load-more spinner is closed
            // at once.
            if (TextUtils.isEmpty(lastCommentId)) {
                vSmartRefresh.finishLoadMore();
                return;
            }
            loadCommentData(lastCommentId);
        });
    }

    /**
     * 点击加载更多
     *
     * @param moreBean 点击源
     */
    private void loadMoreChildComment(int position, NewsCommentMoreBean moreBean) {
        // Requests reply page moreBean.getCurrent() for the row's top id, passing the previewed
        // reply ids. On success the records are inserted at the "more" row's index, which pushes
        // that row down by the record count.
        CommentImpl.getNewsCommentReplyList(newsId, moreBean.getTopId(), moreBean.getFilterReplyCommentId(), moreBean.getCurrent(), provider, new ResultCallBack<PageBean<NewsCommentChildBean>>() {
            @Override
            public void onSuccess(PageBean<NewsCommentChildBean> bean) {
                // With pages left, the "more" row keeps the next page number so a later tap
                // continues from it.
                if (bean.getCurrent() < bean.getPages()) {
                    moreBean.setCurrent(bean.getCurrent() + 1);
                    adapter.setData(position, moreBean);
                }
                adapter.addData(position, bean.getRecords());
                // On the last page the "more" row, now at position plus the record count, is
                // removed. Example: row at 5 and three records puts replies at 5 to 7 and removes
                // index 8.
                if (bean.getCurrent() >= bean.getPages()) {
                    adapter.remove(position + bean.getRecords().size());
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * 点赞某个评论，或者子评论
     *
     * @param commentId 评论ID
     * @param position  对应列表中的位置
     */
    private void likeComment(String commentId, int position, boolean isParentComment) {
        // On success marks the row at position as liked and adds one to its count; isParentComment
        // picks which row type it is cast to. The position is the one captured at tap time.
        AppriseImpl.likeComment(commentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                if (isParentComment) {
                    ((NewsCommentBean) list.get(position)).setIsCommPraise(1);
                    ((NewsCommentBean) list.get(position)).setPraiseCount(((NewsCommentBean) list.get(position)).getPraiseCount() + 1);
                } else {
                    ((NewsCommentChildBean) list.get(position)).setIsCommPraise(1);
                    ((NewsCommentChildBean) list.get(position)).setPraiseCount(((NewsCommentChildBean) list.get(position)).getPraiseCount() + 1);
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
     * 取消点赞某个评论
     *
     * @param commentId 评论ID
     * @param position  对应列表中的位置
     */
    private void noLikeComment(String commentId, int position) {
        // Unlike is only reached from parent rows, so the row is cast to NewsCommentBean and its
        // count drops by one.
        AppriseImpl.noLikeComment(commentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                ((NewsCommentBean) list.get(position)).setIsCommPraise(0);
                ((NewsCommentBean) list.get(position)).setPraiseCount(((NewsCommentBean) list.get(position)).getPraiseCount() - 1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Posts the trimmed input using the current reply target; blank input returns without a
     * request.
     */
    private void commentNews() {
        if (TextUtils.isEmpty(vInputComment.getText().toString().trim())) {
            return;
        }
        // The reply target is copied before the request because the keyboard-closed listener
        // resets these fields, and onSuccess itself hides the keyboard.
        final String sentTopId = topId;
        final String sentPid = pid;
        final int sentTopIdPosition = commentTopIdPosition;
        final String sentReplyNickName = replyNickName;
        CommentImpl.commentNews(newsId, vInputComment.getText().toString().trim(), topId, pid, provider, new ResultCallBack<NewsCommentChildBean>() {
            @Override
            public void onSuccess(NewsCommentChildBean newsCommentChildBean) {
                // Analytics reads the input text before setText clears it, so this order matters.
                SensorsUtil.sendEventCommentSuccess(detailBean, "Picture", vInputComment.getText().toString().trim());
                newCommentNum++;
                vInputComment.setText("");
                SystemUtils.hideKeyboard(vInputComment);
                if (!adapter.getData().isEmpty()) {
                    // An empty topId means a top-level comment: the returned reply object is
                    // copied field by field into a parent bean and inserted at index 0.
                    if ("".equals(sentTopId)) {
                        NewsCommentBean commentBean = new NewsCommentBean();
                        commentBean.setTopId(newsCommentChildBean.getTopId());
                        commentBean.setComment(newsCommentChildBean.getComment());
                        commentBean.setCommentId(newsCommentChildBean.getCommentId());
                        commentBean.setAvatar(newsCommentChildBean.getAvatar());
                        commentBean.setInsertDt(newsCommentChildBean.getInsertDt());
                        commentBean.setNickName(newsCommentChildBean.getNickName());
                        commentBean.setPraiseCount(newsCommentChildBean.getPraiseCount());
                        commentBean.setIsCommPraise(newsCommentChildBean.getIsCommPraise() ? 1 : 0);
                        commentBean.setCommentNews(true);
                        adapter.addData(0, commentBean);
                        vRecyclerView.scrollToPosition(0);
                    } else {
                        // An empty pid means the reply answers the parent directly, so it is
                        // flagged as first child and as parent.
                        if ("".equals(sentPid)) {
                            newsCommentChildBean.setParentCommentFirstChild(true);
                            newsCommentChildBean.setCommentParent(true);
                        }
                        newsCommentChildBean.setReplyNickName(sentReplyNickName);
                        // Inserted below the tapped row at the index captured before the request.
                        adapter.addData(sentTopIdPosition, newsCommentChildBean);
                    }
                } else {
                    // The list was empty: the new comment becomes the only row and its id the
                    // paging cursor, so load-more has a starting point.
                    NewsCommentBean commentBean = new NewsCommentBean();
                    commentBean.setTopId(newsCommentChildBean.getTopId());
                    commentBean.setComment(newsCommentChildBean.getComment());
                    commentBean.setCommentId(newsCommentChildBean.getCommentId());
                    commentBean.setAvatar(newsCommentChildBean.getAvatar());
                    commentBean.setInsertDt(newsCommentChildBean.getInsertDt());
                    commentBean.setNickName(newsCommentChildBean.getNickName());
                    commentBean.setPraiseCount(newsCommentChildBean.getPraiseCount());
                    commentBean.setIsCommPraise(newsCommentChildBean.getIsCommPraise() ? 1 : 0);
                    commentBean.setCommentNews(true);
                    adapter.addData(commentBean);
                    lastCommentId = commentBean.getCommentId();
                    vRecyclerView.scrollToPosition(0);
                }
                // Replaces any no-data page that was shown for an empty list.
                changeShowView(Constant.LAYOUT_VIEW);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * vSave's checked state has already flipped on click, so isChecked is the state the user asked
     * for. The box stays disabled until the request answers, so a second tap cannot start another
     * request meanwhile.
     */
    private void saveNewsClick() {
        if (UserInfo.isIsLogin()) {
            vSave.setEnabled(false);
            if (vSave.isChecked()) {
                saveThisNews();
            } else {
                cancelSavesNews();
            }
        } else {
            // Logged-out users get the box reset and the login screen.
            vSave.setChecked(false);
            startActivity(new Intent(self(), LoginActivity.class));
        }
    }

    private void cancelSavesNews() {
        // Success keeps the box unchecked; failure checks it again to match the server and shows
        // the error.
        CollectionImpl.delCollectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                vSave.setChecked(false);
                vSave.setEnabled(true);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                vSave.setChecked(true);
                vSave.setEnabled(true);
            }
        });
    }

    private void saveThisNews() {
        // Success shows the custom toast; failure unchecks the box again.
        CollectionImpl.collectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                iconToast();
                vSave.setChecked(true);
                vSave.setEnabled(true);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                vSave.setChecked(false);
                vSave.setEnabled(true);
            }
        });
    }

    private void share2Weibo() {
        if (detailBean == null) {
            return;
        }
        // Text is the title, or the default title when it is empty, then CRLF and the share url.
        String content = TextUtils.isEmpty(detailBean.getTitle()) ? getResources().getString(R.string.default_share_title) + "\r\n" + detailBean.getShareUrl() : detailBean.getTitle() + "\r\n" + detailBean.getShareUrl();
        UMImage image;
        // The image is the first picture's url when there is a picture with a non-empty url,
        // otherwise the bundled default icon.
        if (detailBean.getPictures().size() > 0 && !TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl())) {
            image = new UMImage(this, detailBean.getPictures().get(0).getImgUrl());
        } else {
            image = new UMImage(this, R.mipmap.default_share_icon);
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(image)
               .withText(content)
                .share();
    }

    private void share2Moments() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Builds the web card used by both WeChat targets: share url, title or default, the same image
     * rule as share2Weibo, and introduction or default description. Callers check detailBean for
     * null first.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(detailBean.getShareUrl());
        web.setTitle(TextUtils.isEmpty(detailBean.getTitle()) ? getResources().getString(R.string.default_share_title) : detailBean.getTitle());//标题
        UMImage image;
        if (detailBean.getPictures().size() > 0 && !TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl())) {
            image = new UMImage(this, detailBean.getPictures().get(0).getImgUrl());
        } else {
            image = new UMImage(this, R.mipmap.default_share_icon);
        }
        web.setThumb(image);  //缩略图
        web.setDescription(TextUtils.isEmpty(detailBean.getIntroduction()) ? getResources().getString(R.string.default_share_desc) : detailBean.getIntroduction());//描述
        return web;
    }

    private void share2WeChat() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(getWebData()).share();
    }

    private void share2Twitter() {
        if (detailBean == null) {
            return;
        }
        // Tweet text is the title followed by CRLF; the share url is attached as a URL.
        TweetComposer.Builder builder = new TweetComposer.Builder(self())
                .text(detailBean.getTitle() + "\r\n");
        // If the share url cannot be parsed as a URL, the exception is printed and nothing is
        // shared.
        try {
            builder.url(new URL(detailBean.getShareUrl()));
            // With a cover image the share goes through ShareHelper with the cover; without one
            // the bundled default icon is passed as a resource uri.
            if (!TextUtils.isEmpty(detailBean.getCover())) {
                ShareHelper.sharePic2Twitter(self(), builder, detailBean.getCover(), detailBean.getTitle()+"\r\n", new URL(detailBean.getShareUrl()));
            } else {
                Uri uri = Uri.parse("android.resource://com.forhy.clobaltimes/" + R.mipmap.default_share_icon);
                builder.image(uri);
                ShareHelper.ShareToTwitter(this, detailBean.getTitle() + "\r\n", uri, new URL(detailBean.getShareUrl()));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void share2Facebook() {
        if (detailBean == null) {
            return;
        }
        // Facebook shares getShareGTWebUrl, while the other targets use getShareUrl.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(detailBean.getShareGTWebUrl())) // 分享链接
                .build();
        faceSD.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);
    }

    private void showShareDialog() {
        // The share-click event is logged even while detailBean is still null.
        SensorsUtil.sendEventShareClick(detailBean, "Picture");
        // The dialog and its callback are created once and reused on later taps.
        if (shareDialog == null) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(), newsId);
            shareDialog.addShareCallBackListener(shareListener);
        }
        shareDialog.show();
    }

    /**
     * Each handler logs the chosen method, then calls the matching share method; every one of
     * those does nothing while detailBean is null.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void reportClick() {
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Picture", "System");
            share2System();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Picture", "Weibo");
            share2Weibo();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Picture", "Moments");
            share2Moments();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Picture", "WeChat");
            share2WeChat();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Picture", "Twitter");
            share2Twitter();
        }

        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Picture", "Facebook");
            share2Facebook();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Returns the results only when the detail has loaded. Otherwise default back handling
        // runs with no result set.
        if (detailBean != null) {
            Intent intent = new Intent();
            intent.putExtra("atlasSave", vSave.isChecked());
            intent.putExtra("atlasCommentCount", newCommentNum);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK, then detaches the text watcher, keyboard listener and share
        // callback registered earlier.
        UMShareAPI.get(getApplicationContext()).release();
        vInputComment.removeTextChangedListener(watcher);
        softKeyBoardStateUtil.removeSoftKeyboardStateListener(softKeyboardStateListener);
        if (shareDialog != null) {
            shareDialog.removeShareCallBackListener();
            shareDialog = null;
        }
    }

    private void share2System() {
        if (detailBean != null) {
            // Plain-text intent carrying only the share url, shown through the system chooser.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, detailBean.getShareUrl());
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button is enabled exactly while the input holds any text, with its
            // background swapped to match; the isEnabled checks skip setting a state that is
            // already set.
            if (s.toString().length() > 0) {
                // The toast fires only when the length equals 1000 exactly, not on longer text.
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

    SoftKeyBoardStateUtil.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBoardStateUtil.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            switchInputMode(true);
        }

        // Closing the keyboard also drops the reply target, so sending again without a new tap
        // posts a top-level comment.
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
     * Keyboard open: the send button shows, the function bar hides and the input grows to 4 lines;
     * closed reverses this with a single line.
     */
    private void switchInputMode(boolean keyboardShown) {
        if (keyboardShown) {
            vSendComment.setVisibility(View.VISIBLE);
            vFunctionBar.setVisibility(View.GONE);
            vInputComment.setMaxLines(4);
        } else {
            vSendComment.setVisibility(View.GONE);
            vFunctionBar.setVisibility(View.VISIBLE);
            vInputComment.setMaxLines(1);
        }
    }

    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                return "";
            } else {
                return null;
            }
        }
    };

    @Override
    protected void initImmersionBar() {
        // Black status bar with light text, content fitted below the system bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.base_black)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    /**
     * Creates the centered short toast and its custom view once, then sizes the text to the screen
     * width minus 60dp before showing it. Example: a 1080px-wide screen at density 3 gives 1080
     * minus 180, so 900px.
     */
    protected void iconToast() {
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (toastView == null) {
            toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_icon_layout, null);
        }
        TextView vTips = toastView.findViewById(R.id.vTips);
        ViewGroup.LayoutParams params = vTips.getLayoutParams();
        int width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.width = width;
        vTips.setLayoutParams(params);
        vTips.setText("Saved successfully");
        toast.setView(toastView);
        toast.show();
    }
}
