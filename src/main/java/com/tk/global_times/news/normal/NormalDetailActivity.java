/*
 * Shows one text news article. The body is drawn by a bundled blank HTML page in a WebView, and
 * the likes, the related and most-viewed lists and the comment entry are drawn below it by a
 * RecyclerView. Data comes first from a disk cache and then from the network, and each version
 * shown is written back to the cache and to the browsing-history table. Once the blank page
 * finishes loading, the article is pushed in as JSON through androidContent. The page calls back
 * through JSApi to set the font size, open links or images and drive the shared PDAudio player,
 * and audio state goes back to the page through playAudioByApp.
 */
package com.tk.global_times.news.normal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.pdnews.library.io.PDLruCache;
import cn.pdnews.library.io.lru.data.CacheResult;
import cn.pdnews.library.io.lru.utils.AppLog;
import cn.pdnews.library.thread.api.PDThreadPool;
import cn.pdnews.library.thread.threadpool.AppExecutors;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.R;
import com.tk.global_times.api.AppriseImpl;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.api.CommentImpl;
import com.tk.global_times.api.NewsDetailImpl;
import com.tk.global_times.api.SharePushDate;
import com.tk.global_times.bean.AudioInfoToH5Bean;
import com.tk.global_times.bean.BaseNewsBean;
import com.tk.global_times.bean.ChannelNewsBean;
import com.tk.global_times.bean.H5ToAppAudioBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.NormalNewsDetailBean;
import com.tk.global_times.bean.PictureBean;
import com.tk.global_times.common.ConvertHelper;
import com.tk.global_times.common.GoogleAnalyticsHelper;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ChangeTextSizeDialog;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.dialog.ShareWithOtherDialog;
import com.tk.global_times.hao.HaoDetailActivity;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.news.local.NewsLocalItem;
import com.tk.global_times.news.normal.adapter.NormalDetailAdapter;
import com.tk.global_times.report.ReportActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.sql.DBHelper;
import com.tk.global_times.me.NormalWebActivity;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.Constant;
import com.tk.view_library.floating.audio.PDAudio;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Fields such as vSmartRefresh, vRecyclerView, layoutManager, adapter, provider, newsId, nowView,
 * vSendComment and vInputComment are inherited from NormalCommentActivity.
 */
public class NormalDetailActivity extends NormalCommentActivity {
    public static final String NEWS_ID = "newsId";
    private static final String TAG = "NormalDetailActivity";
    private FrameLayout videoContainer;

    /**
     * The id travels as the NEWS_ID extra, and initData reads it back before any loading starts.
     */
    public static void startNormalDetailActivity(Activity activity, String newsId) {
        Intent intent = new Intent(activity, NormalDetailActivity.class);
        intent.putExtra(NEWS_ID, newsId);
        activity.startActivity(intent);
    }

    private TextView vTitle;
    private ImageView vAudio;
    private View vMore;
    private View vComment;
    private AppCompatCheckBox vSave;
    private View vShare;
    protected View vFunctionBar;
    private ProgressBar vProgress;
    private NestedScrollView vNestedScrollView;

    /**
     * The order matters: vAudio must be found before initWebView, which reads its visibility, and
     * density must be set before getMeasuredHeight scales heights with it.
     */
    protected void initView() {
        super.initView();
        density = getResources().getDisplayMetrics().density;
        videoContainer = findViewById(R.id.videoContainer);
        vTitle = findViewById(R.id.vTitle);
        // MenuBar
        vMore = findViewById(R.id.vMore);
        vMore.setVisibility(View.VISIBLE);
        vAudio = findViewById(R.id.vAudio);
        vComment = findViewById(R.id.vComment);
        vSave = findViewById(R.id.vSave);
        vShare = findViewById(R.id.vShare);
        // progress
        vProgress = findViewById(R.id.vProgress);
        // nestedScrollView
        vNestedScrollView = findViewById(R.id.vNestedScrollView);
        // Pull-to-refresh is turned off; the refresh layout is only used for its load-more footer,
        // which handelData closes with no more data.
        vSmartRefresh.setEnableRefresh(false);
        setReplaceView(vNestedScrollView);
        vRecyclerView.setFocusable(false);
        // Change animations are turned off so that notifyItemChanged after a like redraws the row
        // in place instead of cross-fading it.
        if (vRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) vRecyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        layoutManager.setSmoothScrollbarEnabled(true);
        vRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the list scrolls together with the WebView inside
        // the outer NestedScrollView rather than on its own.
        vRecyclerView.setNestedScrollingEnabled(false);
        vFunctionBar = findViewById(R.id.vFunctionBar);
        // checkBox
        vSave.setButtonDrawable(R.drawable.saves_selector);

        initWebView();

        broadcastManager = LocalBroadcastManager.getInstance(this);

        // The receiver registered here is unregistered in onDestroy, guarded by null checks on
        // both the manager and the receiver.
        setupAudioStateReceiver();
    }

    private LocalBroadcastManager broadcastManager;
    private AudioStateReceiver audioStateReceiver;

    private void setupAudioStateReceiver() {
        audioStateReceiver = new AudioStateReceiver();
        // The action string must match, character for character, the action the audio player
        // broadcasts, or no state updates arrive.
        IntentFilter filter = new IntentFilter("com.tk.view_library.floating.audio.ACTION_AUDIO_STATE_CHANGED");
        broadcastManager.registerReceiver(audioStateReceiver, filter);
    }

