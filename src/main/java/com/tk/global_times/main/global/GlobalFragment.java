/*
 * Hosts the channel tabs of the main news screen: a ViewPager of per-channel fragments, a
 * SlidingTabLayout bound to it, and a toolbar with logo, channel-edit, subscription and search
 * buttons. initData first restores the channel list cached as JSON in SharedPreferences, then
 * requests it from the server, and both paths go through updateChannel. updateChannel rebuilds the
 * parallel fragments and titles lists and a new GlobalAdapter only when hasChange sees a different
 * ordered list of channel ids. The last applied list is kept in channelData, which the click
 * handlers and change2SelectChannel read to map channel ids to page positions. Every page
 * selection ends in changeVisible, so only the shown fragment is flagged visible.
 */
package com.tk.global_times.main.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.bean.AuditBean;
import com.tk.global_times.bean.ChannelBean;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.main.channel.ChannelActivity;
import com.tk.global_times.main.channel.ChannelNewsFragment;
import com.tk.global_times.main.global.adapter.GlobalAdapter;
import com.tk.global_times.main.module.ModuleNewsFragment;
import com.tk.global_times.main.search.SearchActivity;
import com.tk.global_times.me.NormalWebActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.special.SpecialReadActivity;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.base.BaseFragment;
import com.tk.view_library.base.Constant;
import com.tk.view_library.base.ImmersionBaseFragment;
import com.tk.view_library.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GlobalFragment extends ImmersionBaseFragment {

    private ViewPager vViewPager;
    private View vToolBar;
    private SlidingTabLayout vSlidingTabLayout;
    private ImageView vHomeLogo;
    private ImageView vChannel;
    private ImageView vPaper;
    private View vTopBottomLine;
    private Context context;

    /**
     * Parallel to titles: entry i is the page and tab title i of the pager; both lists are handed
     * to each GlobalAdapter built here, so they must stay the same length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private GlobalAdapter adapter;
    private int topBannerHeight;
    private int changeHeight;
    private ProgressBar vProgress;
    private ImageView vSearch;
    /**
     * Last channel list applied by updateChannel; null until cached or server data has been
     * applied, and each handler that reads it returns early while it is null.
     */
    private ChannelDataBean channelData;
    private SharedPreferences sp;
    private Gson gson;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    protected void initView(View view) {
        vViewPager = view.findViewById(R.id.vViewPager);
        vToolBar = view.findViewById(R.id.vToolBar);
        vSlidingTabLayout = view.findViewById(R.id.vSlidingTabLayout);
        this.vHomeLogo = view.findViewById(R.id.vHomeLogo);
        this.vChannel = view.findViewById(R.id.vChannel);
        this.vPaper = view.findViewById(R.id.vPaper);
        vTopBottomLine = view.findViewById(R.id.vTopBottomLine);
        vProgress = view.findViewById(R.id.vProgress);
        vSearch = view.findViewById(R.id.vSearch);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_global;
    }

    @Override
    protected void initData() {
        // The banner is eight fifteenths of the screen width, e.g. 1080 px wide gives 1080 * 8 /
        // 15 = 576 px.
        topBannerHeight = ScreenUtils.getScreenWidth() * 8 / 15;
        setReplaceView(vViewPager);

        // Subtracts 44dp and, when an Activity is attached, its toolbar height; at density 3 the
        // 44dp is 132 px, so 576 px leaves 444 px before the toolbar term.
        if (getActivity() == null) {
            changeHeight = topBannerHeight - ConvertUtils.dp2px(44f);
        } else {
            changeHeight = topBannerHeight - ConvertUtils.dp2px(44f) - ScreenUtils.getToolBarHeight(getActivity());
        }
        // Binds the pager and tab layout to the still-empty lists so they are wired before any
        // channel data arrives.
        adapter = new GlobalAdapter(getChildFragmentManager(), fragments, titles);
        vViewPager.setAdapter(adapter);
        vSlidingTabLayout.setViewPager(vViewPager);
        gson = new Gson();
        sp = MyApplication.getContext().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        String channelDataJson = "";
        channelDataJson = sp.getString("channelData", "");
        // Cached channels from an earlier run are shown at once, before the network reply;
        // unparsable JSON is logged and skipped, which leaves channelData null so the server
        // result counts as a change.
        if (!TextUtils.isEmpty(channelDataJson)) {
            ChannelDataBean channelDataBean = null;
            try {
                channelDataBean = gson.fromJson(channelDataJson, ChannelDataBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channelDataBean != null) {
                updateChannel(channelDataBean);
                // Selecting page 0 through changeViewPageSelect also marks that fragment visible,
                // which setCurrentItem alone may not do when the pager already sits on page 0.
                if (fragments.size() > 0
                        && titles.size() > 0) {
                    changeViewPageSelect(0);
                }
            }
        }
        // The channel request starts after the cache is applied, so its callback compares the
        // server list with the cached one.
        loadChannelData();
        loadGrayMode();
        loadAuditSwitch();

    }
    private void loadGrayMode() {
        // Stores the server's gray-mode flag under "grayMode", writing false when the request
        // fails.
        ChannelImpl.getGrayMode(provider, new ResultCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                sp.edit().putBoolean("grayMode", result).apply();
            }

            @Override
            public void onFail(Throwable throwable) {
                sp.edit().putBoolean("grayMode", false).apply();
            }
        });
    }

    private void loadChannelData() {
        ChannelImpl.getChannelData(provider, new ResultCallBack<ChannelDataBean>() {
            @Override
            public void onSuccess(ChannelDataBean result) {
                // hasChange must run before updateChannel, because updateChannel replaces
                // channelData with result and a later comparison would find no difference; the
                // page jumps back to 0 only when the list really differs.
                boolean changed = hasChange(result);
                saveChannelData2SP(result);
                updateChannel(result);
                if (changed && fragments.size() > 0
                        && titles.size() > 0) {
                    changeViewPageSelect(0);
                }
                // An empty list after the update shows the no-data view instead of the pager.
                if (fragments.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
                vPaper.setEnabled(true);
                vProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Throwable throwable) {
                // Failure replaces the content only when no pages exist yet; with cached or
                // earlier channels on screen it just hides the spinner. A connection error code
                // picks the network error view and any other failure the generic load-failure
                // view, and the subscription button is disabled.
                if (fragments.size() == 0) {
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == ResultCode.CONNECT_ERR) {
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    } else {
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                    vPaper.setEnabled(false);
                    toast(throwable.getMessage());

                }
                vProgress.setVisibility(View.GONE);
            }
        });
    }

    private void loadAuditSwitch() {
        ChannelImpl.auditSwitch(new ResultCallBack<AuditBean>() {
            @Override
            public void onSuccess(AuditBean result) {
                if (vPaper == null) return;
                // An audit flag of "1" hides the subscription button and any other value shows it;
                // on failure the visibility is left unchanged.
                vPaper.setVisibility("1".equals(result.getAuditSwitch()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    @Override
    protected void reloadData() {
        // Retries only the channel list; the spinner is hidden again by either callback of
        // loadChannelData.
        vProgress.setVisibility(View.VISIBLE);
        loadChannelData();
    }

    /**
     * Public and callable before initData has run, so the preferences and Gson are created on
     * demand; the JSON written here is what initData reads back on the next start.
     */
    public void saveChannelData2SP(ChannelDataBean channelDataBean) {
        if (sp == null) {
            sp = MyApplication.getContext().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        }
        if (gson == null) {
            gson = new Gson();
        }
        sp.edit().putString("channelData", gson.toJson(channelDataBean)).apply();
    }

    @Override
    protected void initListener() {
        vViewPager.addOnPageChangeListener(pageChangeListener);
        vPaper.setOnClickListener(v -> {
            NormalWebActivity.startNormalWebActivity(getActivity(), "https://subscribe.news.example/");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vChannel.setOnClickListener(v -> {
            // Without a channel list there is nothing to edit, so the click is only tracked.
            if (channelData == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // When the tab layout shows a head, page n is looked up at list entry n + 1, e.g. page
            // 2 sends the id at index 3; without a head the page and list index match.
            String selectChannelId = channelData.getMyChannels().get(vViewPager.getCurrentItem()).getChannelId();
            String selectMoreChannelId = vSlidingTabLayout.getAddHead() ? channelData.getMyChannels().get(vViewPager.getCurrentItem() + 1).getChannelId() : selectChannelId;
            ChannelActivity.startChannelActivityForResult(getActivity(), channelData, selectMoreChannelId, CommonType.EDIT_CHANNEL_RESULT_CODE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Consumes every touch on the toolbar so none reaches the views beneath it.
        vToolBar.setOnTouchListener((v, event) -> true);
        vHomeLogo.setOnClickListener(v -> {
            // Jumps to the channel with id "73", or to page 0 when no channel has that id.
            change2SelectChannel("73");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vSearch.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SearchActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The tab head opens the special-reading screen for the relation topic of the channel with
        // id "2000"; nothing happens without channel data, without that channel, or when its topic
        // id is empty.
        vSlidingTabLayout.setOnClick(() -> {
            if (channelData == null) {
                return;
            }
            String relationId = "";
            for (int i = 0; i < channelData.getMyChannels().size(); i++) {
                ChannelBean channelBean = channelData.getMyChannels().get(i);
                if ("2000".equals(channelBean.getChannelId())) {
                    relationId = channelBean.getRelationTopicId();
                    break;
                }
            }
            if (TextUtils.isEmpty(relationId)) return;
            SpecialReadActivity.startSpecialReadActivity(getActivity(), relationId);
        });
    }

    /**
     * The paper button is re-enabled even when detached, but the rebuild needs the fragment added
     * since it uses getChildFragmentManager. A channel with id "2000" gets no page; it only turns
     * on the tab layout's head icon, which is first reset to off.
     */
    public void updateChannel(ChannelDataBean channelDataBean) {
        if (vPaper != null) {
            vPaper.setEnabled(true);
        }
        if (!isAdded()) return;
        if (hasChange(channelDataBean)) {
            this.channelData = channelDataBean;
            vSlidingTabLayout.setAddHead(false, R.mipmap.icon_read);
            // With existing pages, fragments are reused by matching title so their loaded state
            // survives a reorder, and checkSelectShow holds the old indexes already claimed so
            // duplicate titles take different old pages. E.g. old titles [A, B] and new [B, C]
            // reuse B from index 1 and create C; unmatched old pages are dropped.
            if (fragments.size() > 0 && titles.size() > 0 && fragments.size() == titles.size()) {
                List<Fragment> list = new ArrayList<>();
                List<String> titleslist = new ArrayList<>();
                List<Integer> checkSelectShow = new ArrayList<>();
                for (int i = 0; i < channelDataBean.getMyChannels().size(); i++) {
                    if (Objects.equals(channelDataBean.getMyChannels().get(i).getChannelId(), "2000")) {
                        vSlidingTabLayout.setAddHead(true, R.mipmap.icon_read);

                    } else {
                        String title = channelDataBean.getMyChannels().get(i).getName();
                        String channelId = channelDataBean.getMyChannels().get(i).getChannelId();
                        // Reuse an existing fragment with the same title, otherwise create a new one
                        boolean found = false;
                        for (int j = 0; j < titles.size(); j++) {
                            if (title.equals(titles.get(j)) && !checkSelectShow.contains(j)) {
                                checkSelectShow.add(j);
                                list.add(fragments.get(j));
                                titleslist.add(titles.get(j));
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            // Id "2" gets a HomeNewsFragment, ids "6", "8" and "36" a
                            // ModuleNewsFragment, and any other id a ChannelNewsFragment; the else
                            // branch below makes the same choice.
                            BaseFragment baseFragment = "2".equals(channelId) ?
                                    HomeNewsFragment.newInstance() :
                                    "6".equals(channelId) || "8".equals(channelId) || "36".equals(channelId) ?
                                            ModuleNewsFragment.newInstance(channelId) :
                                            ChannelNewsFragment.newInstance(channelId);
                            list.add(baseFragment);
                            titleslist.add(title);
                        }
                    }
                }
                checkSelectShow.clear();
                fragments.clear();
                titles.clear();
                fragments.addAll(list);
                titles.addAll(titleslist);
            } else {
                // With no earlier pages, or fragment and title lists of unequal length, every page
                // is created fresh.
                fragments.clear();
                titles.clear();
                for (int i = 0; i < channelDataBean.getMyChannels().size(); i++) {
                    if (Objects.equals(channelDataBean.getMyChannels().get(i).getChannelId(), "2000")) {
                        vSlidingTabLayout.setAddHead(true, R.mipmap.icon_read);

                    } else {
                        String channelId = channelDataBean.getMyChannels().get(i).getChannelId();
                        String title = channelDataBean.getMyChannels().get(i).getName();
                        BaseFragment baseFragment = "2".equals(channelId) ?
                                HomeNewsFragment.newInstance() :
                                "6".equals(channelId) || "8".equals(channelId) || "36".equals(channelId) ?
                                        ModuleNewsFragment.newInstance(channelId) :
                                        ChannelNewsFragment.newInstance(channelId);

                        fragments.add(baseFragment);
                        titles.add(title);
                    }
                }
            }
            // Sets a new adapter instead of notifying the old one, and rebinds the tab layout so
            // it reads the new titles.
            adapter = new GlobalAdapter(getChildFragmentManager(), fragments, titles);
            vViewPager.setAdapter(adapter);
            vSlidingTabLayout.setViewPager(vViewPager);
        }

    }

    /**
     * An empty id only brings the tab highlight back in line with the pager. A matching id selects
     * its page, with the index shifted down by one when the head is shown, e.g. a match at list
     * index 4 selects page 3. An id not in the list falls back to page 0. After a switch the tab
     * strip is scrolled after its next layout pass, keeping its x position and setting y to 0.
     */
    public void change2SelectChannel(String channelId) {
        if (channelData == null) {
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            if (vSlidingTabLayout.getCurrentTab() != vViewPager.getCurrentItem()) {
                vSlidingTabLayout.setCurrentTab(vViewPager.getCurrentItem());
                vSlidingTabLayout.notifyDataSetChanged();
            }
            return;
        }
        for (int i = 0; i < channelData.getMyChannels().size(); i++) {
            String newsCode = channelData.getMyChannels().get(i).getChannelId();

            if (channelId.equals(newsCode)) {
                if (vSlidingTabLayout.getAddHead()) i--;
                if (i != vViewPager.getCurrentItem()) {
                    changeViewPageSelect(i);
                    vSlidingTabLayout.post(() -> {
                        vSlidingTabLayout.scrollTo(vSlidingTabLayout.getCurrentScrollX(), 0);
                    });
                }
                return;
            }
        }
        if (vViewPager.getCurrentItem() != 0) {
            changeViewPageSelect(0);
            vSlidingTabLayout.post(() -> {
                vSlidingTabLayout.scrollTo(vSlidingTabLayout.getCurrentScrollX(), 0);
            });
        }
    }

    public void onScrollChange(double temp) {

    }

    /**
     * Fires when a swipe or setCurrentItem lands on a different page, and keeps the top area and
     * fragment visibility in step with it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            changeTopBg(position);
            changeVisible(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener added in initListener.
        vViewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void refresh() {
        // Forwards the refresh to the shown page only, and returns early with no channel data or
        // when the current index has no fragment.
        if (channelData == null) {
            return;
        }
        if (fragments == null || vViewPager == null || fragments.size() <= vViewPager.getCurrentItem()) {
            return;
        }

        Fragment fragment = fragments.get(vViewPager.getCurrentItem());
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refresh();
        }
    }

    /**
     * Flags the fragment at position as visible and every other BaseFragment as hidden, and
     * reports the shown page's channel id through SensorsUtil; each fragment type is cast
     * separately because each declares its own getChannelId.
     */
    private void changeVisible(int position) {

        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof BaseFragment) {
                if (i == position) {
                    ((BaseFragment) fragments.get(i)).setIsVisible(true);
                    onScrollChange(((BaseFragment) fragments.get(i)).getScrollDistance());
                    if (fragments.get(i) instanceof HomeNewsFragment) {
                        SensorsUtil.setChannelIdAndName(getContext(), ((HomeNewsFragment) fragments.get(i)).getChannelId());
                    } else if (fragments.get(i) instanceof ModuleNewsFragment) {
                        SensorsUtil.setChannelIdAndName(getContext(), ((ModuleNewsFragment) fragments.get(i)).getChannelId());
                    } else if (fragments.get(i) instanceof ChannelNewsFragment) {
                        SensorsUtil.setChannelIdAndName(getContext(), ((ChannelNewsFragment) fragments.get(i)).getChannelId());
                    }
                } else {
                    ((BaseFragment) fragments.get(i)).setIsVisible(false);
                }
            }
        }
    }

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static GlobalFragment newInstance() {
        Bundle args = new Bundle();
        GlobalFragment fragment = new GlobalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        // Pads the toolbar below the status bar and uses a white status bar with dark icons.
        ImmersionBar.with(this)
                .reset()
                .titleBar(vToolBar)
                .statusBarColor(R.color.base_white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * setCurrentItem does not report a selection when the position is already current, so the
     * top-area and visibility updates are called directly here.
     */
    private void changeViewPageSelect(int position) {
        vViewPager.setCurrentItem(position);
        changeTopBg(position);
        changeVisible(position);
    }

    private void changeTopBg(int position) {
        // The bounds check keeps a position past the end, such as page 0 of an empty list, from
        // throwing.
        if (fragments.size() > position && fragments.get(position) instanceof BaseFragment) {
            onScrollChange(((BaseFragment) fragments.get(position)).getScrollDistance());
        }
    }

    /**
     * Compares lists by size and then by channel id at each position; names and other fields are
     * ignored, so a renamed channel with the same id is not a change. A null on either side counts
     * as a change, so the first list applied always goes through.
     */
    private boolean hasChange(ChannelDataBean channelDataBean) {
        if (channelData == null || channelDataBean == null) {
            return true;
        }

        if (channelData.getMyChannels().size() != channelDataBean.getMyChannels().size()) {
            return true;
        }
        if (channelData.getMyChannels().size() > 0) {
            for (int j = 0; j < channelData.getMyChannels().size(); j++) {
                if (!channelData.getMyChannels().get(j).getChannelId().equals(channelDataBean.getMyChannels().get(j).getChannelId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void refreshTopBar() {
        // Does nothing until initView has found the pager.
        if (vViewPager != null) {
            changeTopBg(vViewPager.getCurrentItem());
        }
    }
}
