/*
 * Shows a home news feed in a RecyclerView: a banner header on top, then rows built from server
 * modules, then pages of plain news appended on scroll. initData sets up the adapter, shows the
 * JSON cached in SharedPreferences, then requests fresh data. A successful request overwrites the
 * cache and rebuilds the rows through the same handleHomeRefreshData path. Load-more appends
 * through handleHomeLoadMoreData, using the shared page and lastId fields. The list and banners
 * fields are shared with the adapter and the banner listeners. The pull-to-refresh callbacks move
 * a top indicator and rotate an icon, and scrolling reports the distance to the parent fragment.
 */
package com.tk.global_times.main.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.tk.core_library.ApiException;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.bean.ChannelNewsBean;
import com.tk.global_times.bean.NewBaseNewsBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.hao.HaoDetailActivity;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.channel.TopNewsActivity;
import com.tk.global_times.main.global.adapter.HomeNewsAdapter;
import com.tk.global_times.main.global.bean.BannerBean;
import com.tk.global_times.main.global.bean.GlobalBean;
import com.tk.global_times.main.global.bean.GtPodcastBean;
import com.tk.global_times.main.global.bean.HuSaysBean;
import com.tk.global_times.main.global.bean.NewHomeBean;
import com.tk.global_times.main.global.bean.NewHomeContentsBean;
import com.tk.global_times.me.NormalWebActivity;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.special.SpecialActivity;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.BaseFragment;
import com.tk.view_library.base.Constant;
import com.tk.view_library.floating.WeakHandler;
import com.tk.view_library.refresh.adapter.CustomLoadMoreView;
import com.tk.view_library.refresh.header.GTHeader;
import com.tk.view_library.widget.ViewPagerIndicator;
import com.youth.banner.Banner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeNewsFragment extends BaseFragment {
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;
    /**
     * Backing list handed to HomeNewsAdapter; it is rebuilt on refresh, appended on load-more, and
     * indexed by the click handlers, so every change is followed by notifyDataSetChanged.
     */
    private List<GlobalBean> list = new ArrayList<>();
    /**
     * Rebuilt by initBannerDate; the banner page-change and click listeners index it by banner
     * position.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private HomeNewsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView vBannerTitle;
    private Banner vBanner;
    /**
     * Reset to 0 after each successful home load and set to the server's current page after each
     * non-empty load-more page; the next load-more requests page + 1.
     */
    private int page = 0;
    /**
     * Content id of the last record appended by load-more, sent with the next load-more request;
     * pull-to-refresh sets it back to null.
     */
    private String lastId;
    private ViewPagerIndicator vIndicator;
    private Gson gson;
    private SharedPreferences sp;
    private View vRefreshTop;
    private View vIcon;
    /**
     * True from the refresh header's start animation until it finishes; the scroll listener checks
     * it so the top indicator is not hidden mid-refresh.
     */
    private boolean inRefresh = false;
    /**
     * Index of the first row whose module style is "6" (a head row from addItemHead); if no such
     * row is found it keeps its previous value.
     */
    private int podcastPosition;

    private WeakHandler weakHandler = new WeakHandler();

    @Override
    protected void initView(View v) {
        vRecyclerView = v.findViewById(R.id.vRecyclerView);
        vSmartRefresh = v.findViewById(R.id.vSmartRefresh);
        vRefreshTop = v.findViewById(R.id.vRefreshTop);
        vIcon = v.findViewById(R.id.vIcon);
    }

    @Override
    protected void initData() {
        setReplaceView(vRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(linearLayoutManager);
        vSmartRefresh.setRefreshHeader(new GTHeader(getActivity()));
        // The refresh layout's own load-more is off; paging is done by the adapter's load-more,
        // whose listener is set in initListener.
        vSmartRefresh.setEnableLoadMore(false);
        adapter = new HomeNewsAdapter((BaseActivity) requireActivity(), list);
        adapter.bindToRecyclerView(vRecyclerView);
        // The banner is an adapter header view, so it sits above the data rows and is the first
        // child when the list is at the top.
        adapter.addHeaderView(getBannerView());
        adapter.setEnableLoadMore(true);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setLoadMoreView(new CustomLoadMoreView());    //自定义loading样式
        vRecyclerView.setAdapter(adapter);
        gson = new Gson();
        // The same file name and key are used by loadFromCache and save2Db, so what one writes the
        // other reads.
        sp = MyApplication.getContext().getSharedPreferences("channelNewsHome", Context.MODE_PRIVATE);
        // The cache is shown first so the screen has content before the network answers; the fresh
        // result then replaces it through the same rebuild method.
        loadFromCache();
        loadHomeData();
    }

    private void loadFromCache() {
        // The empty default means nothing was cached; a parse failure is printed and leaves
        // resultList null, so nothing is shown from the cache.
        String data = sp.getString("channelNewsHome", "");
        List<NewHomeBean> resultList = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                // 开始执行转换
                Type type = new TypeToken<ArrayList<NewHomeBean>>() {
                }.getType();
                // The TypeToken keeps the generic element type, so Gson builds NewHomeBean objects
                // rather than generic maps.
                resultList = gson.fromJson(data, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultList != null) {
                handleHomeRefreshData(resultList);
            }
        }

    }

    @Override
    protected void reloadData() {
        loadHomeData();
    }

    private void loadHomeData() {
        ChannelImpl.loadHomeData(provider,new ResultCallBack<List<NewHomeBean>>() {
            @Override
            public void onSuccess(List<NewHomeBean> result) {
                if (msgCanShow() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showUpdateLabel(55);
                }
                // The raw response is stored before rebuilding, so the next loadFromCache
                // reproduces exactly this list.
                save2Db(result);
                // Paging starts over, so the next load-more asks for page 1.
                page = 0;
                handleHomeRefreshData(result);
                vSmartRefresh.finishRefresh();
                adapter.loadMoreComplete();
                // After the rebuild, load-more is turned off again if the rows do not fill the
                // screen.
                adapter.disableLoadMoreIfNotFullPage();
                // When the result is non-null, handleHomeRefreshData always adds the MORE head
                // row. The empty view is therefore reached only when the result was null and the
                // list held nothing before.
                if (list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                }else{
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                vSmartRefresh.finishRefresh();
                // loadMoreFail is called only while the adapter is in its loading state.
                if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }
                if (msgCanShow()) {
                    toast(throwable.getMessage());
                }
                // If rows are already shown (for example from the cache), they stay and at most a
                // toast appears. A full-screen state is chosen only for an empty list: the network
                // error view for CONNECT_ERR, the load-fail view otherwise.
                if (list.size() == 0) {
                    if (throwable instanceof ApiException) {
                        if (((ApiException) throwable).getCode() == ResultCode.CONNECT_ERR) {
                            changeShowView(Constant.NETWORK_ERROR_VIEW);
                        }else{
                            changeShowView(Constant.LOAD_FAIL_VIEW);
                        }
                    }else{
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                }
            }
        });
    }

    private void save2Db(List<NewHomeBean> result) {
        // These null checks let save2Db run even if initData has not yet created the preferences
        // and Gson instances.
        if (sp == null) {
            sp = MyApplication.getContext().getSharedPreferences("channelNewsHome", Context.MODE_PRIVATE);
        }
        if (gson == null) {
            gson = new Gson();
        }
        // Overwrites the previous cache with the whole response; apply writes in the background.
        sp.edit().putString("channelNewsHome", gson.toJson(result)).apply();
    }

    private void loadMoreData(String lastId, int page) {
        ChannelImpl.loadHomeNewsList(lastId, page, provider,new ResultCallBack<PageBean<ChannelNewsBean>>() {
            @Override
            public void onSuccess(PageBean<ChannelNewsBean> result) {
                // A non-empty page adopts the server's current page number, appends its rows and
                // ends the loading state. An empty page calls loadMoreEnd, which stops further
                // load-more. Example: page is 0, so page 1 is requested; the server answers
                // current 1, so the next request is page 2.
                if (result.getRecords().size() > 0) {
                    HomeNewsFragment.this.page = result.getCurrent();
                    handleHomeLoadMoreData(result);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }
                if (msgCanShow()) {
                    toast(throwable.getMessage());
                }
            }
        });
    }

    private boolean msgCanShow() {
        // Toasts and the update label appear only when the host is MainActivity, this fragment is
        // visible, and MainActivity's last clicked index is 0.
        return getActivity() instanceof MainActivity && isVisibleToUser && ((MainActivity) getActivity()).getLastClickIndex() == 0;
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_home;
    }

    private View getBannerView() {
        // The header is inflated against the list's parent for layout params but not attached,
        // because the adapter adds it itself.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_banner_layout, (ViewGroup) vRecyclerView.getParent(), false);
        vBanner = v.findViewById(R.id.vBanner);
        vBannerTitle = v.findViewById(R.id.vBannerTitle);
        vIndicator = v.findViewById(R.id.vIndicator);
        vBanner.setBannerStyle(0);
        // Banner style 0, with pages advancing every 5000 ms.
        vBanner.setDelayTime(5000);
        vBanner.setImageLoader(new BannerImageLoader());
        vBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title and the indicator follow the selected page, whose position indexes
                // banners.
                vBannerTitle.setText(banners.get(position).getBannerTitle());
                vIndicator.move(0f, position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The click position indexes banners, and each entry is used as a NewBaseNewsBean to open
        // its detail page.
        vBanner.setOnBannerListener(i -> {
            SensorsUtil.setSourceModule("Banner");
            NewBaseNewsBean newsBean = banners.get(i);
            if (newsBean == null) {
                return;
            }
            JumpHelper.openNewsDetail(getActivity(), newsBean.getContentId(), newsBean.getItemType(),newsBean.getContentType());
        });

        // Autoplay starts here with no images; initBannerDate supplies them later through update.
        vBanner.start();
        return v;
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh clears the scroll distance and lastId, so load-more after the reload
        // starts from the new first page.
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            scrollDistance = 0;
            lastId = null;
            loadHomeData();
        });
        vSmartRefresh.setOnMultiPurposeListener(new OnMultiPurposeListener() {

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Once released below 70% of the header height, the icon's rotation is cleared.
                if (!isDragging && percent < 0.7) {
                    vIcon.clearAnimation();
                }
                // The top indicator follows the pull, with percent capped at 1. For example, 0.5
                // moves it by half of 93dp, and 1.4 moves it the full 93dp. When not dragging and
                // under 0.01, it is hidden.
                if (isDragging || percent >= 0.01) {
                    if (vRefreshTop.getVisibility() != View.VISIBLE) {
                        vRefreshTop.setVisibility(View.VISIBLE);
                    }
                    float showPercent = percent > 1 ? 1 : percent;
                    vRefreshTop.setTranslationY(ConvertUtils.dp2px(93) * showPercent);
                } else {
                    vRefreshTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {
                // Marks a refresh in progress and rotates the icon while the header animates.
                inRefresh = true;
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                vIcon.startAnimation(animation);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                inRefresh = false;
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });

        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs only while adapter position 0 (the banner header) is the first visible
                // item and the list actually moved. The distance is minus the first child's top,
                // so a top of -120 gives 120. Without a child, dy is added instead.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && dy != 0) {
                    View view = linearLayoutManager.getChildAt(0);
                    if (view != null) {
                        scrollDistance = -view.getTop();
                    } else {
                        scrollDistance = scrollDistance + dy;
                    }
                    // Negative distances are clamped to 0 before being reported to the global
                    // fragment, and only while this fragment is visible in MainActivity.
                    if (getActivity() instanceof MainActivity && isVisibleToUser) {
                        if (scrollDistance < 0) {
                            scrollDistance = 0;
                        }
                        ((MainActivity) getActivity()).getGlobalFragment().onScrollChange(scrollDistance);
                    }
                    // Once the list is scrolled down, the leftover top indicator is hidden, unless
                    // a refresh is running.
                    if (scrollDistance > 0 && !inRefresh && vRefreshTop.getVisibility() == View.VISIBLE) {
                        vRefreshTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Load-more asks for page + 1 with the current lastId. The preload number of 15 starts the
        // request 15 items before the end.
        adapter.setOnLoadMoreListener(() -> loadMoreData(lastId, page + 1), vRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setPreLoadNumber(15);

        adapter.setOnItemClickListener((adapter, view, i) -> {
            GlobalBean bean = list.get(i);
            SensorsUtil.setSourceModule(bean.getModule());
            if (bean == null) {
                return;
            }
            switch (list.get(i).getItemType()) {
                case 50:
                case 100:
                case 101:
                case 106: {
                    if (bean.getContentType() == 18) {
                        TimeLinesActivity.startTimeLinesDetailActivity(getActivity(), bean.getNewsId());
                    } else {
                        NormalDetailActivity.startNormalDetailActivity(getActivity(), bean.getNewsId());
                    }
                    break;
                }
                case 913: {
                    SpecialActivity.startSpecialActivity(getActivity(), bean.getTopicId());
                    break;
                }
                case 103:
                case 104: {
                    ImageDetailActivity.startImageDetailActivity(getActivity(), bean.getNewsId());
                    break;
                }
                case 102:
                case 914: {
                    VideoDetailActivity.startVideoDetailActivity(getActivity(), bean.getNewsId(), bean.getVideoUrl());
                    break;
                }
                case 51:
                    // Head rows navigate only when hasMore is 1. A jumpType of 1 switches
                    // MainActivity to the row's channel. Otherwise a module style of "3" opens the
                    // special page for the topic id, and anything else opens the channel list page
                    // with the title.
                    if (bean.getHasMore() == 1) {
                        if (bean.getJumpType() == 1) {
                            ((MainActivity) getActivity()).jump2SelectChannel(bean.getChannelId());
                        } else {
                            if ("3".equals(bean.getModuleStyle())) {
                                SpecialActivity.startSpecialActivity(getActivity(), bean.getTopicId());
                            } else {
                                TopNewsActivity.startTopNewsActivity(getActivity(), bean.getChannelId(), bean.getTitle());
                            }

                        }
                    }
                    break;
                case 53:
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).jump2SelectChannel(bean.getChannelId());
                    }
                    break;
                case 1789:
                    NormalWebActivity.startNormalWebActivity(getActivity(),  bean.getLink());
                    break;
                default:
                    break;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GlobalBean bean = list.get(position);
                if (bean == null) {
                    return;
                }
                // Tapping the title or abstract opens the detail page by content type; the avatar,
                // nickname or more views open the author's page by authorId.
                if (view.getId() == R.id.mTitle || view.getId() == R.id.abstracts) {
                    JumpHelper.openDetail(getActivity(), bean.getNewsId(), bean.getContentType());
                } else if (view.getId() == R.id.nickIcon || view.getId() == R.id.nickname || view.getId() == R.id.vMore || view.getId() == R.id.moreIcon) {
                    HaoDetailActivity.startHaoDetailActivity(getActivity(), bean.getAuthorId());
                }
            }
        });
    }

    public String getChannelId() {
        return "2";
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it in the code shown.
     */
    static HomeNewsFragment newInstance() {
        Bundle args = new Bundle();
        HomeNewsFragment fragment = new HomeNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fresh row list from the server modules and swaps it in at the end, so the adapter
     * never sees a half-built list. A null result leaves the current rows as they are. Module
     * style "1" adds no rows and only refills the banner. Unknown styles are skipped.
     */
    private void handleHomeRefreshData(List<NewHomeBean> result) {
        if (result == null) {
            return;
        }
        List<GlobalBean> tempList = new ArrayList<>();
        // 模块列表
        for (int i = 0; i < result.size(); i++) {
            NewHomeBean bean = result.get(i);
            if (bean == null) {
                continue;
            }
            if ("1".equals(bean.getModuleStyle())) {
                // 1:banner
                initBannerDate(bean);
            } else if ("2".equals(bean.getModuleStyle()) && bean.getContents().size() > 0) {
                // Each module's optional head row is placed before its body; only the first
                // content item becomes the body row here.
                addItemHead(bean,tempList);
                GlobalBean globalBean = new GlobalBean();
                globalBean.setModule(bean.getModule());
                globalBean.setShowType(50);
                globalBean.setNewsId(bean.getContents().get(0).getContentId());
                globalBean.setTitle(bean.getContents().get(0).getTitle());
                globalBean.setContentType(bean.getContents().get(0).getContentType());
                tempList.add(globalBean);
            } else if ("4".equals(bean.getModuleStyle())) {
                // 4:小视频
                if (bean.getContents().size() > 0) {
                    // 小视频列表
                    addItemHead(bean,tempList);
                    GlobalBean globalBean = new GlobalBean();
                    globalBean.setModule(bean.getModule());
                    globalBean.setShowType(53);//小视频标记
                    globalBean.setChannelId(bean.getChannelId());
                    List<HuSaysBean> mHuList = new ArrayList<>();
                    for (int j = 0; j < bean.getContents().size(); j++) {
                        NewHomeContentsBean itemBean = bean.getContents().get(j);
                        HuSaysBean itemHid = new HuSaysBean();
                        itemHid.setContentId(itemBean.getContentId());
                        itemHid.setTitle(itemBean.getTitle());
                        itemHid.setCover(itemBean.getCover());
                        itemHid.setVideoUrl(itemBean.getVideoUrl());
                        itemHid.setDuration(itemBean.getDuration());
                        itemHid.setPublishDt(itemBean.getPublishDt());
                        mHuList.add(itemHid);
                    }
                    globalBean.setHuSaysBeans(mHuList);
                    tempList.add(globalBean);
                }
            } else if ("6".equals(bean.getModuleStyle())) {
                // 6:播客
                if (bean.getContents().size() > 0) {
                    addItemHead(bean,tempList);
                    GlobalBean globalBean = new GlobalBean();
                    globalBean.setModule(bean.getModule());
                    globalBean.setShowType(5002);
                    globalBean.setChannelId(bean.getChannelId());
                    List<GtPodcastBean> mPodcastBeans = new ArrayList<>();
                    for (int j = 0; j < bean.getContents().size(); j++) {
                        NewHomeContentsBean itemBean = bean.getContents().get(j);
                        GtPodcastBean itemPodcast = new GtPodcastBean();
                        itemPodcast.setContentId(itemBean.getContentId());
                        itemPodcast.setContentType(itemBean.getContentType());
                        itemPodcast.setImgUrl(itemBean.getCover());
                        itemPodcast.setUrl(itemBean.getUrl());
                        itemPodcast.setBannerId(itemBean.getBannerId());
                        itemPodcast.setBannerTitle(itemBean.getTitle());
                        itemPodcast.setNum(itemBean.getNum());
                        itemPodcast.setPublishDt(itemBean.getPublishDt());
                        itemPodcast.setAudio(itemBean.getAudio());
                        mPodcastBeans.add(itemPodcast);

                    }
                    globalBean.setGtPodcastBeans(mPodcastBeans);
                    tempList.add(globalBean);
                }
            } else if ("0".equals(bean.getModuleStyle())) {
                // 列表
                List<NewHomeContentsBean> contents = bean.getContents();
                if (contents.size() > 0) {
                    addItemHead(bean,tempList);
                    for (int j = 0; j < contents.size(); j++) {
                        NewHomeContentsBean contentBean = contents.get(j);
                        GlobalBean itemBean = new GlobalBean();
                        itemBean.setModule(bean.getModule());
                        itemBean.setTitle(contentBean.getTitle());
                        itemBean.setPublishTime(contentBean.getPublishDt());
                        itemBean.setShowType(contentBean.getItemType());
                        itemBean.setCover(contentBean.getCover());
                        itemBean.setNewsId(contentBean.getContentId());
                        itemBean.setImages(contentBean.getPictures());
                        itemBean.setDuration(contentBean.getDuration());
                        itemBean.setContentType(contentBean.getContentType());
                        tempList.add(itemBean);
                    }
                }
            }else if("5".equals(bean.getModuleStyle())){
               // 一条随笔,出现多条随笔时只显示第一个
                List<NewHomeContentsBean> contents = bean.getContents();
                if (contents.size() > 0) {
                    addItemHead(bean,tempList);
                    GlobalBean globalBean =new GlobalBean();
                    NewHomeContentsBean contentsBean = contents.get(0);
                    globalBean.setModule(bean.getModule());
                    globalBean.setNewsId(contentsBean.getContentId());
                    // 发布时间
                    globalBean.setPublishTime(contentsBean.getPublishDt());
                    globalBean.setShowType(110);
                    globalBean.setTitle(contentsBean.getTitle());

                    globalBean.setAvatar(contentsBean.getAvatar());
                    globalBean.setAuthorId(contentsBean.getAuthorId());
                    globalBean.setName(contentsBean.getName());
                    globalBean.setContentType(contentsBean.getContentType());
                    globalBean.setIntroduction(contentsBean.getIntroduction());
                    tempList.add(globalBean);
                }
           }else if ("3".equals(bean.getModuleStyle())) {
                //3:新闻专题
                List<NewHomeContentsBean> contents = bean.getContents();
                if (contents.size() > 0) {
                    // Topic style 0 gives a single card with the module's topic id, and 2 gives a
                    // single link card. Any other value gives a head row followed by one row per
                    // content item.
                    int style   = bean.getTopicInStyle();
                    if (style == 0) {
                        NewHomeContentsBean contentBean = contents.get(0);
                        GlobalBean globalBean = new GlobalBean();
                        globalBean.setModule(bean.getModule());
                        globalBean.setShowType(913);
                        globalBean.setTitle(contentBean.getTitle());
                        globalBean.setCover(contentBean.getTopicInPic());
                        globalBean.setTopicId(bean.getTopicId());
                        globalBean.setContentType(contentBean.getContentType());
                        tempList.add(globalBean);
                    }else if(style == 2){
                        //link
                        NewHomeContentsBean contentBean = contents.get(0);
                        GlobalBean globalBean = new GlobalBean();
                        globalBean.setModule(bean.getModule());
                        globalBean.setShowType(1789);
                        globalBean.setLink(contentBean.getUrl());
                        globalBean.setTitle(contentBean.getTitle());
                        globalBean.setCover(contentBean.getTopicInPic());
                        globalBean.setContentType(contentBean.getContentType());
                        tempList.add(globalBean);
                    } else {
                        // 列表
                        for (int j = 0; j < contents.size(); j++) {
                            // The head row is added once, just before the first content row.
                            if (j == 0) {
                                addItemHead(bean,tempList);
                            }
                            NewHomeContentsBean contentBean = contents.get(j);
                            GlobalBean itemBean = new GlobalBean();
                            itemBean.setModule(bean.getModule());
                            itemBean.setTitle(contentBean.getTitle());
                            itemBean.setPublishTime(contentBean.getPublishDt());
                            itemBean.setShowType(contentBean.getItemType());
                            itemBean.setCover(contentBean.getCover());
                            itemBean.setNewsId(contentBean.getContentId());
                            itemBean.setDuration(contentBean.getDuration());
                            itemBean.setImages(contentBean.getPictures());
                            itemBean.setContentType(contentBean.getContentType());
                            tempList.add(itemBean);
                        }
                    }
                }
            }
        }
        // A synthetic trailing head row titled "MORE". hasIcon 1 makes addItemHead always add it,
        // and hasMore 0 means tapping it does nothing, because head rows navigate only when
        // hasMore is 1.
        NewHomeBean more = new NewHomeBean();
        more.setHasIcon(1);
        more.setHasMore(0);
        more.setName("MORE");
        addItemHead(more,tempList);
        // Clearing and refilling keeps the same list instance that the adapter holds, instead of
        // assigning a new one.
        list.clear();
        list.addAll(tempList);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getModuleStyle().equals("6")) {
                podcastPosition = i;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
    public void addItemHead(NewHomeBean bean, List<GlobalBean> temp){
        // A hasIcon of 0 means the module gets no head row.
        if(bean.getHasIcon() == 0){
            return;
        }
        GlobalBean itemBean = new GlobalBean();
        itemBean.setShowType(51);
        itemBean.setTitle(bean.getName());
        itemBean.setChannelId(bean.getChannelId());
        itemBean.setHasIcon(bean.getHasIcon());
        itemBean.setHasMore(bean.getHasMore());
        itemBean.setHasMoreTxt(bean.getHasMoreTxt());
        itemBean.setModule(bean.getModule());
        itemBean.setTopicId(bean.getTopicId());
        itemBean.setJumpType(bean.getJumpType());
        itemBean.setModuleStyle(bean.getModuleStyle());
        temp.add(itemBean);
    }

    /**
     * Replaces the banner entries from a style-"1" module. The indicator shows only for more than
     * one banner, and the banner and title hide when there are none. INVISIBLE keeps their space.
     * Example: one banner gives a visible banner and an invisible indicator.
     */
    private void initBannerDate(NewHomeBean bean) {
        this.banners.clear();
        List<NewHomeContentsBean> list = bean.getContents();
        for (int i = 0; i < list.size(); i++) {
            NewHomeContentsBean home = list.get(i);
            BannerBean ban = new BannerBean();
            ban.setContentId(home.getContentId());
            ban.setContentType(home.getContentType());
            ban.setImgUrl(home.getImgUrl());
            ban.setBannerId(home.getBannerId());
            ban.setUrl(home.getUrl());
            ban.setBannerTitle(home.getBannerTitle());
            banners.add(ban);
        }
        vBanner.update(banners);
        if (banners.size() > 1) {
            vIndicator.setNum(banners.size());
            if (vIndicator.getVisibility() != View.VISIBLE) {
                vIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (vIndicator.getVisibility() == View.VISIBLE) {
                vIndicator.setVisibility(View.INVISIBLE);
            }
        }
        if (banners.size() <= 0) {
            if (vBanner.getVisibility() == View.VISIBLE) {
                vBanner.setVisibility(View.INVISIBLE);
                vBannerTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            if (vBanner.getVisibility() != View.VISIBLE) {
                vBanner.setVisibility(View.VISIBLE);
                vBannerTitle.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Appended rows carry no module or head rows, and a video URL and duration are set only when
     * the record has a video.
     */
    private void handleHomeLoadMoreData(PageBean<ChannelNewsBean> result) {
        for (int i = 0; i < result.getRecords().size(); i++) {
            ChannelNewsBean contentBean = result.getRecords().get(i);
            GlobalBean itemBean = new GlobalBean();
            itemBean.setTitle(contentBean.getTitle());
            itemBean.setPublishTime(contentBean.getPublishDt());
            itemBean.setShowType(contentBean.getItemType());
            itemBean.setCover(contentBean.getCover());
            itemBean.setNewsId(contentBean.getContentId());
            itemBean.setDuration(contentBean.getDuration());
            itemBean.setImages(contentBean.getPictures());
            itemBean.setContentType(contentBean.getContentType());
            if (contentBean.getVideo() != null) {
                itemBean.setVideoUrl(contentBean.getVideo().getUrl());
                itemBean.setVideoDuration(contentBean.getVideo().getDuration());
            }
            list.add(itemBean);
            // lastId is taken from the last record of this page and sent with the next load-more
            // request.
            if (i == result.getRecords().size() - 1) {
                lastId = result.getRecords().get(i).getContentId();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any running refresh and load-more state when the fragment pauses; the null checks
        // cover fields not yet created.
        if (vSmartRefresh != null) {
            vSmartRefresh.finishRefresh();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void refresh() {
        // Scrolls to the top, reports a distance of 0 to the global fragment, then autoRefresh
        // runs the refresh listener, which reloads the home data.
        scrollDistance = 0;
        vRecyclerView.scrollToPosition(0);
        if (getActivity() instanceof MainActivity && isVisibleToUser) {
            if (scrollDistance < 0) {
                scrollDistance = 0;
            }
            ((MainActivity) getActivity()).getGlobalFragment().onScrollChange(scrollDistance);
        }
        vSmartRefresh.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root view from its parent; any failure, such as a missing parent, is
        // printed and ignored.
        if (fragmentRootView!=null){
            try {
                ((ViewGroup) fragmentRootView.getParent()).removeView(fragmentRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       if (weakHandler != null) {
            // A null token removes every pending callback and message on the handler.
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

}