    /**
     * Mirrors the shared player's state onto the toolbar audio icon, and on progress ticks also
     * refreshes the page's audio widget.
     */
    private class AudioStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String state = intent.getStringExtra("state");
            String id = intent.getStringExtra("id");
            // Broadcasts for any other article's audio are ignored, so only this article's icon
            // follows the player.
            if (!id.equals(newsId)) {
                return;
            }
            // Started and resumed share the playing icon; error, idle, stopped and completed all
            // fall back to the not-played icon.
            switch (state) {
                case "paused":
                    vAudio.setImageResource(R.mipmap.audio_pause);
                    break;
                case "completed":
                    vAudio.setImageResource(R.mipmap.audio_un);
                    break;

                case "started":
                case "resumed":
                    vAudio.setImageResource(R.mipmap.audio_ing);
                    break;

                case "progress":
                    // 处理播放进度更新
                    long currentPosition = intent.getLongExtra("current_position", 0);
                    long duration = intent.getLongExtra("duration", 0);
                    // The position and duration in the extras are read but not passed on;
                    // audioInfoToH5 asks PDAudio for the current values itself.
                    audioInfoToH5();
                    audioInfoToDetail();
                    break;

                case "error":
                case "idle":
                case "stopped":
                    vAudio.setImageResource(R.mipmap.audio_un);
                    break;
            }
        }
    }

    /**
     * The adapter wraps the same list instance that handelData clears and refills, so
     * notifyDataSetChanged sees the new rows without a new adapter.
     */
    protected BaseQuickAdapter getAdapter() {
        return new NormalDetailAdapter(list);
    }

    AppExecutors appExecutors = new AppExecutors();
    private SharedPreferences sp;
    private List<NewsLocalItem> list = new ArrayList<NewsLocalItem>();
    /**
     * Font size step used for the web content; the saved "userTextSize" preference overrides this
     * starting value of 1.
     */
    private int defaultSize = 1;
    /**
     * Combined with the article id to form the cache key, for example "newsDetail_" plus "123"
     * gives "newsDetail_123".
     */
    private String cacheKey = "newsDetail_";
    /**
     * While false, updateUI hides the refresh layout and changeTextSize shows it again once the
     * page has applied the font size, so the content appears only after it is laid out.
     */
    boolean isSync = false;
    private View toastView;

    /**
     * The id, share dialog and text size must be ready before loadDataFromCache, because the cache
     * read and the later page callbacks use them.
     */
    protected void initData() {
        newsId = getIntent().getStringExtra(NEWS_ID);
        faceSD = new ShareDialog(this);
        sp = getSharedPreferences("globalTimesSimpleData", Context.MODE_PRIVATE);
        defaultSize = sp.getInt("userTextSize", defaultSize);
        vTitle.setText(null);
        loadDataFromCache();

        // Sets the audio icon right away from the player's current state, before any article data
        // has arrived.
        audioInfoToDetail();
    }

    private NormalNewsDetailBean detailBean;

    protected void initListener() {
        super.initListener();
        // When the player already holds this article, a tap toggles between pause and resume, and
        // any other state starts it again from 0; when it holds another article, this one starts
        // from the beginning.
        vAudio.setOnClickListener(v -> {
            if (PDAudio.getInstance().getId().equals("" + detailBean.getContentId())) {
                if (PDAudio.getInstance().isPlaying()) {
                    PDAudio.getInstance().pause();
                } else if (PDAudio.getInstance().isPaused()) {
                    PDAudio.getInstance().restart();
                } else {
                    startAudio(detailBean.getContentId(), detailBean.getContentAudioUrl(),
                            detailBean.getTitle(), 0, detailBean.getContentId());
                }
            } else {
                startAudio(detailBean.getContentId(), detailBean.getContentAudioUrl(),
                        detailBean.getTitle(), 0, detailBean.getContentId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vMore.setOnClickListener(v -> {
            showMenuDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vShare.setOnClickListener(v -> {
            showShareDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vSave.setOnClickListener(v -> {
            saveNewsClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vComment.setOnClickListener(v -> {
            startCommentActivity(self(), newsId, detailBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // An empty load-more handler, so a load-more gesture does nothing.
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> {
        });
        // Row clicks are routed by the id of the child view inside the row, not by the row's item
        // type.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            NewsLocalItem item = list.get(position);
            if (item == null) {
                return;
            }
            int id = view.getId();
            switch (id) {
                case R.id.vImageItem:
                case R.id.cl_most_viewed:
                    // The source module is recorded before the jump so the opened article can be
                    // tagged with the list it came from.
                    SensorsUtil.setSourceModule(id == R.id.vImageItem ? "Related Articles" : "Most Viewed");
                    JumpHelper.openNewsDetail(self(), item.getContentId(),
                            item.getType(), -1);
                    break;
                case R.id.vTextItem:
                    JumpHelper.openNewsDetail(self(), item.getContentId(),
                            item.getType(), -1);
                    break;
                case R.id.vLikeView:
                    // A row already marked as clicked is skipped, so the like request is sent at
                    // most once per shown state.
                    if (!item.isCurrentClick()) {
                        likeNews(position);
                    }
                    break;
                case R.id.tv_comment_entrance_detail:
                    startCommentActivity(self(), newsId, detailBean);
                    break;
                case R.id.vWeChat:
                    SensorsUtil.sendEventShareMethod(detailBean, "Text", "WeChat");
                    share2WeChat();
                    break;
                case R.id.vMoments:
                    SensorsUtil.sendEventShareMethod(detailBean, "Text", "Moments");
                    share2Moments();
                    break;
                case R.id.vWeibo:
                    SensorsUtil.sendEventShareMethod(detailBean, "Text", "Weibo");
                    share2Weibo();
                    break;
                case R.id.vTwitter:
                    SensorsUtil.sendEventShareMethod(detailBean, "Text", "Twitter");
                    share2Twitter();
                    break;
                case R.id.vFacebook:
                    SensorsUtil.sendEventShareMethod(detailBean, "Text", "Facebook");
                    share2Facebook();
                    break;
            }
        });
    }


    /**
     * The cache is read on an IO thread. A missing entry or empty data goes straight to a forced
     * network load, and a cached article is shown first and then checked against the network with
     * a non-forced load.
     */
    private void loadDataFromCache() {
        PDThreadPool.getInstance(appExecutors).executeIO(() -> {
            CacheResult result = PDLruCache.with(NormalDetailActivity.this).read(cacheKey + newsId);
            if (result == null) {
                loadData(true);
                return;
            }
            NormalNewsDetailBean data = (NormalNewsDetailBean) result.data;
            if (data == null) {
                loadData(true);
                return;
            }
            appExecutors.mainThread().execute(() -> {
                // A cached entry whose content id differs from newsId is not shown, but the
                // network check below still runs.
                if (data.getContentId().equals(newsId)) {
                    Log.d(TAG, "loadDataFromCache");
                    detailBean = data;
                    // Setting isUpdate makes the next onPageFinished push detailBean into the
                    // page; without it the blank page would stay empty.
                    isUpdate = true;
                    if (isSync) {
                        vProgress.setVisibility(View.GONE);
                    }

                    updateUI(data);

                    // The local or no-local mark decides later behaviour: isNeedUpdate forces a
                    // redraw when nothing is local, and onFail keeps the shown content when
                    // something is.
                    if (TextUtils.isEmpty(data.getContentId())) {
                        setNoLocal();
                    } else {
                        setIsLocal();
                    }
                }
                // Called with false, so the network result is only redrawn and recached when its
                // update time differs from the cached copy.
                loadData(false);
            });
        });
    }

    /**
     * With isRefresh true the result is always drawn and cached. With false, only when
     * isNeedUpdate says it changed; the list below the body is rebuilt by handelData in both
     * cases.
     */
    protected void loadData(boolean isRefresh) {
        NewsDetailImpl.getNormalNewsDetail(newsId, provider,
                new ResultCallBack<NormalNewsDetailBean>() {
                    @Override
                    public void onSuccess(NormalNewsDetailBean bean) {
                        vSmartRefresh.finishLoadMore();
                        if (isSync) {
                            vProgress.setVisibility(View.GONE);
                        }
                        // With no data and nothing local, the no-data view is shown and nothing
                        // else runs.
                        if (bean == null && isNoLocal()) {
                            changeShowView(Constant.NO_DATA_VIEW);
                            return;
                        }
                        // Evaluated before detailBean is replaced, so the new bean is compared
                        // with the one already on screen, usually the cached copy.
                        boolean isUpdate = isNeedUpdate(bean);
                        detailBean = bean;
                        SensorsUtil.sendEventContent(detailBean, "Text");
                        // The field, not the local of the same name, is set here, so
                        // onPageFinished pushes data whether or not the content changed.
                        NormalDetailActivity.this.isUpdate = true;
                        Log.d(TAG, "isUpdate " + isUpdate);
                        Log.d(TAG, "isRefresh " + isRefresh);
                        // Example: cached and network update times are equal and isRefresh is
                        // false, so the page is not reloaded and the cache is not rewritten, but
                        // handelData still refreshes likes and comment count.
                        if (isRefresh || isUpdate) {
                            setIsNet();

                            updateUI(bean);
                            cacheData(bean);
                        }

                        handelData(detailBean);
                        GoogleAnalyticsHelper.getInstance().clickNewsEvent("imageText", bean.getContentId(), bean.getTitle());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                        vProgress.setVisibility(View.GONE);
                        vSmartRefresh.finishLoadMore();
                        // While a local copy is shown, a failure only toasts and the shown content
                        // stays. With nothing local, view state 1121 (no network) or 1122 is shown.
                        if (e instanceof ApiException
                                && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR
                                && isNoLocal()) {
                            changeShowView(Constant.NETWORK_ERROR_VIEW);
                            return;
                        }
                        if (!isNoLocal() || (e instanceof ApiException && !isNoLocal())) {
                            return;
                        }
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                });
    }

    /**
     * The article is not passed to the page here. Reloading the blank page triggers
     * onPageFinished, which reads detailBean through setData2WebView, so detailBean must be set
     * before this call.
     */
    private void updateUI(NormalNewsDetailBean bean) {
        if (nowView != Constant.LAYOUT_VIEW) {
            changeShowView(Constant.LAYOUT_VIEW);
        }
        // The content area stays hidden until changeTextSize has applied the font size, which
        // avoids a redraw at the wrong size.
        if (!isSync) {
            vSmartRefresh.setVisibility(View.GONE);
        }
        Log.d(TAG, "updateUI");
        JSHookAop.loadUrl(mWebView, "file:///android_asset/white/index.html");
        mWebView.loadUrl("file:///android_asset/white/index.html");
        if (detailBean == null) {
            return;
        }
        // Each time the article is drawn, a browsing-history row is written for it.
        insert2DB();
    }

    /**
     * Rebuilds every row below the body from the bean: a like row first, then a titled related
     * block, then a titled most-viewed block, then the comment entry. The adapter picks layouts by
     * the item type values set here.
     */
    private void handelData(NormalNewsDetailBean bean) {
        if (bean == null) {
            return;
        }
        vSave.setChecked(bean.getIsCollect());
        // The toolbar audio button is shown only when the article has an audio URL.
        vAudio.setVisibility(TextUtils.isEmpty(bean.getContentAudioUrl()) ? View.GONE : View.VISIBLE);
        List<NewsLocalItem> newList = new ArrayList<NewsLocalItem>();
        NewsLocalItem handleItem = new NewsLocalItem();
        handleItem.setItemType(1001);
        handleItem.setLikeCount(bean.getPraiseCount());
        // A praise flag of 1 marks the like as already given, which the like click handler then
        // skips.
        handleItem.setCurrentClick(bean.getIsPraise() == 1);
        handleItem.setCanPraise(bean.getCanPraise());
        newList.add(handleItem);
        if (!bean.getRecommends().isEmpty()) {
            NewsLocalItem title = new NewsLocalItem();
            title.setItemType(1003);
            title.setContent("Related Articles");
            newList.add(title);
            for (int i = 0; i < bean.getRecommends().size(); i++) {
                ChannelNewsBean channelItem = bean.getRecommends().get(i);
                NewsLocalItem item = new NewsLocalItem();
                item.setContentId(channelItem.getContentId());
                item.setType(channelItem.getItemType());
                item.setContent(channelItem.getTitle());
                item.setPublishDt(channelItem.getPublishDt());
                item.setCover(channelItem.getCover());
                item.setDuration(channelItem.getDuration());
                // The picture count is set only when a pictures list exists; otherwise the item
                // keeps its default.
                if (channelItem.getPictures() != null) {
                    item.pictrueCnt = channelItem.getPictures().size();
                }
                newList.add(item);
            }
        }
        if (!bean.getMostViewed().isEmpty()) {
            NewsLocalItem title = new NewsLocalItem();
            title.setItemType(1003);
            title.setContent("Most Viewed");
            newList.add(title);
            int size = bean.getMostViewed().size();
            for (int i = 0; i < size; i++) {
                BaseNewsBean channelItem = bean.getMostViewed().get(i);
                NewsLocalItem item = new NewsLocalItem();
                item.setContentId(channelItem.getContentId());
                item.setType(channelItem.getItemType());
                item.setItemType(1008);
                // Only the final entry is flagged last; for example, with 5 most-viewed items the
                // indices run 0 to 4 and only index 4 gets true.
                item.setLast(i == (size - 1));
                item.setPosition(i);
                item.setContent(channelItem.getTitle());
                item.setPublishDt(channelItem.getPublishDt());
                item.setCover(channelItem.getCover());
                newList.add(item);
            }
        }
        NewsLocalItem comment = new NewsLocalItem();
        comment.setItemType(1009);
        // The comment row carries the count as text made by convertNum2Desc rather than as a
        // number.
        comment.setContent(ConvertUtils.convertNum2Desc(bean.getCommentCount()));
        newList.add(comment);
        // The list is cleared and refilled in place, not replaced, because the adapter keeps a
        // reference to this same instance.
        list.clear();
        list.addAll(newList);
        adapter.notifyDataSetChanged();
        vSmartRefresh.finishLoadMoreWithNoMoreData();
    }

    private WebView mWebView;

    /**
     * The page is loaded before the clients are set, so only loads started later, such as the one
     * in updateUI, reach onPageFinished here.
     */
    private void initWebView() {
        mWebView = findViewById(R.id.vDWebView);
        JSHookAop.loadUrl(mWebView, "file:///android_asset/white/index.html");
        mWebView.loadUrl("file:///android_asset/white/index.html");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is needed for both directions of the bridge: evaluateJavascript calls into
        // the page, and the page calls JSApi.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished " + isUpdate);
                // Content is pushed only after a bean has been marked for display; before that,
                // page loads just leave the blank page.
                if (isUpdate) {
                    setData2WebView();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                NormalDetailActivity.this.showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                NormalDetailActivity.this.hideCustomView();
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e(TAG, "message " + consoleMessage.message()
                        + " ; lineNumber " + consoleMessage.lineNumber());
                // Returning true marks the console message as handled after it is logged at error
                // level.
                return true;
            }
        });
        // Page scripts reach the JSApi methods through the "namespace" object.
        mWebView.addJavascriptInterface(new JSApi(), "namespace");
        // Touching the article while the comment box is showing hides the keyboard and moves focus
        // to the root view; returning false lets the WebView still handle the touch.
        mWebView.setOnTouchListener((v, event) -> {
            if (vSendComment.getVisibility() == View.VISIBLE) {
                SystemUtils.hideKeyboard(v);
                vRootView.setFocusable(true);
                vRootView.setFocusableInTouchMode(true);
                vRootView.requestFocus();
            }
            return false;
        });
        // The player's progress callback is set only when the audio button is not visible at this
        // point, before handelData has run; onDestroy removes it again.
        if (vAudio.getVisibility() != View.VISIBLE) {
            PDAudio.getInstance().setOnProgressUpdateListener(progressUpdate = new PDAudio.OnProgressUpdate() {
                @Override
                public void onProgressUpdate(IMediaPlayer mp, long current, long duration) {
                    audioInfoToH5();
                }
            });
        }
    }

    private PDAudio.OnProgressUpdate progressUpdate;
    boolean isUpdate;

    /**
     * The whole bean is serialised to JSON and placed as a literal argument of androidContent, so
     * the page receives an object rather than a string. The audio state is sent right after so the
     * page's player matches PDAudio.
     */
    private void setData2WebView() {
        String content = new Gson().toJson(detailBean);
        runOnUiThread(() -> {
            Log.d(TAG, String.format("javascript:androidContent(%1$s)", content));
             mWebView.evaluateJavascript(String.format("javascript:androidContent(%1$s)", content),
                    value -> AppLog.d(TAG, value));
            audioInfoToH5();
        });
    }


    @Override
    public void onAudioPaused() {
        super.onAudioPaused();
        audioInfoToH5();
    }

    /**
     * The page is told the audio finished before the superclass handles completion.
     */
    @Override
    public void onAudioCompleted() {
        Log.e("----->", "onAudioCompleted: --->播放完成");
        audioCompleteInfoToH5();
        super.onAudioCompleted();
    }

    /**
     * Reports the shared player's id, position, speed and playing flag to the page. Idle, or a
     * position at or past the duration, is reported as position 0 and not playing.
     */
    private void audioInfoToH5() {
        String id = PDAudio.getInstance().getId();
        String progress = "" + PDAudio.getInstance().getCurrent();
        String speed = "" + PDAudio.getInstance().getAudioSpeed();
        boolean isPlay = PDAudio.getInstance().isPlaying();
        if (PDAudio.getInstance().isIdle()) {
            progress = "0";
            isPlay = false;
        }
        // Example: with nothing loaded both values are 0, 0 >= 0 holds, so the page sees progress
        // "0" and isPlay false.
        if (PDAudio.getInstance().getCurrent() >= PDAudio.getInstance().getDuration()) {
            progress = "0";
            isPlay = false;
        }
        AudioInfoToH5Bean bean = new AudioInfoToH5Bean();
        bean.setAudioId(id);
        bean.setProgress(progress);
        bean.setSpeed(speed);
        bean.setIsPlay(isPlay);

        String content = new Gson().toJson(bean);
        runOnUiThread(() -> {
            Log.d(TAG, String.format("javascript:playAudioByApp(%1$s)", content));
             mWebView.evaluateJavascript(String.format("javascript:playAudioByApp(%1$s)", content),
                    value -> AppLog.d(TAG, value));
        });
    }

    /**
     * Only when the player holds this article do playing and paused get their own icons; every
     * other case shows the not-played icon.
     */
    private void audioInfoToDetail() {
        // 根据当前播放音频的id是否等于当前文章的id 来判断是 播放 暂停 还是未播放
        if (PDAudio.getInstance().getId().equals(newsId)) {
            // 播放暂停
            if (PDAudio.getInstance().isPlaying()) {
                vAudio.setImageResource(R.mipmap.audio_ing);
            } else if (PDAudio.getInstance().isPaused()) {
                vAudio.setImageResource(R.mipmap.audio_pause);
            } else {
                vAudio.setImageResource(R.mipmap.audio_un);
            }
        } else {
            vAudio.setImageResource(R.mipmap.audio_un);
        }
    }

    /**
     * Sends a fixed stopped state, position 0 and not playing, under getSaveId instead of the
     * current id, keeping the current speed.
     */
    private void audioCompleteInfoToH5() {
        String id = PDAudio.getInstance().getSaveId();
        String progress = "0";
        String speed = "" + PDAudio.getInstance().getAudioSpeed();
        boolean isPlay = false;
        AudioInfoToH5Bean bean = new AudioInfoToH5Bean();
        bean.setAudioId(id);
        bean.setProgress(progress);
        bean.setSpeed(speed);
        bean.setIsPlay(isPlay);

        String content = new Gson().toJson(bean);
        runOnUiThread(() -> {
            Log.d(TAG, String.format("javascript:playAudioByApp(%1$s)", content));
             mWebView.evaluateJavascript(String.format("javascript:playAudioByApp(%1$s)", content),
                    value -> AppLog.d(TAG, value));
        });
    }

    /**
     * Applies the stored size step to the page through changeFontSize, after converting it with
     * ConvertHelper. When isLoaded is true, the list below the body is rebuilt so it follows the
     * new content height.
     */
    private void changeTextSize(int currentSize, boolean isLoaded) {
        runOnUiThread(() ->
                mWebView.evaluateJavascript(String.format("javascript:changeFontSize('%1$s')",
                        ConvertHelper.getWebTextSize(currentSize)),
                        value -> {
                            AppLog.d(TAG, value);
                            // Reveals the content that updateUI hid, and removes the progress bar,
                            // once the page has taken the font size.
                            if (!isSync && vSmartRefresh.getVisibility() == View.GONE) {
                                vSmartRefresh.setVisibility(View.VISIBLE);
                                vProgress.setVisibility(View.GONE);
                            }
                            if (isLoaded) {
                                // Marks that a size was applied after loading, so the next
                                // changeFontSize report from the page applies the size one more
                                // time.
                                isChangSize = true;
                                handelData(detailBean);
                            }
                        })
        );
    }

    private float density = 0;
    private int measuredHeight = 0;

    /**
     * Sets the WebView height from a value scaled by display density. Non-positive values are
     * ignored; for example, 500 at density 2.75 gives a layout height of 1375.
     */
    protected void getMeasuredHeight(int measuredHeight) {
        if (measuredHeight <= 0) {
            return;
        }
        measuredHeight = (int) (measuredHeight * density);
        this.measuredHeight = measuredHeight;
        ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
        layoutParams.height = measuredHeight;
        mWebView.setLayoutParams(layoutParams);
    }

    @Override
    public void onFloatingSelect(boolean visible) {
        super.onFloatingSelect(visible);
        // A change in the floating player's visibility resends the audio state to the page.
        audioInfoToH5();
    }

    @Override
    public void onFloatingCancel() {
        // The page is told the audio stopped before the superclass cancels the floating player.
        audioCompleteInfoToH5();
        super.onFloatingCancel();
    }

    @Override
    public void onFloatingClick() {
        // A tap on the floating player is passed on only when it holds another article; for this
        // article the tap does nothing.
        if (!PDAudio.getInstance().getContentId().equals(newsId)) {
            super.onFloatingClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialog listeners are removed and the dialogs dropped so that their callbacks cannot
        // reach this activity after it is destroyed.
        super.onDestroy();
        UMShareAPI.get(getApplicationContext()).release();
        if (changeTextSizeDialog != null) {
            changeTextSizeDialog.removeOnDialogClickListener();
            changeTextSizeDialog = null;
        }
        if (shareWithOtherDialog != null) {
            shareWithOtherDialog.removeAllCallBackListener();
            shareWithOtherDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.removeShareCallBackListener();
            shareDialog = null;
        }
        if (mWebView != null) {
            // The page is stopped and replaced with about:blank so any running media or scripts
            // stop.
            mWebView.stopLoading();
            JSHookAop.loadUrl(mWebView, "about:blank");
            mWebView.loadUrl("about:blank");
        }

        if (broadcastManager != null && audioStateReceiver != null) {
            broadcastManager.unregisterReceiver(audioStateReceiver);
        }
        // The listener is removed even if it was never set, in which case progressUpdate is still
        // null.
        PDAudio.getInstance().removeProgressUpdateListener(progressUpdate);
    }


    /**
     * A redraw is needed when nothing local is shown, when nothing has been shown yet, or when the
     * update times differ.
     */
    private boolean isNeedUpdate(NormalNewsDetailBean bean) {
        if (isNoLocal()) {
            return true;
        }
        if (detailBean == null) {
            return true;
        }
        return detailBean.getUpdateDt() != bean.getUpdateDt();
    }

    /**
     * The bean is saved on a disk thread under the same key that loadDataFromCache reads; 864 is
     * passed to load as given.
     */
    private void cacheData(NormalNewsDetailBean bean) {
        appExecutors.diskIO().execute(() ->
                PDLruCache.with(NormalDetailActivity.this).load(864)
                        .save(cacheKey + newsId, bean));
    }


    @Override
    protected void reloadData() {
        // The progress bar is shown, then the forced load redraws the article whatever the cache
        // holds.
        vProgress.setVisibility(View.VISIBLE);
        loadData(true);
    }

    private ShareDialog faceSD;
    private com.tk.global_times.dialog.ShareDialog shareDialog;

    /**
     * The dialog is created once and reused; its callbacks go to shareListener.
     */
    private void showShareDialog() {
        SensorsUtil.sendEventShareClick(detailBean, "Text");
        if (shareDialog == null) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(), newsId);
            shareDialog.addShareCallBackListener(shareListener);
        }
        shareDialog.show();
    }

    private ShareWithOtherDialog shareWithOtherDialog;

    /**
     * The menu dialog shares shareListener with the share sheet and adds menuListener for text
     * size and saving.
     */
    private void showMenuDialog() {
        SensorsUtil.sendEventShareClick(detailBean, "Text");
        if (shareWithOtherDialog == null) {
            shareWithOtherDialog = new ShareWithOtherDialog(self());
            shareWithOtherDialog.addOnDialogClickListener(menuListener);
            shareWithOtherDialog.addShareCallBackListener(shareListener);
        }
        shareWithOtherDialog.show();
    }

    private ChangeTextSizeDialog changeTextSizeDialog;

    private void showChangeTextSizeDialog() {
        if (changeTextSizeDialog == null) {
            // The dialog's selection is set from defaultSize only when it is first created.
            changeTextSizeDialog = new ChangeTextSizeDialog(self());
            changeTextSizeDialog.addOnDialogClickListener(textSizeChangeListener);
            changeTextSizeDialog.setSelect(defaultSize);
        }
        changeTextSizeDialog.show();
    }

    /**
     * The chosen size is saved and applied at once; defaultSize is not changed here, so later
     * automatic reapplication still uses the earlier value.
     */
    ChangeTextSizeDialog.ChangeTextSizeCallBack textSizeChangeListener = textSize -> {
        if (sp != null) {
            sp.edit().putInt("userTextSize", textSize).apply();
        }
        changeTextSize(textSize, false);
    };

    /**
     * The share sheet (ShareDialog) reports its shares itself, so only shares from the menu, which
     * is still showing while its callback runs, are reported here.
     */
    private void pushMenuShareDate() {
        if (shareWithOtherDialog != null && shareWithOtherDialog.isShowing()) {
            SharePushDate.pushShareDate(newsId, provider);
        }
    }

    /**
     * Serves both the share sheet and the menu. Each platform handler records the share, starts
     * it, and reports it only when the menu is open.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Text", "Facebook");
            share2Facebook();
            pushMenuShareDate();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Text", "Twitter");
            share2Twitter();
            pushMenuShareDate();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Text", "WeChat");
            share2WeChat();
            pushMenuShareDate();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Text", "Moments");
            share2Moments();
            pushMenuShareDate();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Text", "Weibo");
            share2Weibo();
            pushMenuShareDate();
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(detailBean, "Text", "System");
            share2System();
            pushMenuShareDate();
        }

        @Override
        public void reportClick() {
            // Reporting needs a signed-in user; otherwise the login screen opens instead.
            if (UserInfo.isIsLogin()) {
                ReportActivity.startReportActivity(NormalDetailActivity.this, detailBean.getContentId());
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
        }
    };

    /**
     * Hands the share URL to the system chooser as plain text.
     */
    private void share2System() {
        if (detailBean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, detailBean.getShareUrl());
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Deleting by content id before inserting keeps one history row per article with the newest
     * save_time. The work runs off the main thread and is tied to the activity lifecycle.
     */
    private void insert2DB() {
        Observable.create((ObservableEmitter<Boolean> e) -> {
            DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from browsingHistory where content_id = ?",
                    new Object[]{detailBean.getContentId()});

            ContentValues values = new ContentValues();

            values.put("content_id", detailBean.getContentId());
            // This screen always records content type 1 in the history row.
            values.put("content_type", 1);
            values.put("title", detailBean.getTitle());
            values.put("cover", detailBean.getCover());
            values.put("save_time", System.currentTimeMillis());
            db.insert("browsingHistory", null, values);
            e.onNext(true);
        })
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.io2main())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onFail(Throwable e) {
                        Log.e(TAG, "save 2 DB fail err msg = " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                    }
                });
    }

    /**
     * A blank or whitespace-only comment is not sent; the text is trimmed before sending.
     */
    protected void commentNews() {
        if (TextUtils.isEmpty(vInputComment.getText().toString().trim())) {
            return;
        }
        CommentImpl.commentNews(newsId, vInputComment.getText().toString().trim(), "", "", provider,
                new ResultCallBack<NewsCommentChildBean>() {
                    @Override
                    public void onSuccess(NewsCommentChildBean bean) {
                        // The comment text is read for the event before the input is cleared;
                        // after setText(null) it would be empty.
                        SensorsUtil.sendEventCommentSuccess(detailBean, "Text",
                                vInputComment.getText().toString().trim());
                        vInputComment.setText(null);
                        SystemUtils.hideKeyboard(vInputComment);
                        NormalDetailActivity.this.toast("Success");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
    }

    protected void commentNewsFocusOn() {
        super.commentNewsFocusOn();
        SensorsUtil.sendEventCommentClick(detailBean, "Text");
    }

    /**
     * On success the row is marked liked and its count is raised locally by one, for example 41 to
     * 42, without reloading the article.
     */
    private void likeNews(int position) {

        SensorsUtil.sendEventPraise(detailBean, "Text");
        AppriseImpl.likeNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                list.get(position).setCurrentClick(true);
                list.get(position).setLikeCount(list.get(position).getLikeCount() + 1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    ShareWithOtherDialog.OnDialogClickListener menuListener = new ShareWithOtherDialog.OnDialogClickListener() {
        @Override
        public void setTextClick() {
            showChangeTextSizeDialog();
        }

        @Override
        public void saveClick() {
            // The menu does not touch the checkbox, so it is flipped here first; saveNewsClick
            // then reads the new state as the user's choice.
            vSave.setChecked(!vSave.isChecked());
            saveNewsClick();
        }
    };

    /**
     * The checkbox state is the desired state: checked means save, unchecked means remove. Without
     * sign-in the box is unchecked and the login screen opens.
     */
    private void saveNewsClick() {
        if (UserInfo.isIsLogin()) {
            // The box is disabled until the request returns, so repeated taps cannot send
            // overlapping save and remove requests.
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
     * Success leaves the box unchecked, failure leaves it checked, and both enable it again.
     */
    private void cancelSavesNews() {
        CollectionImpl.delCollectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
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

    /**
     * Success shows the saved toast and leaves the box checked, failure leaves it unchecked, and
     * both enable it again.
     */
    private void saveThisNews() {
        CollectionImpl.collectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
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
        // Text is the title, or the default share title when empty, then CRLF and the share URL.
        String s = (TextUtils.isEmpty(detailBean.getTitle()) ? getResources().getString(R.string.default_share_title) : detailBean.getTitle())
                + "\r\n" + detailBean.getShareUrl();
        UMImage image;
        // Without a cover, the bundled default share icon is used as the image.
        if (TextUtils.isEmpty(detailBean.getCover())) {
            image = new UMImage(this, R.mipmap.default_share_icon);
        } else {
            image = new UMImage(this, detailBean.getCover());
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.SINA).withMedia(image).withText(s).share();
    }

    private void share2Moments() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(getWebData()).share();
    }

    /**
     * Needs a non-null detailBean; both callers check it first. Empty title, cover or introduction
     * fall back to the default resources.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(detailBean.getShareUrl());
        web.setTitle(TextUtils.isEmpty(detailBean.getTitle()) ? getResources().getString(R.string.default_share_title) : detailBean.getTitle());
        if (!TextUtils.isEmpty(detailBean.getCover())) {
            web.setThumb(new UMImage(this, detailBean.getCover()));
        } else {
            web.setThumb(new UMImage(this, R.mipmap.default_share_icon));
        }
        web.setDescription(TextUtils.isEmpty(detailBean.getIntroduction()) ?
                getResources().getString(R.string.default_share_desc) :
                detailBean.getIntroduction());
        return web;
    }

    private void share2WeChat() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(getWebData()).share();
    }

    /**
     * With a cover, ShareHelper shares picture and link together; without one, the bundled default
     * icon is used. A share URL that is not a valid URL ends in the catch and nothing is shared.
     */
    private void share2Twitter() {
        if (detailBean == null) {
            return;
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(self());
        builder.text(detailBean.getTitle() + "\r\n");
        try {
            builder.url(new URL(detailBean.getShareUrl()));
            if (!TextUtils.isEmpty(detailBean.getCover())) {
                ShareHelper.sharePic2Twitter(self(), builder, detailBean.getCover(), detailBean.getTitle() + "\r\n", new URL(detailBean.getShareUrl()));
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
        if (detailBean == null || faceSD == null) {
            return;
        }
        // Unlike the other platforms, this one shares getShareGTWebUrl rather than getShareUrl.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(detailBean.getShareGTWebUrl())).build();
        faceSD.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private WebChromeClient.CustomViewCallback mCallBack;

    /**
     * The window is allowed to draw past system bar limits, the article is hidden and the page's
     * video view fills videoContainer; the callback is kept for hideCustomView.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        vSmartRefresh.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        videoContainer.addView(view);
        mCallBack = callback;
    }

    private void hideCustomView() {
        // Returning from fullscreen forces portrait, restores the window flags, tells the page the
        // custom view is gone, then shows the article again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (mCallBack != null) {
            mCallBack.onCustomViewHidden();
        }
        vSmartRefresh.setVisibility(View.VISIBLE);
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the system bars are hidden for fullscreen video; in portrait they are reset
        // and content fits the system windows again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        } else {
            ImmersionBar.with(this).reset().fitsSystemWindows(true).init();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen asks the page to close its video through closeVideo.
        closeMedia();
    }

    private void closeMedia() {
        if (mWebView == null) {
            return;
        }
        JSHookAop.loadUrl(mWebView, "javascript:closeVideo()");
        mWebView.loadUrl("javascript:closeVideo()");
    }

    /**
     * The toast and its inflated view are made once and reused; the text view is set to the screen
     * width minus 60dp, for example 1080 minus 180 at density 3 gives 900.
     */
    protected void iconToast() {
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (toastView == null) {
            toastView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.toast_icon_layout, null);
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
        // Assets are taken from the current Resources object.
        return getResources().getAssets();
    }

    /**
     * Holds the last audio message parsed from the page.
     */
    H5ToAppAudioBean bean;
    boolean isChangSize = false;

    public class JSApi {
        @JavascriptInterface
        public void openLink(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            runOnUiThread(() -> NormalWebActivity.startNormalWebActivity(self(), url));
        }

        /**
         * Expects "contentId,type". For example "123,3" opens article 123 as type 3, "123,x" falls
         * back to type 1, and a string without a comma is ignored.
         */
        @JavascriptInterface
        public void openAppNews(String s) {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            runOnUiThread(() -> {
                if (s.contains(",")) {
                    String[] split = s.split(",");
                    if (split.length >= 2) {
                        String contentId = split[0];
                        int type = 1;
                        try {
                            type = Integer.parseInt(split[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JumpHelper.openNewsDetail(self(), contentId, type, -1);
                    }
                }
            });
        }

        /**
         * Opens the image viewer over the article's picture list, starting at the tapped image;
         * nothing opens when the article has no pictures.
         */
        @JavascriptInterface
        public void showBigImage(String image) {
            Log.d("ttt", "js调用我了" + image.toString());
            runOnUiThread(() -> {
                if (image instanceof String) {
                    List<PictureBean> pic = detailBean.getPictures();
                    if (pic == null || pic.size() == 0) {
                        return;
                    }
                    NormalImageDetailActivity.startImageDetailActivity(NormalDetailActivity.this, pic, image.toString(), newsId);
                }
            });
        }

        /**
         * After androidContent the page reports back and the stored size is applied with a list
         * rebuild. After changeFontSize it is applied once more only when isChangSize is set, and
         * the flag is then cleared so this does not loop.
         */
        @JavascriptInterface
        public void introductionSwitch(int state, String from) {
            Log.d(TAG, "introductionSwitch，-> " + state + "from:" + from);
            runOnUiThread(() -> {
                if ("androidContent".equals(from)) {
                    changeTextSize(defaultSize, true);
                } else if ("changeFontSize".equals(from)) {
                    if (isChangSize) {
                        changeTextSize(defaultSize, false);
                        isChangSize = false;
                    }
                }
            });
        }

        @JavascriptInterface
        public void jumpToUserHome(String userId) {
            AppLog.d(TAG, "jumpToUserHome-> " + userId);
            runOnUiThread(() -> {
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                HaoDetailActivity.startHaoDetailActivity(self(), userId);
            });
        }

        /**
         * With no audio loaded, the id and speed are stored for later; with this id loaded, the
         * speed is applied at once; any other id is ignored.
         */
        @JavascriptInterface
        public void audioSetSpeed(String id, float speed) {
            Log.d(TAG, "audioSetSpeed-> " + speed);
            runOnUiThread(() -> {
                if (PDAudio.getInstance().getId().isEmpty()) {
                    PDAudio.getInstance().setSaveId(id);
                    PDAudio.getInstance().setSpeed(speed);
                } else if (PDAudio.getInstance().getId().equals(id)) {
                    PDAudio.getInstance().setSpeed(speed);
                }
            });
        }


        /**
         * A message that fails to parse becomes an empty bean, so the checks below still run on
         * defaults.
         */
        @JavascriptInterface
        public void audioChangeInfo(String obj) {
            Log.d(TAG, "audioChangeInfo-> " + obj);
            Gson gson = new Gson();
            H5ToAppAudioBean parsed = null;
            try {
                parsed = gson.fromJson(obj, H5ToAppAudioBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final H5ToAppAudioBean bean = parsed != null ? parsed : new H5ToAppAudioBean();
            NormalDetailActivity.this.bean = bean;

            runOnUiThread(() -> {
                // For the loaded audio, an isPlay of 0 pauses, 1 resumes, and 2 seeks and then
                // resumes; the speed is applied in all of these cases.
                if (PDAudio.getInstance().getId().equals(bean.getAudioId())) {
                    if (bean.getIsPlay() == 0) {
                        pauseAudio();
                    } else if (bean.getIsPlay() == 1) {
                        resumeAudio();
                    } else if (bean.getIsPlay() == 2) {
                        // The page sends progress in seconds and the player takes milliseconds, so
                        // 12.5 becomes a seek to 12500.
                        PDAudio.getInstance().seekTo((long) (bean.getProgress() * 1000));
                        resumeAudio();
                    }
                    PDAudio.getInstance().setSpeed(bean.getSpeed());
                } else if (bean.getIsPlay() == 1) {
                    startAudio(bean.getAudioId(), bean.getSource(), bean.getTitle(),
                            bean.getDuration(), bean.getContentId());
                    PDAudio.getInstance().setSpeed(bean.getSpeed());
                    PDAudio.getInstance().setH5FirstPlayAudio(true);
                    PDAudio.getInstance().setAudioProgress((long) (bean.getProgress() * 1000));
                }
            });
        }
    }

    @Override
    protected void switchInputMode(boolean isInputMode) {
        super.switchInputMode(isInputMode);
        // The function bar is hidden while the comment input is active and shown again when it
        // closes.
        vFunctionBar.setVisibility(isInputMode ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_detail;
    }
}
