/*
 * Shows a paged, pull-to-refresh list of video news in which each fetched record becomes two
 * adjacent rows: a player row followed by that record's info row. The first page is cached in
 * SharedPreferences and shown from the cache at start, then replaced by the network result; later
 * pages are appended when the adapter asks for more. Row clicks open the detail screen, share,
 * like or save an item, and the list entry is updated only after the server call succeeds. The one
 * shared player from VideoPlayerManager is paused, resumed, released or reset from lifecycle,
 * visibility and recycling callbacks. shareBean carries the item being shared from the click that
 * picks it to the share method that sends and clears it.
 */
package com.tk.global_times.main.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.exo_player_library.utils.VideoPlayUtils;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.api.AppriseImpl;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.VideoNewsBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.search.SearchActivity;
import com.tk.global_times.main.video.adapter.VideoAdapter;
import com.tk.global_times.main.video.adapter.VideoHolder;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.base.Constant;
import com.tk.view_library.base.ImmersionBaseFragment;
import com.tk.view_library.refresh.adapter.CustomLoadMoreView;
import com.tk.view_library.refresh.header.GTHeader;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频片段 视频显示
 */
public class VideoFragment extends ImmersionBaseFragment {

    private View vSearch;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    private VideoAdapter adapter;
    /**
     * Backing list owned by the adapter, holding pairs built by handleData: even indexes are
     * player rows and odd indexes are the original records that carry like and save state.
     * Example: 3 records give 6 entries, and the record at index 3 plays in the row at index 2.
     */
    private List<VideoNewsBean> list = new ArrayList<>();
    /**
     * Last page number reported by the server; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Info-row index of the item opened in the detail screen, or -1 when none is pending; onResume
     * and the update*Status methods read it.
     */
    private int clickPosition = -1;
    /**
     * Set to false only when the detail screen opens with the shared-element transition, so
     * onPause passes false to the player manager and onResume resets the preview of that row.
     */
    private boolean isReset = true;
    /**
     * Running sum of vertical scroll deltas, used to hide the refresh banner once the list moves
     * down.
     */
    private double scrollDistance;
    private View vRefreshTop;
    /**
     * True from the header's start animation until it finishes; while true, the banner's
     * translation is frozen and scrolling does not hide it.
     */
    private boolean inRefresh = false;
    private View vIcon;
    private com.tk.global_times.dialog.ShareDialog shareDialog;
    private VideoNewsBean shareBean;
    private ShareDialog faceSD;
    /**
     * Mirrors setUserVisibleHint; error toasts and the update badge are shown only while this is
     * true.
     */
    private boolean isVisibleToUser;
    private SharedPreferences sp;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView(View view) {
        vSearch = view.findViewById(R.id.vSearch);
        vRecyclerView = view.findViewById(R.id.vRecyclerView);
        vSmartRefresh = view.findViewById(R.id.vSmartRefresh);
        vRefreshTop = view.findViewById(R.id.vRefreshTop);
        vIcon = view.findViewById(R.id.vIcon);
    }

    /**
     * Builds the adapter over the shared list, shows the cached first page, then requests page 1
     * from the network, in that order so that cached rows appear before the request returns.
     */
    @Override
    protected void initData() {
        //初始化FaceBook分享
        faceSD = new ShareDialog(this);
        // Passes the list view to the base class, which changeShowView uses to swap in the
        // no-data, error or content view.
        setReplaceView(vRecyclerView);
        adapter = new VideoAdapter(list);
        adapter.bindToRecyclerView(vRecyclerView);
        adapter.addCLickListener(clickListener);
        // Paging comes from the adapter's load-more footer; the SmartRefresh layout is kept for
        // pull-to-refresh only, so its own load-more is disabled below.
        adapter.setEnableLoadMore(true);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        vSmartRefresh.setRefreshHeader(new GTHeader(getActivity()));
        vSmartRefresh.setEnableLoadMore(false);
        vRecyclerView.setFocusable(false);
        // Turning off change animations keeps notifyItemChanged after a like or save from
        // cross-fading the row.
        if (vRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) vRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(manager);
        vRecyclerView.setAdapter(adapter);
        gson = new Gson();
        sp = MyApplication.getContext().getSharedPreferences("channelNewsVideo", Context.MODE_PRIVATE);
        loadFromCache();
        loadData(page);
    }

