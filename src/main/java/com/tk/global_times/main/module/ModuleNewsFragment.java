/*
 * Shows one channel's news as a pull-to-refresh list with a banner header, filled first from a
 * per-channel SharedPreferences cache and then from the network. initData reads the channel id
 * from the arguments, wires the adapter to the shared list, then calls loadFromCache and loadData.
 * loadData fetches page one of modules, caches them as JSON and rebuilds the list through
 * updateData, which turns the first module into the header item and flattens the rest.
 * loadMoreData appends further pages using the page counter that loadData resets. The scroll
 * listener reports header scroll distance to MainActivity, and the refresh header callbacks toggle
 * inRefresh so the scroll listener keeps the pull hint visible during a refresh.
 */
package com.tk.global_times.main.module;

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
import com.tk.global_times.bean.ModuleNewsBean;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.module.adapter.ModuleNewsAdapter;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.base.BaseFragment;
import com.tk.view_library.base.Constant;
import com.tk.view_library.refresh.adapter.CustomLoadMoreView;
import com.tk.view_library.refresh.header.GTHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务模块的内容显示
 */
public class ModuleNewsFragment extends BaseFragment {
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;
    private LinearLayoutManager linearLayoutManager;
    private ModuleNewsAdapter adapter;
    /**
     * Given to ModuleNewsAdapter at construction; the code changes it in place and then calls
     * notifyDataSetChanged to redraw.
     */
    private List<ChannelNewsBean> list = new ArrayList<>();
    private static final String CHANNEL_ID = "channelId";
    private String channelId;

    private TextView vTopTitle;
    private ImageView vTopImage;
    /**
     * First record of the first module, shown in the header; stays null until cached or fetched
     * data has been applied.
     */
    private ChannelNewsBean tops;

    private boolean hasMore;//是否还有更多的数据需要加载
    /**
     * loadData resets it to 1 and loadMoreData sends it as the page number, incrementing it only
     * when a non-empty page returns: after a refresh the first load-more asks for "1", and on
     * success the next asks for "2".
     */
    private int current;//数据分页情况下的页数

