/*
 * Shows one channel's news list: the first record of page 1 becomes a large top banner inside the
 * list header, and the remaining records fill a RecyclerView below it. On start it first shows the
 * last cached page 1 from SharedPreferences, then fetches page 1 from the network, replacing both
 * the list and the cache on success. Later pages are appended through the adapter's load-more
 * callback. Pull-to-refresh, refresh() and reloadData() all restart from page 1. While the header
 * row is visible, the scroll offset is reported to MainActivity's global fragment, and header drag
 * progress slides a separate refresh overlay.
 */
package com.tk.global_times.main.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.bean.ChannelNewsBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.channel.adapter.ChannelNewsAdapter;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.base.BaseFragment;
import com.tk.view_library.base.Constant;
import com.tk.view_library.refresh.adapter.CustomLoadMoreView;
import com.tk.view_library.refresh.header.GTHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页（频道新闻列表）
 */
public class ChannelNewsFragment extends BaseFragment {
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * First record of the latest page 1, from cache or network. It is shown in the header banner
     * and kept out of list, so only the banner click opens it.
     */
    private ChannelNewsBean tops;

    private TextView vTopTitle;
    private ImageView vTopImage;

    /**
     * Backing list shared with the adapter: records 1 onward of page 1, then every later page in
     * full. So list index 0 is the second record of page 1.
     */
    private List<ChannelNewsBean> list = new ArrayList<>();
    private ChannelNewsAdapter adapter;

    /**
     * Last page number reported by the server, not the last one requested; load-more asks for page
     * + 1.
     */
    private int page = 1;

    private static final String CHANNEL_ID = "channelId";
    private String channelId;

    private SharedPreferences sp;
    private Gson gson;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The channel id travels in the arguments Bundle so it is restored when Android re-creates the
     * fragment; initData reads it back.
     */
    public static ChannelNewsFragment newInstance(String channelId){
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelId);
        ChannelNewsFragment fragment = new ChannelNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    /**
     * Overlay revealed while the refresh header is dragged; it slides down with drag progress and
     * is hidden again on scroll.
     */
    private View vRefreshTop;
    private View vIcon;
    /**
     * True from the header's start animation until the header finishes; while set, scrolling does
     * not hide the overlay.
     */
    private boolean inRefresh = false;

    @Override
    protected void initView(View view) {
        vRecyclerView = view.findViewById(R.id.vRecyclerView);
        vSmartRefresh = view.findViewById(R.id.vSmartRefresh);
        vRefreshTop = view.findViewById(R.id.vRefreshTop);
        vIcon = view.findViewById(R.id.vIcon);
    }

    @Override
    protected void initData() {
        setReplaceView(vRecyclerView);
        if(getArguments() != null){
            channelId = getArguments().getString(CHANNEL_ID);
        }
        // The adapter's own load-more drives paging, so SmartRefreshLayout's footer loading stays
        // off.
        vSmartRefresh.setEnableLoadMore(false);
        vSmartRefresh.setRefreshHeader(new GTHeader(getActivity()));
        linearLayoutManager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChannelNewsAdapter(list);
        adapter.bindToRecyclerView(vRecyclerView);
        adapter.addHeaderView(getHeaderView());
        adapter.setEnableLoadMore(true);
        // Stops the adapter from firing load-more when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        vRecyclerView.setAdapter(adapter);

        // Without a channel id nothing can be fetched or cached, so both gestures are disabled and
        // the list stays empty.
        if(TextUtils.isEmpty(channelId)){
            vSmartRefresh.setEnableRefresh(false);
            vSmartRefresh.setEnableLoadMore(false);
            return;
        }
        gson = new Gson();
        // The file name and the key both include the channel id, so each channel keeps its own
        // single cached page.
        sp = MyApplication.getContext().getSharedPreferences("channelNewsHome" + channelId,  Context.MODE_PRIVATE);
        // The cache is drawn before the request so the list is not blank while page 1 loads; a
        // successful page 1 later clears and replaces it.
        loadFromCache();
        loadData(page);
    }