    /**
     * Reads the first page saved by save2Db and fills the list from it. An empty string, a parse
     * error or zero records leave the list untouched, and page stays 1.
     */
    private void loadFromCache() {
        String s = sp.getString("channelNewsVideo", "");
        if (!TextUtils.isEmpty(s)) {
            PageBean<VideoNewsBean> pageBean = null;
            try {
                pageBean = gson.fromJson(s, new TypeToken<PageBean<VideoNewsBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pageBean != null) {
                List<VideoNewsBean> records = pageBean.getRecords();
                // records comes from the parsed bean as is and is not checked for null here.
                if (records.size() > 0) {
                    handleData(records);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Appends two entries per record: a new player entry that copies only the video URL, duration,
     * cover, title and publish time with the player flag set, then the record itself with the flag
     * cleared. The adapter tells the rows apart by this flag, and position - 1 from an info row is
     * its player row.
     */
    private void handleData(List<VideoNewsBean> records) {
        for (int i = 0; i < records.size(); i++) {
            VideoNewsBean item = records.get(i);
            item.setPlayer(false);
            VideoNewsBean playBean = new VideoNewsBean();
            playBean.setVideoUrl(item.getVideoUrl());
            playBean.setDuration(item.getDuration());
            playBean.setCover(item.getCover());
            playBean.setTitle(item.getTitle());
            playBean.setPublishDt(item.getPublishDt());
            playBean.setPlayer(true);
            list.add(playBean);
            list.add(item);
        }
    }

    /**
     * Stores page 1 as JSON under the same key loadFromCache reads; sp and gson are created here
     * if initData has not yet set them.
     */
    private void save2Db(PageBean<VideoNewsBean> data) {
        if (sp==null) {
            sp = MyApplication.getContext().getSharedPreferences("channelNewsVideo", Context.MODE_PRIVATE);
        }
        if (gson==null) {
            gson=new Gson();
        }
        sp.edit().putString("channelNewsVideo",gson.toJson(data)).apply();
    }

    /**
     * Requests one page. For page 1 the result replaces the list and the cache, and for later
     * pages it is appended. The refresh header and load-more footer are closed in both the success
     * and failure paths.
     */
    private void loadData(final int currentPage) {
        ChannelImpl.loadVideoList(currentPage, provider, new ResultCallBack<PageBean<VideoNewsBean>>() {
            @Override
            public void onSuccess(PageBean<VideoNewsBean> data) {
                if (currentPage == 1) {
                    // The badge count of 15 is passed only when the fragment is visible and hosted
                    // by MainActivity.
                    if (isVisibleToUser && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showUpdateLabel(15);//显示小红点
                    }
                    vSmartRefresh.finishRefresh(); //关闭刷新
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreComplete();
                }
                if (data.getRecords().size() > 0) {
                    // Taken before any clearing, so it marks where appended rows begin; on page 1
                    // the full notify below is used, so the value does not matter there.
                    int startPosition = list.size();
                    if (currentPage == 1) {
                        save2Db(data);
                        list.clear(); //清空之前的
                    }
                    page = data.getCurrent();
                    handleData(data.getRecords());
                    // A full rebind is used for page 1 or when nothing is playing; while a video
                    // plays, only the new range is inserted so the playing row is not rebound and
                    // its playback is not interrupted.
                    if (currentPage == 1 || VideoPlayerManager.getInstance().getVideoPlayer() == null || !VideoPlayerManager.getInstance().getVideoPlayer().isPlaying()) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(startPosition, list.size() - startPosition);
                    }
                    if (currentPage == 1) {
                        // Stops the load-more footer from firing when page 1 does not fill the
                        // screen.
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                } else {
                    // Zero records means there are no more pages, so the footer shows its end
                    // state; on page 1 the current list stays as it was.
                    adapter.loadMoreEnd();
                }
                // The no-data view is shown only when page 1 left the list empty. Example: an
                // empty page 1 with cached rows still shows the cached rows.
                if (currentPage == 1 && list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable e) {
                try {
                    // Toasting is wrapped because the fragment may be detached when the callback
                    // arrives.
                    if (isVisibleToUser) {
                        VideoFragment.this.toast(e.getMessage());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (currentPage == 1) {
                    vSmartRefresh.finishRefresh(); //关闭刷新
                    // Rows already on screen, from the cache or an earlier load, are kept, and the
                    // error page is used only for an empty list; a connection error code selects
                    // the network-error view.
                    if (list.size() == 0) {
                        if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                            changeShowView(Constant.NETWORK_ERROR_VIEW);
                        } else {
                            changeShowView(Constant.LOAD_FAIL_VIEW);
                        }
                    }
                } else {
                    // A failed later page marks the footer as failed only if a load-more is in
                    // progress.
                    if (adapter.isLoading()) {
                        adapter.loadMoreFail();
                    }
                }
            }
        });
    }

    @Override
    protected void reloadData() {
        // Triggers the refresh listener set in initListener, so reload goes through the same
        // release-and-load-page-1 path as a pull.
        vSmartRefresh.autoRefresh();
    }

    @Override
    protected void initListener() {
        vSearch.setOnClickListener(v -> {
            //发送search点击事件：
            startActivity(new Intent(getActivity(), SearchActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The position is an index into list: the comment icon opens details scrolled to comments,
        // the title opens them normally, and the like, save and share icons act on that entry.
        // Liking needs no login, while saving sends a logged-out user to the login screen.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            VideoNewsBean element = list.get(position);
            if (element == null) return;
            switch (view.getId()) {
                case R.id.vCommentIcon://评论
                    startVideoDetailActivity(position, element.getVideoUrl(), element.getContentId(), true);
                    break;
                case R.id.vTitle:
                    //发送点击事件：
                    SensorsUtil.setSourceModule("VideoList");
                    startVideoDetailActivity(position, element.getVideoUrl(), element.getContentId(), false);
                    break;
                case R.id.vShareIcon://分享
                    shareBean = element;
                    showShareDialog();
                    break;
                case R.id.vLikeIcon://喜欢
                    if (element.isPraise()) {
                        noLikeNews(position, element.getContentId());
                    } else {
                        likeNews(position, element.getContentId());
                    }

                    break;
                case R.id.vSaveIcon://收藏
                    if (UserInfo.isIsLogin()) {
                        if (element.isCollection()) {
                            cancelSavesNews(position, element.getContentId());
                        } else {
                            saveThisNews(position, element.getContentId());
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
            }
        });
        vSmartRefresh.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // Once the header is released below 70% of its height, the spinning icon stops;
                // below 1% the banner is hidden.
                if (!isDragging && percent < 0.7) {
                    vIcon.clearAnimation();
                }
                if (!isDragging && percent < 0.01) {
                    vRefreshTop.setVisibility(View.GONE);
                } else {
                    if (vRefreshTop.getVisibility() != View.VISIBLE) {
                        vRefreshTop.setVisibility(View.VISIBLE);
                    }
                    // Clamped so the banner slides at most 63 dp. Example: percent 0.5 moves it
                    // half of 63 dp, converted to pixels.
                    if (percent > 1) {
                        percent = 1;
                    }
                    if (!inRefresh) {
                        vRefreshTop.setTranslationY(percent * ConvertUtils.dp2px(63));
                    }
                }
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
                // Marks the refresh as running and starts the rotate animation on the banner icon;
                // onHeaderFinish clears the flag.
                inRefresh = true;
                Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                vIcon.startAnimation(operatingAnim);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                inRefresh = false;
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        // Releases the shared player before reloading, because page 1 replaces every row,
        // including any that was playing.
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            //刷新
            VideoPlayerManager.getInstance().releaseVideoPlayer();
            loadData(1);
        });
        adapter.setOnLoadMoreListener(() -> {
            // Asks for the page after the last one the server reported.
            loadData(page + 1);
        }, vRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        // Load-more starts while 30 items are still left below the visible ones.
        adapter.setPreLoadNumber(30);

        // When a row's holder is recycled and its player is the one the manager holds, the
        // manager's player is released so playback does not outlive the row.
        vRecyclerView.setRecyclerListener(holder -> {
            ExoUserPlayer player = ((VideoHolder) holder).getUserPlayer();
            if (player != null) {
                if (VideoPlayerManager.getInstance().getVideoPlayer() == player) {
                    VideoPlayerManager.getInstance().releaseVideoPlayer();
                }
            }
        });
        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward movement makes the sum positive; the banner is hidden then unless
                // a refresh is running.
                if (dy != 0) {
                    scrollDistance += dy;
                    if (scrollDistance > 0 && !inRefresh && vRefreshTop.getVisibility() == View.VISIBLE) {
                        vRefreshTop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //item点击回调
    private VideoAdapter.ClickListener clickListener = new VideoAdapter.ClickListener() {
        @Override
        public void click(int position, int type) {
            if (getActivity() == null) {
                return;
            }
            // In landscape, the back action is sent to the player manager before sharing.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                VideoPlayerManager.getInstance().onBackPressed();
            }
            shareBean = list.get(position);
            // Types 0 to 4 choose Facebook, Twitter, WeChat, Moments or Weibo; any other value
            // sets shareBean but sends nothing.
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
        }

        @Override
        public void playItem(int playIndex) {
            // Records the index the adapter reports as playing.
            VideoFragment.this.playIndex = playIndex;
        }
    };
    private int playIndex = -1;

    /**
     * Opens the detail screen for an info row. When the row just above it is the player whose view
     * tag matches, the video view is used as a shared element named "viewPost", and the current
     * playback position is passed so the detail screen can continue from it; otherwise a plain
     * start is used.
     */
    private void startVideoDetailActivity(int position, String url, String newsId, boolean isComment) {
        if (getActivity() == null) {
            return;
        }
        // Saved so that onResume and the status updates from the detail result can find this row.
        clickPosition = position;
        // Autoplay is turned off so the list does not start another video while the detail screen
        // is shown.
        adapter.setAutoPlay(false);
        ExoUserPlayer player = VideoPlayerManager.getInstance().getVideoPlayer();
        if (player == null) {
            VideoDetailActivity.startVideoDetailActivityForResult(getActivity(), newsId, url, isComment, CommonType.VIDEO_PLAYER_SAVE_RESULT_CODE);
        } else {
            int tag=-1;
            try {
                // The player view's tag holds its row index as a string; if it is missing or not a
                // number, tag stays -1 and the plain start is used.
                tag= Integer.parseInt((String)player.getVideoPlayerView().getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //当position-1与现在的tag相等时
            if (tag == position-1&&adapter.getViewByPosition(position-1,R.id.vVideo)!=null) {
                //----退出动画
                isReset = false;
                long currentIndex = player.getCurrentPosition();
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        new Pair<>(adapter.getViewByPosition(position-1, R.id.vVideo), "viewPost")
                );
                intent.putExtra("newsId", newsId);
                intent.putExtra("currentIndex", currentIndex);
                intent.putExtra("videoUrl", url);
                intent.putExtra(VideoDetailActivity.SCROLL_2_COMMENT, isComment);
                ActivityCompat.startActivityForResult(getActivity(), intent, CommonType.VIDEO_PLAYER_SAVE_RESULT_CODE, transitionActivityOptions.toBundle());
            } else {
                VideoDetailActivity.startVideoDetailActivityForResult(getActivity(), newsId, url, isComment, CommonType.VIDEO_PLAYER_SAVE_RESULT_CODE);
            }
        }
    }

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //显示分享弹窗
    private void showShareDialog() {
        //发送分享事件：
        SensorsUtil.sendEventShareClick(shareBean, "Video");
        if (getActivity() == null) {
            return;
        }
        // The dialog reports the share for the contentId it is built with, so each share builds
        // its own for the item shared. Dismissing it clears shareBean.
        shareDialog = new com.tk.global_times.dialog.ShareDialog(getActivity(), shareBean.getContentId());
        shareDialog.addShareCallBackListener(shareListener);//添加回调
        shareDialog.setOnDismissListener(dialogInterface -> {
            shareBean = null;
        });
        shareDialog.show();
    }

    /**
     * Sends the share URL as plain text through the system chooser; unlike the other share
     * methods, this one leaves shareBean set until the dialog is dismissed.
     */
    private void share2System() {
        if (shareBean != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBean.getShareUrl());
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Shares a web card with Weibo, falling back to the default title string when the title is
     * empty, then clears shareBean so a repeated tap without a new pick does nothing.
     */
    private void share2Weibo() {
        if (getActivity() == null || shareBean == null) {
            return;
        }
        ShareAction mShareAction = new ShareAction(getActivity());//开始构建
        mShareAction.setPlatform(SHARE_MEDIA.SINA);
        mShareAction.withMedia(getWebData())
                .withText(TextUtils.isEmpty(shareBean.getTitle()) ? MyApplication.getContext().getResources().getString(R.string.default_share_title) : shareBean.getTitle())
                .share();
        shareBean = null;
    }

    /**
     * Shares the item as a video card to WeChat Moments and clears shareBean afterward.
     */
    private void share2Moments() {
        if (getActivity() == null || shareBean == null) {
            return;
        }
        final ShareAction mShareAction = new ShareAction(getActivity());//开始构建
        mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        mShareAction.withMedia(getShareVideoData())
                .share();
        shareBean = null;
    }

    /**
     * Builds the video card from shareBean, which must be non-null. The title, thumbnail and
     * description each fall back to a default resource when empty.
     */
    private UMVideo getShareVideoData() {
        UMVideo video = new UMVideo(shareBean.getShareUrl());
        video.setTitle(TextUtils.isEmpty(shareBean.getTitle()) ? MyApplication.getContext().getResources().getString(R.string.default_share_title) : shareBean.getTitle());
        if (!TextUtils.isEmpty(shareBean.getCover())) {
            video.setThumb(new UMImage(getActivity(), shareBean.getCover()));//缩略图
        } else {
            video.setThumb(new UMImage(getActivity(), R.mipmap.default_share_icon));//缩略图
        }
        video.setDescription(TextUtils.isEmpty(shareBean.getIntroduction()) ? MyApplication.getContext().getResources().getString(R.string.default_share_desc) : shareBean.getIntroduction());
        return video;
    }

    /**
     * Builds the same fallback-filled fields as getShareVideoData, but as a web link card, for
     * Weibo.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(shareBean.getShareUrl());
        web.setTitle(TextUtils.isEmpty(shareBean.getTitle()) ? MyApplication.getContext().getResources().getString(R.string.default_share_title) : shareBean.getTitle());
        if (!TextUtils.isEmpty(shareBean.getCover())) {
            web.setThumb(new UMImage(getActivity(), shareBean.getCover()));//缩略图
        } else {
            web.setThumb(new UMImage(getActivity(), R.mipmap.default_share_icon));//缩略图
        }
        web.setDescription(TextUtils.isEmpty(shareBean.getIntroduction()) ? MyApplication.getContext().getResources().getString(R.string.default_share_desc) : shareBean.getIntroduction());
        return web;
    }

    private void share2WeChat() {
        if (getActivity() == null || shareBean == null) {
            return;
        }
        final ShareAction mShareAction = new ShareAction(getActivity());//开始构建
        mShareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        mShareAction.withMedia(getShareVideoData())
                .share();
        shareBean = null;
    }

    /**
     * Builds a tweet with the title and share URL. With a cover, the helper shares that picture;
     * without one, it uses a resource URI for the default icon. A malformed URL only prints the
     * stack trace, and shareBean is cleared either way.
     */
    private void share2Twitter() {
        if (getActivity() == null || shareBean == null) {
            return;
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(getActivity());
        builder.text(shareBean.getTitle() + "\r\n");
        try {
            builder.url(new URL(shareBean.getShareUrl()));
            if (!TextUtils.isEmpty(shareBean.getCover())) {
                ShareHelper.sharePic2Twitter(getActivity(),builder,shareBean.getCover(),shareBean.getTitle()+"\r\n",new URL(shareBean.getShareUrl()));
            }else {
                Uri uri = Uri.parse("android.resource://com.forhy.clobaltimes/" + R.mipmap.default_share_icon);
                builder.image(uri);
                ShareHelper.ShareToTwitter(requireContext(),shareBean.getTitle()+"\r\n",uri,new URL(shareBean.getShareUrl()));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        shareBean = null;
    }

    /**
     * Shares a link to the item's GT web URL in the Facebook dialog created in initData; AUTOMATIC
     * mode lets the SDK choose how the dialog is shown.
     */
    private void share2Facebook() {
        if (getActivity() == null || shareBean == null) {
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareBean.getShareGTWebUrl()))
                .build();
        faceSD.show(content, ShareDialog.Mode.AUTOMATIC);
        shareBean = null;
    }

    /**
     * When no detail screen is pending and MainActivity's last clicked index is 1, playback is
     * paused while state is saved. A missing player or another host activity throws inside the try
     * and is only printed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (clickPosition == -1) {
            try {
                if (((MainActivity) getActivity()).getLastClickIndex() == 1) {
                    VideoPlayerManager.getInstance().getVideoPlayer().getVideoPlayerView().getPlaybackControlView().pauseVideo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops autoplay, and in portrait only, pauses the shared player, passing isReset. It also
     * closes any open refresh or load-more spinner so that neither is still showing when the
     * fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.setAutoPlay(false);
        }
        if (getActivity() != null && !VideoPlayUtils.isLand(getActivity())) {
            VideoPlayerManager.getInstance().onPause(isReset);
        }
        if (vSmartRefresh != null) {
            vSmartRefresh.finishRefresh();//结束刷新
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    /**
     * The shared player is destroyed and the adapter's click listener is detached before the view
     * hierarchy goes away.
     */
    @Override
    public void onDestroyView() {
        VideoPlayerManager.getInstance().onDestroy();
        adapter.removeClickListener();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape, the player is only resumed and the list is left alone.
        if (getActivity()!=null&&VideoPlayUtils.isLand(getActivity())) {
            VideoPlayerManager.getInstance().onResume();
            return;
        }
        // Autoplay follows the Wi-Fi setting, and any player from before the pause is released so
        // rows start fresh.
        adapter.setAutoPlay(UserInfo.isAutoPlayInWifi());
        VideoPlayerManager.getInstance().releaseVideoPlayer(); //释放播放器
        VideoPlayerManager.getInstance().onResume();
        // Returning from the detail screen: if the transition was used, the player of the row
        // above the clicked info row is reset and its preview is shown again. A full rebind then
        // picks up like and save changes, and clickPosition goes back to -1.
        if (clickPosition != -1) {
            if (!isReset) {
                isReset = true;
                try {
                    RecyclerView.ViewHolder viewHolder = vRecyclerView.findViewHolderForLayoutPosition(clickPosition - 1);
                    if (viewHolder instanceof VideoHolder) {
                        ((VideoHolder) viewHolder).getVideoPlayer().resets();
                        ((VideoHolder) viewHolder).getVideoPlayer().getComponentListener().showPreview(0, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
            clickPosition = -1;
        }
    }

    /**
     * May run before the view exists, hence the adapter check. Becoming hidden pauses the playing
     * video and disables autoplay, while becoming visible restores autoplay from the Wi-Fi
     * setting.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser && VideoPlayerManager.getInstance().getVideoPlayer() != null && VideoPlayerManager.getInstance().getVideoPlayer().isPlaying()) {
            VideoPlayerManager.getInstance().getVideoPlayer().getVideoPlayerView().getPlayerView().pauseVideo(); //暂停
        }
        if (adapter != null) {
            if (isVisibleToUser) {
                adapter.setAutoPlay(UserInfo.isAutoPlayInWifi());
            } else {
                adapter.setAutoPlay(false);
            }
        }
    }


    //点赞这条新闻
    private void likeNews(int position, String contentId) {
        //发送点赞事件：
        SensorsUtil.sendEventPraise(list.get(position), "Video");
        AppriseImpl.likeNews(contentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                list.get(position).setIsPraise(true);
                list.get(position).setPraiseCount(list.get(position).getPraiseCount() + 1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                if (isVisibleToUser) {
                    VideoFragment.this.toast(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the unlike, then on success clears the flag and subtracts 1 from the count; the count
     * is not checked against zero here.
     */
    private void noLikeNews(int position, String contentId) {
        AppriseImpl.noLikeNews(contentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                list.get(position).setIsPraise(false);
                list.get(position).setPraiseCount(list.get(position).getPraiseCount() - 1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                if (isVisibleToUser) {
                    VideoFragment.this.toast(e.getMessage());
                }
            }
        });
    }

    //取消收藏该新闻
    private void cancelSavesNews(int position, String contentId) {
        CollectionImpl.delCollectionNews(contentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                list.get(position).setIsCollection(false);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                if (isVisibleToUser) {
                    VideoFragment.this.toast(e.getMessage());
                }
            }
        });
    }

    //收藏这个新闻
    private void saveThisNews(int position, String contentId) {
        CollectionImpl.collectionNews(contentId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                iconToast();
                list.get(position).setIsCollection(true);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Throwable e) {
                VideoFragment.this.toast(e.getMessage());
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.base_black)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    private View toastView;

    /**
     * The toast and its inflated view are created once and reused; each call resizes the tip to
     * the screen width minus 60 dp and sets its text.
     */
    private void iconToast() {
        if (getActivity() == null) {
            return;
        }
        if (toast == null) {
            toast = new Toast(getActivity().getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (toastView == null) {
            toastView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.toast_icon_layout, null);
        }
        TextView vTips = toastView.findViewById(R.id.vTips);
        ViewGroup.LayoutParams params1 = vTips.getLayoutParams();
        params1.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        vTips.setLayoutParams(params1);
        vTips.setText("Saved successfully");
        toast.setView(toastView);
        toast.show();
    }


    /**
     * Changes only the save flag of the entry at clickPosition, if that index is still in the
     * list; no adapter notification is made here.
     */
    public void updateSaveStatus(boolean b) {
        if (clickPosition != -1 && list.size() > clickPosition) {
            list.get(clickPosition).setIsCollection(b);
        }
    }

    /**
     * Sets the like flag of the pending entry when it differs; the like count is left unchanged.
     */
    public void updateLikeStatus(boolean b) {
        if (clickPosition != -1 && list.size() > clickPosition) {
            if (list.get(clickPosition).isPraise() != b) {
                list.get(clickPosition).setIsPraise(b);
            }
        }
    }

    /**
     * Scrolls to the top and starts an auto-refresh; both views are checked because this can run
     * before initView.
     */
    @Override
    public void refresh() {
        if (vRecyclerView != null) {
            vRecyclerView.scrollToPosition(0);
        }
        if (vSmartRefresh != null) {
            vSmartRefresh.autoRefresh();
        }
    }

    /**
     * Handles the share dialog's platform choices: each sends the share-method event for
     * shareBean, then calls the matching share method. The report choice does nothing.
     */
    private ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(shareBean, "Video", "Facebook");
            share2Facebook();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(shareBean, "Video", "Twitter");
            share2Twitter();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(shareBean, "Video", "WeChat");
            share2WeChat();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(shareBean, "Video", "Moments");
            share2Moments();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(shareBean, "Video", "Weibo");
            share2Weibo();
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(shareBean, "Video", "System");
            share2System();
        }

        @Override
        public void reportClick() {

        }
    };

}