    private SharedPreferences sp;
    private Gson gson;
    /**
     * Set true when the header's refresh animation starts and false when it finishes; the scroll
     * listener reads it to decide whether the pull hint may be hidden.
     */
    private boolean inRefresh = false;//是否在正在刷新中
    private View vRefreshTop;
    private View vIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View rootView) {
        vRecyclerView = rootView.findViewById(R.id.vRecyclerView);
        vSmartRefresh = rootView.findViewById(R.id.vSmartRefresh);
        vRefreshTop = rootView.findViewById(R.id.vRefreshTop);
        vIcon = rootView.findViewById(R.id.vIcon);
    }

    @Override
    protected void initData() {
        setReplaceView(vRecyclerView);

        if (getArguments() != null) {
            //栏目id
            channelId = getArguments().getString(CHANNEL_ID);
        }

        //不支持加载更多的功能
        vSmartRefresh.setEnableLoadMore(false);
        //设置下拉刷新的header样式
        vSmartRefresh.setRefreshHeader(new GTHeader(getActivity()));

        //设置布局管理器
        linearLayoutManager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(linearLayoutManager);
        //设置adapter
        adapter = new ModuleNewsAdapter(list);
        adapter.bindToRecyclerView(vRecyclerView);
        //顶部添加一个item
        adapter.addHeaderView(getHeaderView());
        //添加"加载更多"的功能
        adapter.setEnableLoadMore(true);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        vRecyclerView.setAdapter(adapter);

        // Without a channel id there is nothing to request or cache, so no preferences are opened
        // and both pull gestures are disabled.
        if (!TextUtils.isEmpty(channelId)) {
            gson = new Gson();
            // The file name and the key inside it are both "channelNewsHome" plus the channel id,
            // so each channel keeps its own cache.
            sp = MyApplication.getContext().getSharedPreferences("channelNewsHome" + channelId, Context.MODE_PRIVATE);
            //读取缓存的数据
            loadFromCache();
            loadData();
        } else {
            vSmartRefresh.setEnableRefresh(false);
            vSmartRefresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void refresh() {
        // Resets the tracked distance and jumps to the top, reports 0 to the main page if this
        // fragment is visible, then autoRefresh fires the refresh listener, which calls loadData.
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
    protected void initListener() {
        //item点击事件
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            ChannelNewsBean bean = list.get(position);
            // Null entries are ignored instead of opening a detail page.
            if (bean == null) {
                return;
            }
            JumpHelper.openDetail(getActivity(), bean.getContentId(), bean.getContentType());
        });

        //"加载更多"的监听
        adapter.setOnLoadMoreListener(this::loadMoreData, vRecyclerView);
        //如果当前页面的数据不填充满整个页面，就需要禁止掉"加载更多"的功能
        adapter.disableLoadMoreIfNotFullPage();
        //重新设定需要开始加载的position
        adapter.setPreLoadNumber(15);

        //刷新头部的监听
        vSmartRefresh.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                //当下拉的时候，如果距离不够，取消动画
                if (!isDragging && percent < 0.7) {
                    vIcon.clearAnimation();
                }
                //下拉距离很小时隐藏顶部提示，否则按下拉比例下移显示
                if (!isDragging && percent < 0.01) {
                    vRefreshTop.setVisibility(View.GONE);
                } else {
                    if (vRefreshTop.getVisibility() != View.VISIBLE) {
                        vRefreshTop.setVisibility(View.VISIBLE);
                    }
                    float realPercent = percent;
                    if (realPercent > 1.0f) {
                        realPercent = 1.0f;
                    }
                    vRefreshTop.setTranslationY(realPercent * ConvertUtils.dp2px(93));
                }
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
                inRefresh = true;
                //添加一个旋转的动画
                Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                vIcon.startAnimation(rotate);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                inRefresh = false;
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

        //设置刷新时的监听事件
        vSmartRefresh.setOnRefreshListener(refreshlayout -> {
            scrollDistance = 0;
            loadData();
        });

        //滚动监听，记录顶部的滚动距离
        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks distance only while the header item (position 0) is the first visible one
                // and the list really moved vertically; once the header scrolls off, updates stop.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && dy != 0) {
                    View view = linearLayoutManager.getChildAt(0);
                    if (view != null) {
                        // Distance is how far the first child's top sits above the list top: a top
                        // of -120px gives 120; if no child is found, dy is added instead.
                        scrollDistance = -view.getTop();
                    } else {
                        scrollDistance += dy;
                    }

                    //通知主页滚动距离
                    if (getActivity() instanceof MainActivity && isVisibleToUser) {
                        // Negative values are clamped to 0 before being reported to the main page.
                        if (scrollDistance < 0) {
                            scrollDistance = 0;
                        }
                        ((MainActivity) getActivity()).getGlobalFragment().onScrollChange(scrollDistance);
                    }

                    // Hides the pull hint once content is scrolled, unless a refresh is still
                    // running.
                    if (scrollDistance > 0 && !inRefresh && vRefreshTop.getVisibility() == View.VISIBLE) {
                        vRefreshTop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 给第一个item添加一个布局，头部
     */
    private View getHeaderView() {
        // Inflated with the list's parent only for layout parameters and not attached; the adapter
        // adds it as the header.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_channel_top_layout, (ViewGroup) vRecyclerView.getParent(), false);
        vTopTitle = headView.findViewById(R.id.vTopTitle);
        vTopImage = headView.findViewById(R.id.vTopImage);

        // The click opens the top item only when one is loaded, but the tracking call runs on
        // every click.
        headView.setOnClickListener(v -> {
            if (tops != null) {
                //设置埋点的来源模块
                SensorsUtil.setSourceModule("Banner");
                JumpHelper.openDetail(getActivity(), tops.getContentId(), tops.getContentType());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // For channel id "73" the header hides its bottom line and title, leaving only the image.
        if ("73".equals(channelId)) {
            //该栏目不显示底部的条线
            headView.findViewById(R.id.vBottomView).setVisibility(View.GONE);
            //该栏目不显示头部的标题
            vTopTitle.setVisibility(View.GONE);
        }

        return headView;
    }

    /**
     * 更新头部栏目数据
     */
    private void updateTopData() {
        // Does nothing until a top item exists and the fragment is attached; each header view is
        // checked separately.
        if (tops != null && getActivity() != null) {
            if (vTopImage != null) {
                GlideHelper.showNormalImage(getActivity(), tops.getChannelTopPictureUrl(), vTopImage);
            }
            if (vTopTitle != null) {
                vTopTitle.setText(tops.getTitle());
            }
        }
    }

    /**
     * 加载缓存数据
     */
    private void loadFromCache() {
        // The cache holds a JSON list of ModuleNewsBean; malformed JSON is caught and treated as
        // no cache, and an empty list is also skipped.
        String data = sp.getString("channelNewsHome" + channelId, "");
        if (!TextUtils.isEmpty(data)) {
            List<ModuleNewsBean> cacheResult;
            try {
                Type type = new TypeToken<List<ModuleNewsBean>>() {
                }.getType();
                cacheResult = gson.fromJson(data, type);
            } catch (Exception e) {
                cacheResult = null;
                e.printStackTrace();
            }

            // updateData only appends, so this relies on the list still being empty when the cache
            // is read during initData.
            if (cacheResult != null && !cacheResult.isEmpty()) {
                //更新页面
                updateData(cacheResult);
                adapter.notifyDataSetChanged();
                adapter.disableLoadMoreIfNotFullPage();
            }
        }
    }

    /**
     * 缓存数据到SharedPreferences
     */
    private void save2Db(List<ModuleNewsBean> bean) {
        // initData creates these only when the channel id is non-empty, so they are created here
        // if missing, using the same file name and key as loadFromCache.
        if (sp == null) {
            sp = MyApplication.getContext().getSharedPreferences("channelNewsHome" + channelId, Context.MODE_PRIVATE);
        }
        if (gson == null) {
            gson = new Gson();
        }

        sp.edit().putString("channelNewsHome" + channelId, gson.toJson(bean)).apply();
    }

    @Override
    protected void reloadData() {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A fresh load always restarts paging from the first page.
        current = 1;
        ChannelImpl.loadModuleNews(channelId, new ResultCallBack<PageBean<ModuleNewsBean>>() {
            @Override
            public void onSuccess(PageBean<ModuleNewsBean> bean) {
                // The update label (value 55) is shown only under the same conditions as toasts;
                // see msgCanShow.
                if (msgCanShow()) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showUpdateLabel(55);
                    }
                }

                vSmartRefresh.finishRefresh();
                adapter.loadMoreComplete();
                // The server signals more pages with hasMore equal to 1; any other value means
                // none.
                hasMore = bean.hasMore == 1;

                // With no modules the list and the cache are left as they were and load-more is
                // ended.
                if (bean.moduleVOS == null || bean.moduleVOS.isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    //缓存数据
                    save2Db(bean.moduleVOS);
                    //更新数据
                    list.clear();
                    // The list is cleared right before this, so only the new response remains; the
                    // cache was overwritten just above.
                    updateData(bean.moduleVOS);
                    if (hasMore) {
                        //需要有更多的加载
                        ChannelNewsBean more = new ChannelNewsBean();
                        more.setTitle("MORE");
                        more.showType = 51;
                        adapter.addData(more);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.disableLoadMoreIfNotFullPage();
                }

                // The view state depends on the list after processing, so an empty response still
                // shows the layout if earlier items remain.
                if (list.isEmpty()) {
                    changeShowView(Constant.NO_DATA_VIEW);
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable e) {
                e.printStackTrace();

                if (msgCanShow()) {
                    toast(e.getMessage());
                }

                vSmartRefresh.finishRefresh();

                // Existing items, such as cached ones, stay on screen after a failure; error views
                // appear only for an empty list, with CONNECT_ERR choosing the network-error view.
                if (list.isEmpty()) {
                    if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    } else {
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                }
            }
        });
    }

    /**
     * 更新数据
     */
    private void updateData(List<ModuleNewsBean> result) {
        //头部的操作
        if (result.get(0).records != null && !result.get(0).records.isEmpty()) {
            tops = result.get(0).records.get(0);
            updateTopData();
        }

        //排除头部
        for (int i = 1, size = result.size(); i < size; i++) {
            ModuleNewsBean bean = result.get(i);
            // A named module contributes only its first record, tagged with the module name; an
            // unnamed module contributes all its records; modules with null or empty records add
            // nothing.
            if (bean.records != null && !bean.records.isEmpty() && !TextUtils.isEmpty(bean.moduleName)) {
                //取出首条记录
                ChannelNewsBean bean1 = bean.records.get(0);
                bean1.setMuduleName(bean.moduleName);

                //appStyle为3或4时保留原有样式
                if (bean1.getAppStyle() != 3 && bean1.getAppStyle() != 4) {
                    bean1.showType = 106;
                }

                list.add(bean1);
            } else if (bean.records != null && !bean.records.isEmpty()) {
                list.addAll(bean.records);
            }
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The page number is sent as a string built from current.
        ChannelImpl.loadMoreModuleNews(channelId, current + "", new ResultCallBack<PageBean<ChannelNewsBean>>() {
            @Override
            public void onSuccess(PageBean<ChannelNewsBean> bean) {
                adapter.loadMoreComplete();

                // An empty page ends load-more without advancing current.
                if (bean.getRecords().isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    current++;
                    list.addAll(bean.getRecords());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (msgCanShow()) {
                    toast(e.getMessage());
                }

                // loadMoreFail is called only while the adapter is still loading, since onPause
                // may already have completed the load.
                if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private boolean msgCanShow() {
        // Messages are allowed only when hosted by MainActivity, visible to the user, and
        // MainActivity's last clicked index is 0.
        return getActivity() instanceof MainActivity && isVisibleToUser && ((MainActivity) getActivity()).getLastClickIndex() == 0;
    }

    public String getChannelId() {
        // Returns an empty string instead of null when no id was given.
        return channelId == null ? "" : channelId;
    }

    /**
     * The id is stored in the arguments and read back in initData.
     */
    public static ModuleNewsFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        args.putString(CHANNEL_ID, channelId);
        ModuleNewsFragment fragment = new ModuleNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh or load-more indicator when paused; a response arriving later
        // still updates the list.
        if (vSmartRefresh != null) {
            vSmartRefresh.finishRefresh();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nothing to detach when no root view was kept.
        if (fragmentRootView == null) {
            return;
        }

        // Removes the kept root view from its current parent; any exception, including a missing
        // parent, is caught and logged.
        try {
            ((ViewGroup) fragmentRootView.getParent()).removeView(fragmentRootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