    private View getHeaderView() {
        // Inflated against the RecyclerView's parent without attaching, so layout params resolve
        // while the adapter places the view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_channel_top_layout, (ViewGroup) vRecyclerView.getParent(), false);
        vTopTitle = view.findViewById(R.id.vTopTitle);
        vTopImage = view.findViewById(R.id.vTopImage);
        // Banner taps do nothing until tops has been filled from cache or network.
        view.setOnClickListener(view1 -> {
            if(tops!=null){
                SensorsUtil.setSourceModule("Banner");
                intent2Activity(tops);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        // For these two channel ids the banner shows only the image; the title and bottom view are
        // hidden.
        if ("73".equals(channelId) || "1798".equals(channelId)){
            view.findViewById(R.id.vBottomView).setVisibility(View.GONE);
            vTopTitle.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Skips when there is no top record yet or the fragment has no activity, which Glide needs.
     */
    private void updateTopData(){
        if(tops==null || getActivity()==null){
            return;
        }
        if(vTopImage!=null){
            GlideHelper.showNormalImage(getActivity(), tops.getChannelTopPictureUrl(), vTopImage);
        }
        if(vTopTitle!=null){
            vTopTitle.setText(tops.getTitle());
        }
    }

    /**
     * Parse failures are logged and ignored, so the list stays empty until the network responds.
     * Example: a cached page of 5 records puts record 0 in the banner and records 1 to 4 into
     * list.
     */
    private void loadFromCache(){
        String result = sp.getString("channelNewsHome" + channelId, "");
        if(!TextUtils.isEmpty(result)){
            PageBean<ChannelNewsBean> data = null;
            try{
                data = gson.fromJson(result, new TypeToken<PageBean<ChannelNewsBean>>() {}.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
            if(data!=null){
                if(data.getRecords().size()>0){
                    tops = data.getRecords().get(0);
                    updateTopData();
                    for (int i=1; i<data.getRecords().size(); i++){
                        list.add(data.getRecords().get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Creates sp and gson lazily because initData does not create them when the channel id is
     * empty. Stores the whole page-1 result as JSON under the same key loadFromCache reads.
     */
    private void save2Db(PageBean<ChannelNewsBean> data){
        if(sp==null){
            sp = MyApplication.getContext().getSharedPreferences("channelNewsHome" + channelId, Context.MODE_PRIVATE);
        }
        if(gson==null){
            gson = new Gson();
        }
        String result = gson.toJson(data);
        sp.edit().putString("channelNewsHome" + channelId, result).apply();
    }

    @Override
    protected void reloadData() {
        // Restarts from page 1, which clears the list and rewrites the cache on success.
        page = 1;
        loadData(page);
    }

    private void loadData(final int currentPage){
        ChannelImpl.loadChannelNews(channelId, currentPage, provider, new ResultCallBack<PageBean<ChannelNewsBean>>() {
            @Override
            public void onSuccess(PageBean<ChannelNewsBean> data) {
                // Page 1 ends both the pull-refresh spinner and any running load-more; other pages
                // only end load-more.
                if(currentPage==1){
                    //刷新成功
                    if(msgCanShow() && getActivity() instanceof MainActivity){
                        ((MainActivity)getActivity()).showUpdateLabel(55);
                    }
                    vSmartRefresh.finishRefresh();
                    adapter.loadMoreComplete();
                }else{
                    adapter.loadMoreComplete();
                }
                // Page 1 replaces the list and the cache. Later pages append all their records,
                // because the banner only comes from page 1.
                if(data.getRecords().size()>0){
                    if(currentPage==1){
                        save2Db(data);//保存一页数据至本地缓存
                        list.clear();//刷新则清空列表
                        tops = data.getRecords().get(0);//最上面显示一个大图
                        updateTopData();
                        for (int i=1; i<data.getRecords().size(); i++){
                            list.add(data.getRecords().get(i));
                        }
                    }else{
                        list.addAll(data.getRecords());
                    }
                    // Example: if the server answers with page 3, the next load-more requests page
                    // 4.
                    page = data.getCurrent();//记录服务器页码，用于加载更多
                    adapter.notifyDataSetChanged();
                    if(currentPage==1){
                        // Checked again after replacing the first page, so load-more stays off
                        // when the new page does not fill the screen.
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                }else{
                    // An empty page marks the end, so the adapter stops requesting more.
                    adapter.loadMoreEnd();
                }
                // The empty-state view appears only when page 1 itself comes back empty; an empty
                // later page keeps the list visible.
                if (currentPage==1 && data.getRecords().size()==0){
                    changeShowView(Constant.NO_DATA_VIEW);
                }else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if(msgCanShow()){
                    toast(e.getMessage());
                }
                if(currentPage==1){
                    vSmartRefresh.finishRefresh();
                }else{
                    // loadMoreFail is called only while a load-more is running, leaving the footer
                    // in its failed state.
                    if(adapter.isLoading()){
                        adapter.loadMoreFail();
                    }
                }
                // Error views replace the content only when no rows are shown; with cached or
                // earlier rows the list stays. A CONNECT_ERR ApiException picks the network error
                // view, and every other failure picks the generic fail view.
                if(list.size()==0){
                    if(e instanceof ApiException) {
                        if(((ApiException) e).getCode() == ResultCode.CONNECT_ERR){
                            changeShowView(Constant.NETWORK_ERROR_VIEW);
                        }else {
                            changeShowView(Constant.LOAD_FAIL_VIEW);
                        }
                    }else {
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                }
            }
        });
    }

    /**
     * True only when hosted by MainActivity, visible to the user, and MainActivity's last clicked
     * index is 0. It gates the toast and the update label.
     */
    private boolean msgCanShow(){
        return getActivity() instanceof MainActivity && isVisibleToUser && ((MainActivity)getActivity()).getLastClickIndex() == 0;
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ChannelNewsBean bean = list.get(position);
            if(bean==null){
                return;
            }
            intent2Activity(bean);
        });
        // Load-more always requests the page after the last one the server reported.
        adapter.setOnLoadMoreListener(() -> loadData(page + 1), vRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        // Starts loading the next page when the user is within 15 items of the end.
        adapter.setPreLoadNumber(15);
        vSmartRefresh.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // After release, the spinning icon stops once the header falls below 70% and the
                // overlay hides below 1%. While the finger is down, the overlay stays visible.
                if(!isDragging && percent < 0.7){
                    vIcon.clearAnimation();
                }
                if(!isDragging && percent < 0.01){
                    vRefreshTop.setVisibility(View.GONE);
                }else{
                    if(vRefreshTop.getVisibility() != View.VISIBLE){
                        vRefreshTop.setVisibility(View.VISIBLE);
                    }
                    // Progress is clamped to 1, so the overlay moves at most 93dp; a 50% drag
                    // moves it 46.5dp.
                    float translationY = percent > 1 ? 1 : percent;
                    vRefreshTop.setTranslationY(translationY * ConvertUtils.dp2px(93));
                }
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
                inRefresh = true;
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                vIcon.startAnimation(animation);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                inRefresh = false;
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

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
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
        // scrollDistance is reset together with the page, so offset tracking starts again from the
        // top.
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            scrollDistance = 0;
            loadData(page);
        });
        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is tracked only while adapter position 0, the header, is visible;
                // past it, the last reported distance is kept.
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                if(firstVisibleItem == 0){
                    // Scroll callbacks with dy 0 leave the stored distance unchanged.
                    if(dy == 0){
                        return;
                    }
                    // With the header as the first child, its negated top is the exact distance
                    // scrolled; summing dy is only the fallback.
                    View firstView = linearLayoutManager.getChildAt(0);
                    if(firstView != null){
                        scrollDistance = -firstView.getTop();
                    }else{
                        scrollDistance += dy;
                    }
                    if(getActivity() instanceof MainActivity && isVisibleToUser){
                        if(scrollDistance < 0){
                            scrollDistance = 0;
                        }
                        ((MainActivity)getActivity()).getGlobalFragment().onScrollChange(scrollDistance);
                    }
                    // Once the content has scrolled and no refresh is running, the refresh overlay
                    // is hidden.
                    if(scrollDistance > 0 && !inRefresh){
                        if(vRefreshTop.getVisibility() == View.VISIBLE){
                            vRefreshTop.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Routes by item type. Types 100 and 101 open the timeline page for content type 18 and the
     * normal article otherwise. Type 102 opens video, with an empty URL when there is no video
     * object. Types 103 and 104 open the image page, and any other type opens nothing.
     */
    private void intent2Activity(ChannelNewsBean bean){
        switch (bean.getItemType()){
            case 100:
            case 101:
                if(bean.getContentType() == 18){
                    TimeLinesActivity.startTimeLinesDetailActivity(getActivity(), bean.getContentId());
                }
                else {
                    NormalDetailActivity.startNormalDetailActivity(getActivity(), bean.getContentId());
                }
                break;
            case 102:
                String url = bean.getVideo()==null ? "": bean.getVideo().getUrl();
                VideoDetailActivity.startVideoDetailActivity(getActivity(), bean.getContentId(), url);
                break;
            case 103:
            case 104:
                ImageDetailActivity.startImageDetailActivity(getActivity(), bean.getContentId());
                break;
        }
    }

    /**
     * Returns an empty string instead of null.
     */
    public String getChannelId() {
        return channelId==null ? "" : channelId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more indicator on pause; the null checks cover a pause before
        // the views and adapter exist.
        if(vSmartRefresh!=null) {
            vSmartRefresh.finishRefresh();
        }
        if(adapter!=null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void refresh() {
        // Scrolls to the top and reports a zero offset, then autoRefresh triggers the refresh
        // listener, which loads page 1.
        scrollDistance = 0;
        vRecyclerView.scrollToPosition(0);
        if(getActivity() instanceof MainActivity && isVisibleToUser){
            if(scrollDistance < 0){
                scrollDistance = 0;
            }
            ((MainActivity)getActivity()).getGlobalFragment().onScrollChange(scrollDistance);
        }
        vSmartRefresh.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the root view from its parent; a null parent throws, and the exception is
        // caught and logged.
        if(fragmentRootView!=null){
            try{
                ((ViewGroup)fragmentRootView.getParent()).removeView(fragmentRootView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
