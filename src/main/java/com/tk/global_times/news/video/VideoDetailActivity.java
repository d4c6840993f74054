/*
 * Shows one video news item, with a player at the top, an article body drawn by a local web page
 * in a DWebView, and a RecyclerView under it holding a like row and threaded comments, plus a
 * bottom bar to comment, save and share. initView binds the views and loads the web page, then
 * initData sets up the player and list and starts loadVideoDetailData. A successful fetch fills
 * the player, sends the detail as JSON to the page, and only after the page answers are the font
 * size set and the list built by handelData. mContentLists backs the adapter, and every list
 * change edits it in place and then notifies the adapter. topId, pid, commentTopIdPosition and
 * replyNickName hold the current reply target until the keyboard closes. On back, the save and
 * like state goes back to the caller through setResult.
 */
package com.tk.global_times.news.video;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.core_library.RxNetUtil;
import com.tk.exo_player_library.listener.VideoInfoListener;
import com.tk.exo_player_library.utils.VideoPlayUtils;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.exo_player_library.widget.VideoPlayerView;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.api.AppriseImpl;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.api.CommentImpl;
import com.tk.global_times.api.NewsDetailImpl;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.NewsCommentMoreBean;
import com.tk.global_times.bean.NewsCommentTitleBean;
import com.tk.global_times.bean.NewsDetailsLikeCountBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.VideoNewsDetailBean;
import com.tk.global_times.common.ConvertHelper;
import com.tk.global_times.common.GoogleAnalyticsHelper;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.dialog.ShareWithOtherDialog;
import com.tk.global_times.main.video.source.Data2Source;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.VerifyEmailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.video.adapter.VideoDetailAdapter;
import com.tk.global_times.report.ReportActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.sql.DBHelper;
import com.tk.global_times.me.NormalWebActivity;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.utils_library.SoftKeyBoardStateUtil;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;
import com.tk.view_library.floating.FloatingDataManager;
import com.tk.view_library.floating.audio.PDAudio;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class VideoDetailActivity extends BaseActivity {
    /**
     * Intent extra keys read in initData and initVideo. None of the starters below put
     * CURRENT_INDEX, so the start position is 0 unless another caller sets it.
     * VIEW_NAME_HEADER_IMAGE is the shared-element transition name given to vVideo.
     */
    public static final String NEWS_ID = "newsId";
    public static final String VIDEO_URL = "videoUrl";
    public static final String CURRENT_INDEX = "currentIndex";
    public static final String VIEW_NAME_HEADER_IMAGE = "viewPost";
    public static final String SCROLL_2_COMMENT = "scroll2Comment";
    private static final String TAG = NormalDetailActivity.class.getName();
    private View vRootView;
    private EditText vInputComment;
    private View vSendComment;
    private View vFunctionBar;
    private VideoNewsDetailBean detailBean;
    private ShareWithOtherDialog shareWithOtherDialog;
    private View vComment;
    private TextView vCommentCount;
    private View vShare;
    private AppCompatCheckBox vSave;
    private String newsId = "";
    private VideoPlayerView vVideo;
    private ProgressBar vProgress;
    private View toastView;
    private FrameLayout videoContainer;
    private NestedScrollView vNestedScrollView;
    private DWebView vDWebView;
    private View vBack;

    /**
     * 评论传参
     */
    private String pid = "";
    private String topId = "";

    //一级评论的position
    private int commentTopIdPosition;
    //回复评论时的nickname
    private String replyNickName = "";
    /**
     * Paging cursor holding the comment id of the last loaded top-level comment. It is passed to
     * loadCommentData on load-more and updated by each page, by handelData and by the first
     * comment posted.
     */
    private String lastCommentId = "";
    private SmartRefreshLayout vSmartRefresh;
    private VideoDetailAdapter adapter;
    private RecyclerView vRecyclerView;
    private ShareDialog faceSD;
    private com.tk.global_times.dialog.ShareDialog shareDialog;
    private SoftKeyBoardStateUtil softKeyBoardStateUtil;
    private ExoUserPlayer exoPlayerManager;
    private String videoUrl = "";
    private boolean needScroll2Comment = false;
    /**
     * The adapter is built on this same list object, so code must mutate it in place
     * (clear/addAll, add) and then notify the adapter, never replace it.
     */
    private List<MultiItemEntity> mContentLists = new ArrayList<>();

    /**
     * Position of the comment title row in the list. Index 0 is always the like row, so 0 here
     * means "no comment section yet". That value decides both the vComment button and how
     * commentNews inserts a new comment.
     */
    private int commentIndex = 0;
    private long play_start_time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    /**
     * Opens the page with no video URL: the player stays hidden until the detail request supplies
     * one.
     */
    public static void startVideoDetailActivity(Activity activity, String newsId) {
        startVideoDetailActivity(activity, newsId, "");
    }

    public static void startVideoDetailActivity(Activity activity, String newsId, String videoUrl) {
        startVideoDetailActivity(activity, newsId, videoUrl, false);
    }

    /**
     * 启动新闻详情
     *
     * @param activity    {@link Activity}
     * @param newsId      新闻id
     * @param videoUrl    视频url
     * @param bScroll2Cmt 是否滚动到评论
     */
    public static void startVideoDetailActivity(Activity activity, String newsId, String videoUrl, boolean bScroll2Cmt) {
        // The extras written here are read back in initData and initVideo under the same keys.
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra(NEWS_ID, newsId);
        intent.putExtra(VIDEO_URL, videoUrl);
        intent.putExtra(SCROLL_2_COMMENT, bScroll2Cmt);
        activity.startActivity(intent);
    }

    /**
     * Same extras as startVideoDetailActivity, but the caller gets the result built in
     * onBackPressed ("videoSave" and possibly "videoLike").
     */
    public static void startVideoDetailActivityForResult(Activity activity, String newsId,
                                                         String videoUrl, boolean bScroll2Cmt, int requestCode) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra(NEWS_ID, newsId);
        intent.putExtra(VIDEO_URL, videoUrl);
        intent.putExtra(SCROLL_2_COMMENT, bScroll2Cmt);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        vRootView = findViewById(R.id.vRootView);
        vBack = findViewById(R.id.vBack);
        videoContainer = findViewById(R.id.videoContainer);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
        vInputComment = findViewById(R.id.vInputComment);
        vSendComment = findViewById(R.id.vSendComment);
        vFunctionBar = findViewById(R.id.vFunctionBar);
        vComment = findViewById(R.id.vComment);
        vCommentCount = findViewById(R.id.vCommentCount);
        vSave = findViewById(R.id.vSave);
        vShare = findViewById(R.id.vShare);
        vVideo = findViewById(R.id.vVideo);
        vProgress = findViewById(R.id.vProgress);
        vNestedScrollView = findViewById(R.id.vNestedScrollView);
        // The asset page starts loading here, before any detail is fetched, because
        // setData2WebView later calls a JavaScript handler on that page.
        initWebView();
        play_start_time = System.currentTimeMillis();
    }

    @Override
    protected void initData() {
        // One Facebook ShareDialog is made per activity and reused by every share2Facebook call.
        faceSD = new ShareDialog(this);
        // The player is sized to 16:9 of the screen width. For example, width 1080 gives height
        // 1080 * 9 / 16 = 607 after integer division.
        ConvertUtils.changeViewRatioByWidth(vVideo, ScreenUtils.getScreenWidth(), 16, 9);
        // The top margin uses the same width * 9 / 16 value so the list starts just under the
        // player. The 50dp bottom margin leaves room for the comment/function bar.
        ConvertUtils.setViewMargin(vSmartRefresh, 0, ScreenUtils.getScreenWidth() * 9 / 16, 0, ConvertUtils.dp2px(50));
        newsId = getIntent().getStringExtra(NEWS_ID);
        needScroll2Comment = getIntent().getBooleanExtra(SCROLL_2_COMMENT, false);
        // The watcher switches the send button on and off as text appears and disappears.
        vInputComment.addTextChangedListener(watcher);
        vInputComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SensorsUtil.sendEventCommentClick(detailBean, "Video");
                }
            }
        });
        vSave.setButtonDrawable(R.drawable.saves_selector_dark);
        setReplaceView(vNestedScrollView);
        initVideo();
        // Watches the root view for keyboard open/close. The listener itself is attached in
        // initListener.
        softKeyBoardStateUtil = new SoftKeyBoardStateUtil(vRootView, false);
        adapter = new VideoDetailAdapter(mContentLists);
        // The RecyclerView does not scroll itself: nested scrolling is off and it sits inside
        // vNestedScrollView, which scroll2Position moves instead. Change animations are disabled
        // so notifyItemChanged after a like redraws the row without a crossfade.
        vRecyclerView.setFocusable(false);
        if (vRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) vRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VideoDetailActivity.this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        vRecyclerView.setHasFixedSize(true);
        vRecyclerView.setNestedScrollingEnabled(false);
        vRecyclerView.setLayoutManager(linearLayoutManager);
        vRecyclerView.setAdapter(adapter);
        vRecyclerView.setNestedScrollingEnabled(false);
        // Pull-to-refresh is off; the layout is used only for load-more paging of comments.
        vSmartRefresh.setEnableRefresh(false);
        loadVideoDetailData();
    }

    /**
     * Chooses one of three player setups. If a shared player already exists in VideoPlayerManager,
     * it is moved onto this view. Otherwise a new one is built that starts at once when a URL was
     * passed, or waits without a URL for set2Video.
     */
    private void initVideo() {
        vVideo.addShareListener(videoShare);
        vVideo.addMoreListener(new VideoPlayerView.MoreListener() {
            @Override
            public void click() {
                showMenuDialog();
            }
        });
        vVideo.setShowBack(false);
        videoUrl = getIntent().getStringExtra(VIDEO_URL);
        long index = getIntent().getLongExtra(CURRENT_INDEX, 0);
        ViewCompat.setTransitionName(vVideo, VIEW_NAME_HEADER_IMAGE);
        // A non-null player here is one already playing elsewhere, which is re-targeted to vVideo
        // rather than rebuilt.
        exoPlayerManager = VideoPlayerManager.getInstance().getVideoPlayer();
        if (exoPlayerManager == null) {
            if (!TextUtils.isEmpty(videoUrl)) {
                // A URL was passed in, so playback starts right away at the passed position.
                exoPlayerManager = new VideoPlayerManager.Builder(1, vVideo)
                        .setDataSource(new Data2Source(this))
                        .setPlayUri(videoUrl)
                        .setPosition(index)
                        .create()
                        .startPlayer();
            } else {
                // No URL yet: the view is hidden and the player is built without a URI. set2Video,
                // or onFail in loadVideoDetailData, makes it visible again.
                vVideo.setVisibility(View.INVISIBLE);
                exoPlayerManager = new VideoPlayerManager.Builder(1, vVideo)
                        .setDataSource(new Data2Source(this))
                        .setPosition(index)
                        .create();
            }
        } else {
            // Moves the existing player onto this view, seeks to index and resumes it.
            VideoPlayerManager.getInstance().switchTargetViewNew(vVideo);
            exoPlayerManager.setPosition(index);
            exoPlayerManager.setStartOrPause(true);
            vVideo.initVolume();
        }

        // onPlayStart pauses PDAudio if it is playing, so audio and video never play at once from
        // this page.
        exoPlayerManager.addVideoInfoListener(new VideoInfoListener() {
            @Override
            public void playReset() {
            }

            @Override
            public void onPlayStart(long position) {
                if (PDAudio.getInstance().isPlaying()) {
                    PDAudio.getInstance().pause();
                }
            }

            @Override
            public void isPlaying(boolean playWhenReady) {

            }

            @Override
            public void onLoadingChanged() {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlayEnd() {
                if (VideoPlayUtils.isLand(self())) {
                    ExoUserPlayer videoplayer = VideoPlayerManager.getInstance().getVideoPlayer();
                }
            }

        });
    }

    /**
     * The menu dialog is made once on first use and then reused, so its listeners are attached
     * only once.
     */
    private void showMenuDialog() {
        SensorsUtil.sendEventShareClick(detailBean, "Video");
        if (shareWithOtherDialog == null) {
            shareWithOtherDialog = new ShareWithOtherDialog(self(), false);
            shareWithOtherDialog.addOnDialogClickListener(menuListener);
            shareWithOtherDialog.addShareCallBackListener(shareListener);
        }
        shareWithOtherDialog.show();
    }

    /**
     * Handlers for the player's "more" menu.
     */
    ShareWithOtherDialog.OnDialogClickListener menuListener = new ShareWithOtherDialog.OnDialogClickListener() {
        @Override
        public void setTextClick() {

        }

        @Override
        public void saveClick() {
            // The checkbox is flipped first because saveNewsClick reads isChecked as the wanted
            // state: checked means save, unchecked means cancel.
            vSave.setChecked(!vSave.isChecked());
            saveNewsClick();
        }
    };

    /**
     * Shared by the menu dialog and the bottom share dialog. Each branch logs the chosen share
     * method and then runs the matching share2 method.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Video", "Facebook");
            share2Facebook();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Video", "Twitter");
            share2Twitter();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Video", "WeChat");
            share2WeChat();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Video", "Moments");
            share2Moments();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Video", "Weibo");
            share2Weibo();
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Video", "System");
            share2System();
        }

        @Override
        public void reportClick() {
            // Reporting needs a logged-in user; otherwise the login screen opens instead.
            if (UserInfo.isIsLogin()) {
                ReportActivity.startReportActivity(VideoDetailActivity.this, newsId);
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
        }
    };

    @Override
    protected void reloadData() {
        vProgress.setVisibility(View.VISIBLE);
        loadVideoDetailData();
    }

    private void loadVideoDetailData() {
        // The request is bound to the activity's lifecycle through provider.
        NewsDetailImpl.getVideoNewsDetail(newsId, provider, new ResultCallBack<VideoNewsDetailBean>() {
            @Override
            public void onSuccess(VideoNewsDetailBean videoNewsDetailBean) {
                // The response can arrive after the activity is gone, and touching its views then
                // is pointless, so it is dropped.
                if (VideoDetailActivity.this.isDestroyed()) return;
                detailBean = videoNewsDetailBean;
                SensorsUtil.sendEventContent(detailBean, "Video");
                set2Video();
                changeShowView(Constant.LAYOUT_VIEW);
                // The list stays hidden until the web page has taken the data and the font size is
                // set; changeTextSize shows it again.
                vSmartRefresh.setVisibility(View.GONE);
                setData2WebView();
                insert2DB();
                GoogleAnalyticsHelper.getInstance().clickNewsEvent("video",videoNewsDetailBean.getContentId(),videoNewsDetailBean.getTitle());
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                // With no URL from the caller the player view was hidden, so it is shown again
                // with an empty URI instead of staying invisible.
                if (TextUtils.isEmpty(videoUrl)) {
                    exoPlayerManager.setPlayUri("");
                    vVideo.setVisibility(View.VISIBLE);
                }
                vProgress.setVisibility(View.GONE);
                // A connection error gets the network-error view; any other failure gets the
                // generic load-fail view.
                if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                    changeShowView(Constant.NETWORK_ERROR_VIEW);
                } else {
                    changeShowView(Constant.LOAD_FAIL_VIEW);
                }

            }
        });
    }

    /**
     * Records the item in local browsing history on an IO thread, with the result delivered on the
     * main thread. Deleting any row with the same content_id before inserting keeps one row per
     * item, carrying the latest save_time. content_type is written as 6.
     */
    private void insert2DB() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                SQLiteDatabase db = DBHelper.getInstance(getApplicationContext()).getWritableDatabase();
                db.execSQL("delete from browsingHistory where content_id = ?", new Object[]{detailBean.getContentId()});
                ContentValues values = new ContentValues();
                values.put("content_id", detailBean.getContentId());
                values.put("content_type", 6);
                values.put("title", detailBean.getTitle());
                values.put("cover", detailBean.getCover());
                values.put("save_time", System.currentTimeMillis());
                db.insert("browsingHistory", null, values);
                emitter.onNext(true);
            }
        }).compose(provider.<Boolean>bindToLifecycle())
                .compose(RxNetUtil.<Boolean>io2main())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        Log.e(TAG, "save 2 DB fail err msg = " + throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }
                });
    }

    /**
     * Fills the player with the cover and title. The cover goes to the blurred background and both
     * preview images, with color_5 shown if loading fails.
     */
    private void set2Video() {
        vVideo.setVideoBackgroundImage(detailBean.getCover(), 25, 20);
        Glide
                .with(getApplicationContext())
                .load(detailBean.getCover())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.color.color_5)
                .into(vVideo.getPreviewImage());
        Glide
                .with(getApplicationContext())
                .load(detailBean.getCover())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.color.color_5)
                .into(vVideo.getBottomPreviewImage());


        vVideo.setTitle(detailBean.getTitle());
        // Only when no URL was passed in: then the player is still idle, so it gets the detail's
        // video URL and starts. A missing or empty URL is set as "" and nothing plays.
        if (TextUtils.isEmpty(videoUrl)) {
            if (detailBean.getVideo() != null && !TextUtils.isEmpty(detailBean.getVideo().getUrl())) {
                exoPlayerManager.setPlayUri(detailBean.getVideo().getUrl());
                exoPlayerManager.startPlayer();
            } else {
                exoPlayerManager.setPlayUri("");
            }
            vVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the next page of top-level comments after lastUid and appends them in the same shape
     * as handelData. Each comment is followed by up to two of its replies, and then by a "more"
     * item when replyCount > 2. An empty page marks the list as fully loaded.
     */
    private void loadCommentData(final String lastUid) {
        CommentImpl.getNewsCommentList(newsId, lastUid, provider, new ResultCallBack<PageBean<NewsCommentBean>>() {
            @Override
            public void onSuccess(PageBean<NewsCommentBean> newsCommentBeanPageBean) {
                if (newsCommentBeanPageBean.getRecords().size() > 0) {
                    vSmartRefresh.finishLoadMore();
                    // The cursor moves to the last record of this page before the rows are added,
                    // so the next load-more asks for what follows.
                    lastCommentId = newsCommentBeanPageBean.getRecords().get(newsCommentBeanPageBean.getRecords().size() - 1).getCommentId();
                    for (int i = 0; i < newsCommentBeanPageBean.getRecords().size(); i++) {
                        NewsCommentBean commentBean = newsCommentBeanPageBean.getRecords().get(i);
                        mContentLists.add(commentBean);
                        List<NewsCommentChildBean> replyList = commentBean.getReplyList();
                        if (!replyList.isEmpty()) {
                            NewsCommentChildBean replyContentBean = replyList.get(0);
                            replyContentBean.setParentCommentFirstChild(true);
                            mContentLists.add(replyContentBean);
                            if (replyList.size() > 1) {
                                mContentLists.add(replyList.get(1));
                            }
                        }
                        // Example: replyCount 5 with two replies shown gives comment, reply 1,
                        // reply 2, more. The more item keeps the two shown reply ids so
                        // loadMoreChildComment can ask the server to leave them out, and keeps the
                        // thread's topId.
                        if (commentBean.getReplyCount() > 2) {
                            NewsCommentMoreBean moreBean = new NewsCommentMoreBean();
                            List<String> commentIds = new ArrayList<>();
                            commentIds.add(replyList.get(0).getCommentId());
                            commentIds.add(replyList.get(1).getCommentId());
                            moreBean.setTopId(replyList.get(0).getTopId());
                            moreBean.setFilterReplyCommentId(commentIds);
                            mContentLists.add(moreBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    vSmartRefresh.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFail(Throwable e) {
                vSmartRefresh.finishLoadMore();
                toast(e.getMessage());
            }
        });
    }

    /**
     * Rebuilds the whole list from the detail: the like row at index 0, then, if there are
     * comments, a title row at index 1 (commentIndex = 1) and the comments with their replies.
     * With no comments, commentIndex is left as it was.
     */
    private void handelData(VideoNewsDetailBean videoNewsDetailBean) {
        vSave.setChecked(videoNewsDetailBean.getIsCollect());
        try {
            // The converted count text is set inside try/catch; if conversion throws, the count
            // text is left as it was.
            vCommentCount.setText(ConvertUtils.convertNum2Desc(videoNewsDetailBean.getCommentCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MultiItemEntity> lists = new ArrayList<>();
        NewsDetailsLikeCountBean likeCountBean = new NewsDetailsLikeCountBean();
        likeCountBean.setLikeCount(videoNewsDetailBean.getPraiseCount());
        // The server sends 1 for "already liked" and "can like"; any other value counts as false.
        likeCountBean.setCurrentClick(videoNewsDetailBean.getIsPraise() == 1);
        likeCountBean.setCanPraise(videoNewsDetailBean.getCanPraise() == 1);
        lists.add(likeCountBean);
        if (videoNewsDetailBean.getComments().size() > 0) {
            commentIndex = lists.size();
            NewsCommentTitleBean commentTitleBean = new NewsCommentTitleBean();
            lists.add(commentTitleBean);
            for (int i = 0; i < videoNewsDetailBean.getComments().size(); i++) {
                NewsCommentBean commentBean = videoNewsDetailBean.getComments().get(i);
                if (i == 0) {
                    commentBean.setUnderCommentTitle(true);
                }
                lists.add(commentBean);
                List<NewsCommentChildBean> replyList = commentBean.getReplyList();
                if (!replyList.isEmpty()) {
                    NewsCommentChildBean replyContentBean = replyList.get(0);
                    replyContentBean.setParentCommentFirstChild(true);
                    lists.add(replyContentBean);
                    if (replyList.size() > 1) {
                        lists.add(replyList.get(1));
                    }
                }
                if (commentBean.getReplyCount() > 2) {
                    NewsCommentMoreBean moreBean = new NewsCommentMoreBean();
                    List<String> commentIds = new ArrayList<>();
                    commentIds.add(replyList.get(0).getCommentId());
                    commentIds.add(replyList.get(1).getCommentId());
                    moreBean.setTopId(replyList.get(0).getTopId());
                    moreBean.setFilterReplyCommentId(commentIds);
                    lists.add(moreBean);
                }
            }
            // The paging cursor starts after the last comment the detail carried.
            lastCommentId = videoNewsDetailBean.getComments().get(videoNewsDetailBean.getComments().size() - 1).getCommentId();
        }
        // Clear and addAll keep the same list object the adapter holds.
        mContentLists.clear();
        mContentLists.addAll(lists);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        vShare.setOnClickListener((view) -> {
            showShareDialog();
        });
        vSave.setOnClickListener((view) -> {
            saveNewsClick();
        });

        // The arrow leaves as the system back does, so the list gets the save and like results.
        vBack.setOnClickListener((view) -> onBackPressed());
        vComment.setOnClickListener((view) -> {
            // Scrolls to the title row only when a comment section exists.
            if (commentIndex != 0) scroll2Position(commentIndex);
        });
        softKeyBoardStateUtil.addSoftKeyboardStateListener(softKeyboardStateListener);
        vSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCommentData(lastCommentId);
            }
        });
        // Touching the list while the send button is visible (keyboard open) hides the keyboard
        // and moves focus to the root. Returning false lets the list still handle the touch.
        vRecyclerView.setOnTouchListener((v, event) -> {
            if (vSendComment.getVisibility() == View.VISIBLE) {
                SystemUtils.hideKeyboard(v);
                vRootView.setFocusable(true);
                vRootView.setFocusableInTouchMode(true);
                vRootView.requestFocus();
            }
            return false;
        });
        vSendComment.setOnClickListener((view) -> {
            if (UserInfo.isIsLogin()) {
                // A logged-in user must also have an email, on the user bean or as the login
                // email, before posting. Otherwise the email verification screen opens.
                if ((UserInfo.getUserBean() != null && UserInfo.getUserBean().getEmail() != null && !UserInfo.getUserBean().getEmail().isEmpty()) || !UserInfo.getLoginEmail().isEmpty()) {
                    commentNews();
                }else {
                    VerifyEmailActivity.startVerifyEmailActivity(self(), 4, "codeBind");
                }
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            switch (view.getId()) {
                case R.id.vCommentContent:
                // Replying to a top-level comment: topId is set to its id, and pid stays as the
                // keyboard-closed listener left it (empty). The reply will go right under the
                // tapped item.
                case R.id.iv_comment: {
                    NewsCommentBean commentBean = (NewsCommentBean) mContentLists.get(position);
                    if (commentBean == null) return;
                    topId = commentBean.getCommentId();
                    commentTopIdPosition = position + 1;
                    vInputComment.requestFocus();
                    vInputComment.setHint("@ " + commentBean.getNickName());
                    SystemUtils.showKeyboard(vInputComment);
                }
                break;
                case R.id.vLikeIcon: {
                    NewsCommentBean commentBean = (NewsCommentBean) mContentLists.get(position);
                    if (commentBean == null) return;
                    // Parent comment likes toggle: liked means unlike, otherwise like.
                    if (commentBean.getIsCommPraise()) {
                        noLikeComment(commentBean.getCommentId(), position);
                    } else {
                        likeComment(commentBean.getCommentId(), position, true);
                    }
                }
                break;
                case R.id.vWeibo:
                    share2Weibo();
                    break;
                case R.id.vMoments:
                    share2Moments();
                    break;
                case R.id.vWeChat:
                    share2WeChat();
                    break;
                case R.id.vTwitter:
                    share2Twitter();
                    break;
                case R.id.vFacebook:
                    share2Facebook();
                    break;
                case R.id.cl_more:
                    // Expands a thread with its next page of replies; the more item's position is
                    // where the new replies go.
                    NewsCommentMoreBean commentMoreBean = (NewsCommentMoreBean) adapter1.getItem(position);
                    if (commentMoreBean == null) return;
                    loadMoreChildComment(position, commentMoreBean);
                    break;
                case R.id.vCommentChild:
                // Replying to a reply: pid is that reply, topId its thread, and the nickname is
                // kept so the posted reply can show whom it answers.
                case R.id.vCommentContentChild: {
                    NewsCommentChildBean childBean = (NewsCommentChildBean) adapter1.getItem(position);
                    if (childBean == null) return;
                    pid = childBean.getCommentId();
                    topId = childBean.getTopId();
                    commentTopIdPosition = position + 1;
                    replyNickName = childBean.getNickName();
                    vInputComment.requestFocus();
                    vInputComment.setHint("@ " + childBean.getNickName());
                    SystemUtils.showKeyboard(vInputComment);
                }
                break;
                case R.id.vLikeIconChild: {
                    NewsCommentChildBean commentChildBean = (NewsCommentChildBean) adapter1.getItem(position);
                    if (commentChildBean == null) return;
                    // A reply can only be liked here; tapping an already liked reply does nothing.
                    if (!commentChildBean.getIsCommPraise()) {
                        likeComment(commentChildBean.getCommentId(), position, false);
                    }
                }
                break;
                case R.id.vLikeView: {
                    // The like row for the whole news item toggles between like and unlike.
                    NewsDetailsLikeCountBean likeCountBean = (NewsDetailsLikeCountBean) mContentLists.get(position);
                    if (likeCountBean == null) return;
                    if (likeCountBean.isCurrentClick()) {
                        noLikeNews(position);
                    } else {
                        likeNews(position);
                    }
                }
                break;
                default:
                    break;
            }
        });
    }

    /**
     * Keyboard open switches the bar into input mode. Keyboard closed switches it back and clears
     * the reply target, so the next comment is top-level unless another item is tapped.
     */
    SoftKeyBoardStateUtil.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBoardStateUtil.SoftKeyboardStateListener() {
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
     * Maps the player's share buttons to platforms: 0 Facebook, 1 Twitter, 2 WeChat, 3 Moments, 4
     * Weibo. Any other type does nothing.
     */
    private VideoPlayerView.ShareListener videoShare = type -> {
        switch (type) {
            case 0:
                share2Facebook();
                break;
            case 1:
                share2Twitter();
                break;
            case 2:
                share2WeChat();
                break;
            case 3:
                share2Moments();
                break;
            case 4:
                share2Weibo();
                break;
        }
    };

    /**
     * Fetches page moreBean.getCurrent() of a thread's hidden replies. The replies are inserted at
     * the more item's position, which pushes the more item down. If more pages remain, the more
     * item keeps its place after them with current + 1; otherwise it is removed.
     */
    private void loadMoreChildComment(int position, NewsCommentMoreBean moreBean) {
        CommentImpl.getNewsCommentReplyList(newsId, moreBean.getTopId(), moreBean.getFilterReplyCommentId(), moreBean.getCurrent(), provider, new ResultCallBack<PageBean<NewsCommentChildBean>>() {
            @Override
            public void onSuccess(PageBean<NewsCommentChildBean> newsCommentChildBeanPageBean) {
                if (newsCommentChildBeanPageBean.getCurrent() < newsCommentChildBeanPageBean.getPages()) {
                    moreBean.setCurrent(newsCommentChildBeanPageBean.getCurrent() + 1);
                    // The page number is updated while the more item still sits at position,
                    // before addData shifts it.
                    adapter.setData(position, moreBean);
                }
                adapter.addData(position, newsCommentChildBeanPageBean.getRecords());
                if (newsCommentChildBeanPageBean.getCurrent() >= newsCommentChildBeanPageBean.getPages()) {
                    // Example: more item at 10, three records on the last page. The records fill
                    // 10 to 12, and the more item, now at 13, is removed.
                    adapter.remove(position + newsCommentChildBeanPageBean.getRecords().size());
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * A blank or whitespace-only input is ignored.
     */
    private void commentNews() {
        if (TextUtils.isEmpty(vInputComment.getText().toString().trim())) {
            return;
        }
        final String sentTopId = topId;
        final String sentPid = pid;
        final int sentTopIdPosition = commentTopIdPosition;
        final String sentReplyNickName = replyNickName;
        CommentImpl.commentNews(newsId, vInputComment.getText().toString().trim(), topId, pid, provider, new ResultCallBack<NewsCommentChildBean>() {
            @Override
            public void onSuccess(NewsCommentChildBean s) {
                // The text is read for analytics before the input is cleared on the next line.
                SensorsUtil.sendEventCommentSuccess(detailBean, "Video", vInputComment.getText().toString().trim());
                vInputComment.setText("");
                SystemUtils.hideKeyboard(vInputComment);
                // An empty count becomes "1". Otherwise the shown text is parsed as an integer and
                // incremented, e.g. "7" becomes 8. If it does not parse, the exception is caught
                // and the count stays as it was.
                if (TextUtils.isEmpty(vCommentCount.getText().toString())) {
                    vCommentCount.setText("1");
                } else {
                    try {
                        vCommentCount.setText(ConvertUtils.convertNum2Desc(Integer.valueOf(vCommentCount.getText().toString()) + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // topId and pid are the ones taken at send time, as the keyboard-close listener
                // clears both. An empty topId means a top-level comment, which is inserted just
                // below the title. Otherwise the reply goes to commentTopIdPosition, right after
                // the tapped item.
                if (commentIndex != 0) {
                    if ("".equals(sentTopId)) {
                        // The server returns a child-comment bean, so its fields are copied into a
                        // new NewsCommentBean to show it as a top-level row; the boolean praise
                        // flag becomes 1 or 0.
                        NewsCommentBean commentBean = new NewsCommentBean();
                        commentBean.setTopId(s.getTopId());
                        commentBean.setComment(s.getComment());
                        commentBean.setCommentId(s.getCommentId());
                        commentBean.setAvatar(s.getAvatar());
                        commentBean.setInsertDt(s.getInsertDt());
                        commentBean.setNickName(s.getNickName());
                        commentBean.setPraiseCount(s.getPraiseCount());
                        commentBean.setIsCommPraise(s.getIsCommPraise() ? 1 : 0);
                        commentBean.setCommentNews(true);
                        commentBean.setUnderCommentTitle(true);
                        adapter.addData(commentIndex + 1, commentBean);
                        scroll2Position(commentIndex);
                    } else {
                        // An empty pid means the reply answers the top-level comment itself, so it
                        // is flagged as that thread's first child.
                        if ("".equals(sentPid)) {
                            s.setParentCommentFirstChild(true);
                            s.setCommentParent(true);
                        }
                        s.setReplyNickName(sentReplyNickName);
                        adapter.addData(sentTopIdPosition, s);
                    }
                } else {
                    // No comment section yet: the title row and the new comment are appended after
                    // the existing rows. Example: only the like row is present (size 1), so the
                    // title goes to 1, the comment to 2, and notifyItemRangeInserted(1, 2) runs.
                    commentIndex = mContentLists.size();
                    NewsDetailsLikeCountBean likeCountBean = new NewsDetailsLikeCountBean();

                    NewsCommentBean commentBean = new NewsCommentBean();
                    commentBean.setTopId(s.getTopId());
                    commentBean.setComment(s.getComment());
                    commentBean.setCommentId(s.getCommentId());
                    commentBean.setAvatar(s.getAvatar());
                    commentBean.setInsertDt(s.getInsertDt());
                    commentBean.setNickName(s.getNickName());
                    commentBean.setPraiseCount(s.getPraiseCount());
                    commentBean.setIsCommPraise(s.getIsCommPraise() ? 1 : 0);
                    commentBean.setCommentNews(true);
                    commentBean.setUnderCommentTitle(true);
                    mContentLists.add(new NewsCommentTitleBean());
                    mContentLists.add(commentBean);
                    // The new comment is the only loaded top-level comment, so paging continues
                    // after it.
                    lastCommentId = s.getCommentId();
                    adapter.notifyItemRangeInserted(commentIndex, 2);
                    scroll2Position(commentIndex);
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Every share2 method returns early until the detail has loaded, because the share data comes
     * from detailBean. Weibo gets the link as web media plus the title as text, or the default
     * title when it is empty.
     */
    private void share2Weibo() {
        if (detailBean == null) return;
        new ShareAction(self()).setPlatform(SHARE_MEDIA.SINA).withMedia(getWebData()).withText(
                TextUtils.isEmpty(detailBean.getTitle()) ?
                        MyApplication.getContext().getResources().getString(R.string.default_share_title) : detailBean.getTitle()

        ).share();
    }

    /**
     * WeChat Moments and WeChat chat share the same video media built by getShareVideoData.
     */
    private void share2Moments() {
        if (detailBean == null) return;
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(getShareVideoData()).share();
    }


    /**
     * Builds video share media from the share URL. Empty title, cover or introduction fall back to
     * the default title, bundled icon or default description. detailBean must be non-null, which
     * the callers check.
     */
    private UMVideo getShareVideoData() {

        UMVideo video = new UMVideo(detailBean.getShareUrl());

        video.setTitle(TextUtils.isEmpty(detailBean.getTitle()) ?
                getResources().getString(R.string.default_share_title) : detailBean.getTitle()
        );

        if (!TextUtils.isEmpty(detailBean.getCover()))
            video.setThumb(new UMImage(this, detailBean.getCover()));
        else video.setThumb(new UMImage(this, R.mipmap.default_share_icon));

        video.setDescription(TextUtils.isEmpty(detailBean.getIntroduction()) ?
                getResources().getString(R.string.default_share_desc) : detailBean.getIntroduction()
        );

        return video;
    }

    /**
     * Same fallbacks as getShareVideoData, but as a web link, which share2Weibo uses.
     */
    private UMWeb getWebData() {
        UMWeb video = new UMWeb(detailBean.getShareUrl());

        video.setTitle(TextUtils.isEmpty(detailBean.getTitle()) ?
                getResources().getString(R.string.default_share_title) : detailBean.getTitle()
        );

        if (!TextUtils.isEmpty(detailBean.getCover()))
            video.setThumb(new UMImage(this, detailBean.getCover()));
        else video.setThumb(new UMImage(this, R.mipmap.default_share_icon));

        video.setDescription(TextUtils.isEmpty(detailBean.getIntroduction()) ?
                getResources().getString(R.string.default_share_desc) : detailBean.getIntroduction()
        );

        return video;
    }

    private void share2WeChat() {
        if (detailBean == null) return;
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(getShareVideoData()).share();
    }

    /**
     * Builds a tweet from the title and share URL. With a cover the picture goes through
     * ShareHelper.sharePic2Twitter, otherwise the bundled default icon is used. A share URL that
     * does not parse throws MalformedURLException, which is caught, and nothing is shared.
     */
    private void share2Twitter() {
        if (detailBean == null) return;
        TweetComposer.Builder builder = new TweetComposer.Builder(self());
        builder.text(detailBean.getTitle() + "\r\n");
        try {
            builder.url(new URL(detailBean.getShareUrl()));
            if (!TextUtils.isEmpty(detailBean.getCover())) {
                ShareHelper.sharePic2Twitter(self(), builder, detailBean.getCover(), detailBean.getTitle() + "\r\n", new URL(detailBean.getShareUrl()));
            } else {
                Uri imageUri = Uri.parse("android.resource://com.forhy.clobaltimes/" + R.mipmap.default_share_icon);
                builder.image(imageUri);
                ShareHelper.ShareToTwitter(this, detailBean.getTitle() + "\r\n", imageUri, new URL(detailBean.getShareUrl()));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Facebook shares a link only, and it uses getShareGTWebUrl rather than the share URL the
     * other platforms use.
     */
    private void share2Facebook() {
        if (detailBean == null) return;
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(detailBean.getShareGTWebUrl()))
                .build();
        faceSD.show(linkContent, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Made on first use and reused; it logs the share click each time it opens.
     */
    private void showShareDialog() {
        SensorsUtil.sendEventShareClick(detailBean, "Video");
        if (shareDialog == null) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(), newsId);
            shareDialog.addShareCallBackListener(shareListener);
        }
        shareDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The system share sheet gets only the share URL as plain text.
     */
    private void share2System() {
        if (detailBean != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, detailBean.getShareUrl());
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }
    }


    /**
     * Keyboard open: the send button replaces the function bar and the input may grow to 4 lines.
     * Keyboard closed: the reverse, with one line.
     */
    private void switchInputMode(boolean inputMode) {
        if (inputMode) {
            vSendComment.setVisibility(View.VISIBLE);
            vFunctionBar.setVisibility(View.GONE);
            vInputComment.setMaxLines(4);
        } else {
            vSendComment.setVisibility(View.GONE);
            vFunctionBar.setVisibility(View.VISIBLE);
            vInputComment.setMaxLines(1);
        }
    }


    /**
     * 关闭评论点赞
     */
    private void noLikeComment(String commentId, int position) {
        // The count and flag change locally only after the server accepts. position must still
        // point at the same NewsCommentBean when the response comes back.
        AppriseImpl.noLikeComment(commentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                ((NewsCommentBean) mContentLists.get(position)).setIsCommPraise(0);
                ((NewsCommentBean) mContentLists.get(position)).setPraiseCount(((NewsCommentBean) mContentLists.get(position)).getPraiseCount() - 1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * isParentComment true means the item at position is a NewsCommentBean, false means a
     * NewsCommentChildBean. position must still point at the same item when the response arrives.
     * The count is only raised locally after the server accepts.
     */
    private void likeComment(String commentId, int position, boolean isParentComment) {
        AppriseImpl.likeComment(commentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (isParentComment) {
                    ((NewsCommentBean) mContentLists.get(position)).setIsCommPraise(1);
                    ((NewsCommentBean) mContentLists.get(position)).setPraiseCount(((NewsCommentBean) mContentLists.get(position)).getPraiseCount() + 1);
                } else {
                    ((NewsCommentChildBean) mContentLists.get(position)).setIsCommPraise(1);
                    ((NewsCommentChildBean) mContentLists.get(position)).setPraiseCount(((NewsCommentChildBean) mContentLists.get(position)).getPraiseCount() + 1);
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
     * position is the like row. After the server accepts, the row is marked as not liked and its
     * count drops by one.
     */
    private void noLikeNews(int position) {
        AppriseImpl.noLikeNews(newsId, provider, new ResultCallBack<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                NewsDetailsLikeCountBean likeCountBean = (NewsDetailsLikeCountBean) mContentLists.get(position);
                likeCountBean.setCurrentClick(false);
                likeCountBean.setLikeCount(likeCountBean.getLikeCount() - 1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    private void likeNews(int position) {
        // The praise event is logged before the request, whether or not the server accepts it.
        SensorsUtil.sendEventPraise(detailBean, "Video");
        AppriseImpl.likeNews(newsId, provider, new ResultCallBack<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                NewsDetailsLikeCountBean likeCountBean = (NewsDetailsLikeCountBean) mContentLists.get(position);
                likeCountBean.setCurrentClick(true);
                likeCountBean.setLikeCount(likeCountBean.getLikeCount() + 1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Keeps the send button's enabled state and background in step with whether the input has
     * text. The isEnabled checks avoid resetting the background on every keystroke.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() > 0) {
                // The toast fires only when the length is exactly 1000. A paste that jumps past
                // it, e.g. from 999 to 1005, shows no toast.
                if (editable.toString().length() == 1000) {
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

    // 过滤字母、数字、汉字和下划线以外的输入
    InputFilter inputFilter = new InputFilter() {
        // Matches any one character that is not an ASCII letter, digit, underscore or a CJK
        // ideograph in the range U+4E00 to U+9FA5.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the inserted text as is. Returning "" drops the whole inserted
            // chunk if any character in it is disallowed, so pasting "ab!" inserts nothing.
            if (!pattern.matcher(source).find()) {
                return null;
            }
            return "";
        }
    };

    /**
     * Called after the checkbox has already been flipped, so isChecked is the state to reach. The
     * box is disabled until the server answers, so a second tap cannot send a second request. A
     * user who is not logged in has the box unchecked and is sent to login.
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
            vSave.setChecked(false);
            startActivity(new Intent(self(), LoginActivity.class));
        }
    }

    /**
     * 取消收藏新闻
     */
    private void cancelSavesNews() {
        // On failure the box goes back to checked, because the item is still saved.
        CollectionImpl.delCollectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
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
        // On success the "Saved successfully" icon toast is shown. On failure the box is unchecked
        // again.
        CollectionImpl.collectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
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

    /**
     * The page has a black background and loads from the app's assets. The chrome client moves the
     * page's fullscreen video into videoContainer and back. JSApi is registered under a null
     * namespace, and touches on the page close the keyboard the same way as on the list.
     */
    private void initWebView() {
        vDWebView = findViewById(R.id.vDWebView);
        vDWebView.setBackgroundColor(Color.parseColor("#000000"));
        JSHookAop.loadUrl(vDWebView,"file:///android_asset/black/index.html");
        vDWebView.loadUrl("file:///android_asset/black/index.html");
        vDWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                isWebVideoFull = true;
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
                isWebVideoFull = false;
                exitWebFull = true;
            }
        });
        vDWebView.addJavascriptObject(new JSApi(), null);
        vDWebView.setOnTouchListener((v, event) -> {
            if (vSendComment.getVisibility() == View.VISIBLE) {
                SystemUtils.hideKeyboard(v);
                vRootView.setFocusable(true);
                vRootView.setFocusableInTouchMode(true);
                vRootView.requestFocus();
            }
            return false;
        });
    }

    /**
     * isWebVideoFull is true while the page's video is fullscreen. exitWebFull is set on leaving
     * fullscreen, so onConfigurationChanged skips the player manager once for the rotation back to
     * portrait.
     */
    private boolean isWebVideoFull = false;
    private boolean exitWebFull = false;

    /**
     * Kept so hideCustomView can tell the WebView its fullscreen view is gone.
     */
    private WebChromeClient.CustomViewCallback mCallBack;

    /**
     * Enters web fullscreen: it pauses the native player if it is playing, forces landscape, lets
     * the layout ignore window limits, hides the list and puts the page's view into
     * videoContainer.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (exoPlayerManager != null) {
            // 如果一个视频正在播放呢，如果不作处理就会有两个视频在播放，因此要加判断
            if (exoPlayerManager.isPlaying() && exoPlayerManager.getVideoPlayerView() != null) {
                exoPlayerManager.getVideoPlayerView().getPlaybackControlView().pauseVideo();
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置横屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); // 布局不受窗口限制
        vSmartRefresh.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        videoContainer.addView(view);
        this.mCallBack = callback;
    }


    /**
     * Undoes showCustomView: portrait, normal window limits, WebView notified, list shown again,
     * container emptied and hidden.
     */
    private void hideCustomView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); // 恢复窗口布局限制
        if (this.mCallBack != null)
            this.mCallBack.onCustomViewHidden();
        vSmartRefresh.setVisibility(View.VISIBLE);
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
    }


    /**
     * Sends the whole detail, serialized by Gson, to the page's "androidvideo" handler. The page's
     * reply starts changeTextSize, so the list is built only after the page has the data.
     */
    private void setData2WebView() {
        Gson gson = new Gson();
        String detailJson = gson.toJson(detailBean);
        vDWebView.callHandler("androidvideo", new Object[]{detailJson}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer retValue) {
                changeTextSize();
            }
        });
    }



    /**
     * After the page applies the font size, the list is shown, the progress bar is hidden and the
     * rows are built. The page scrolls to the comments if the caller asked for it and there are
     * comments.
     */
    private void changeTextSize() {
        vDWebView.callHandler("changeFontSize", new Object[]{ConvertHelper.getWebTextSize(1)}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer retValue) {
                if (vSmartRefresh.getVisibility() == View.GONE) {
                    vSmartRefresh.setVisibility(View.VISIBLE);
                    vProgress.setVisibility(View.GONE);
                }
                handelData(detailBean);
                if (needScroll2Comment && commentIndex != 0) {
                    scroll2Position(commentIndex);
                }
            }
        });
    }

    /**
     * Asks the page to stop its own video; called from onPause. The page's reply is only logged.
     */
    private void closeMedia() {
        if (vDWebView == null) return;
        vDWebView.callHandler("closeVideo", new Object[]{"vvv"}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                Log.e("vDWebView.caerxxxx", "value = " + retValue);
            }
        });
    }

    /**
     * Methods the page calls through the bridge. Arguments that are not strings are ignored.
     */
    public class JSApi {
        @JavascriptInterface
        public void openLink(Object msg) {
            if (msg instanceof String) {
                // The string is opened as a URL in NormalWebActivity.
                NormalWebActivity.startNormalWebActivity(self(), (String) msg);
            }
        }

        @JavascriptInterface
        public void openAppNews(Object msg) {
            if (msg instanceof String) {
                String strMsg = (String) msg;
                // Expects "id,type". Example: "123,3" opens item 123 as type 3. A type that does
                // not parse falls back to 1, and a string without a comma does nothing.
                if (strMsg.contains(",")) {
                    String[] strArray = strMsg.split(",");
                    if (strArray.length >= 2) {
                        String newsMsg = strArray[0];
                        int contentType = 1;
                        try {
                            contentType = Integer.parseInt(strArray[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JumpHelper.openNewsDetail(self(), newsMsg, contentType, -1);
                    }
                }
            }
        }
    }

    /**
     * 初始化沉浸式
     */
    @Override
    protected void initImmersionBar() {
        // Portrait bar style; onConfigurationChanged restores this same style when returning to
        // portrait.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.base_black)
                .statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared player is resumed only if this page has one.
        if (exoPlayerManager != null) {
            VideoPlayerManager.getInstance().onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        VideoPlayerManager.getInstance().onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page's video is stopped on every pause. In landscape the native player is only
        // paused if it is playing; in portrait the manager's onPause(true) handles it.
        closeMedia();
        if (VideoPlayUtils.isLand(self())) {
            ExoUserPlayer videoplayer = VideoPlayerManager.getInstance().getVideoPlayer();
            if (videoplayer != null && videoplayer.isPlaying()) {
                if (videoplayer.getVideoPlayerView() != null) {
                    videoplayer.getVideoPlayerView().getPlaybackControlView().pauseVideo();
                }
            }
        } else {
            VideoPlayerManager.getInstance().onPause(true);
        }
    }


    @Override
    protected void onDestroy() {
        // The played duration is read and logged before vVideo is destroyed and set to null, since
        // it is read from vVideo.
        int playTime = vVideo.getPlayerControlViewDuration();
        SensorsUtil.sendEventVideoPlay(detailBean, playTime);
        vVideo.removeShareListener();
        vVideo.removeMoreListener();
        vVideo.onDestroy();
        vVideo = null;
        // Releases the shared player held by VideoPlayerManager.
        VideoPlayerManager.getInstance().onDestroy(true);
        super.onDestroy();
        vInputComment.removeTextChangedListener(watcher);
        UMShareAPI.get(getApplicationContext()).release();
        softKeyBoardStateUtil.removeSoftKeyboardStateListener(softKeyboardStateListener);
        if (shareDialog != null) {
            shareDialog.removeShareCallBackListener();
            shareDialog = null;
        }
        if (vDWebView != null) {
            // The WebView is cleared and destroyed, and the field set to null, so closeMedia
            // returns early after this.
            vDWebView.removeAllViews();
            vDWebView.setTag(null);
            vDWebView.clearHistory();
            vDWebView.destroy();
            vDWebView = null;
        }
    }

    /**
     * Shows a centered "Saved successfully" toast with a custom layout. The toast and its view are
     * made once and reused, and the text width is the screen width minus 60dp.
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
        ViewGroup.LayoutParams layoutParams = vTips.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        vTips.setLayoutParams(layoutParams);
        vTips.setText("Saved successfully");
        toast.setView(toastView);
        toast.show();
    }

    @Override
    public AssetManager getAssets() {
        // Returns the asset manager of this activity's resources.
        return getResources().getAssets();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotations are passed to the player manager only when the page's video is not fullscreen.
        // The rotation back from web fullscreen is skipped once, and that clears exitWebFull.
        if (!isWebVideoFull) {
            if (exitWebFull) {
                exitWebFull = false;
            } else {
                VideoPlayerManager.getInstance().onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
        // Landscape hides the system bars and detaches the floating window if it is shown.
        // Portrait reattaches it and restores the bar style from initImmersionBar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
            if (FloatingDataManager.getInstance().floatingIsShow()) {
                FloatingDataManager.getInstance().onDetachedFromWindow();
            }
        } else {
            if (FloatingDataManager.getInstance().floatingIsShow()) {
                FloatingDataManager.getInstance().onAttachedToWindow();
            }
            ImmersionBar.with(this).reset().fitsSystemWindows(true).statusBarColor(R.color.base_black)
                    .statusBarDarkFont(false, 0.2f).init();
        }

    }

    @Override
    public void onBackPressed() {
        // The page reacts only when VideoPlayerManager.onBackPressed() returns true; otherwise
        // this back press ends here.
        if (VideoPlayerManager.getInstance().onBackPressed()) {
            if (detailBean != null) {
                Intent intent = new Intent();
                // "videoSave" carries the checkbox state. "videoLike" is put only when the like
                // row is now liked and the item was not liked when loaded. setResult(-1) is
                // RESULT_OK.
                intent.putExtra("videoSave", vSave.isChecked());
                for (int i = 0; i < mContentLists.size(); i++) {
                    // The first item of type 1001 is read as the like row, and the loop stops
                    // there.
                    if (mContentLists.get(i).getItemType() == 1001) {
                        if (((NewsDetailsLikeCountBean) mContentLists.get(i)).isCurrentClick() && detailBean.getIsPraise() == 0) {
                            intent.putExtra("videoLike", true);
                        }
                        break;
                    }
                }
                setResult(-1, intent);
                finish();
            } else {
                // Before the detail loads there is nothing to report, so back works as usual.
                super.onBackPressed();
            }
        }
    }

    /**
     * 滚动到列表中第 i 个子 view 的位置
     */
    private void scroll2Position(int i) {
        // Posted so it runs after the pending layout pass. getChildAt counts the RecyclerView's
        // attached children, and if there is none at i nothing scrolls. The target is the child's
        // top plus the RecyclerView's offset inside the scroll content. fling(0) stops any running
        // fling first.
        vNestedScrollView.post(() -> {
            float y;
            if (vRecyclerView.getChildAt(i) == null) return;
            y = vRecyclerView.getChildAt(i).getTop() + vRecyclerView.getY();
            vNestedScrollView.fling(0);
            vNestedScrollView.smoothScrollTo(0, (int) y);

        });
    }

}
