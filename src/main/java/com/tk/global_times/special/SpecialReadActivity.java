/*
 * Shows a topic page. One request fetches the topic's cover, module list and content groups. These
 * are flattened into a single list under a header that holds the cover image, a rotating banner
 * and two horizontal rows of module tags. loadData stores the response in mDate, rebuilds the
 * banner, tag lists and item list through handleHomeRefreshData, and hands the shared lists to the
 * adapters; loadMore later appends pages of one module, keyed by moduleId, page and lastId.
 * Scrolling fades the top bar and reveals the title, and taps route to detail screens by item
 * type. Share taps fan out to several platforms, and each share2 method does nothing until a load
 * has succeeded.
 */
package com.tk.global_times.special;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.core_library.ApiException;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.SpecialImpl;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.main.global.BannerImageLoader;
import com.tk.global_times.main.global.bean.BannerBean;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.special.adapter.SpecialHomeReadAdapter;
import com.tk.global_times.special.adapter.SpecialTag1Adapter;
import com.tk.global_times.special.bean.ModuleBean;
import com.tk.global_times.special.bean.SpecialHomeBean;
import com.tk.global_times.special.bean.SpecialHomeContentBean;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;
import com.tk.view_library.refresh.adapter.CustomLoadMoreView;
import com.tk.view_library.widget.ViewPagerIndicator;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SpecialReadActivity extends BaseActivity {

    private TextView vTitle;
    private ImageView vBack, vMore;
    private RecyclerView vRecyclerView, vRecyclerTag1, vRecyclerTag2;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * Intent extra key for the topic id; startSpecialReadActivity writes it and initView reads it
     * back into topicId.
     */
    public static final String TOPIC_ID = "topic_id";

    private String topicId;
    /**
     * Page of the last load-more result. It is reset to 1 on refresh or reload, and it is set from
     * the server's reported current page rather than incremented locally.
     */
    private int page = 1;
    /**
     * Id of the last module of type 5 seen by handleHomeRefreshData; the load-more listener
     * requests that module's list.
     */
    private int moduleId;
    private SpecialHomeReadAdapter adapter;
    /**
     * Flat item list shared by reference with the adapter: module header entries, aggregate
     * entries and content items, in server order.
     */
    private List<SpecialHomeContentBean> list = new ArrayList<>();

    private Banner vBanner;
    private TextView vBannerTitle;
    private ViewPagerIndicator vIndicator;
    private List<BannerBean> banners = new ArrayList<>();
    private View headView;
    private ImageView mHeadImageView;
    /**
     * Latest topic response. It is null until the first successful load, and each share2 method
     * returns early while it is null.
     */
    private SpecialHomeBean mDate;
    private boolean mShouldScroll;
    private int mToPosition;
    private RelativeLayout rlTopRoot;
    private ShareDialog faceSD;
    private com.tk.global_times.dialog.ShareDialog shareDialog;
    /**
     * Scroll distance in pixels over which the top bar fades from transparent to opaque.
     */
    private int height = 100;
    /**
     * Content id of the last item loaded by load more, sent as the cursor for the next page;
     * pull-to-refresh clears it.
     */
    private String lastId;
    private SpecialTag1Adapter tag1Adapter;
    private SpecialTag1Adapter tag2Adapter;

    /**
     * Vertical offset last computed by getScollYDistance inside the scroll listener.
     */
    private int overallXScroll = 0;

    /**
     * Passes the topic id as an extra so that initView can read it.
     */
    public static void startSpecialReadActivity(Activity activity, String topicId) {
        Intent intent = new Intent(activity, SpecialReadActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {

        topicId = getIntent().getStringExtra(TOPIC_ID);

        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vMore = findViewById(R.id.vMore);

        vRecyclerView = findViewById(R.id.vRecyclerView);

        vSmartRefresh = findViewById(R.id.vSmartRefresh);
        // The adapter's own load-more footer handles paging, so the refresh layout only handles
        // pull-to-refresh.
        vSmartRefresh.setEnableLoadMore(false);

        rlTopRoot = findViewById(R.id.top_root);
    }

    @Override
    protected void initData() {

        faceSD = new ShareDialog(this);

        setReplaceView(vRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        vRecyclerView.setLayoutManager(layoutManager);
        adapter = new SpecialHomeReadAdapter(list);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.bindToRecyclerView(vRecyclerView);

        // Must follow adapter creation, because initHeadView adds the header to this adapter.
        initHeadView();

        adapter.disableLoadMoreIfNotFullPage();

        vRecyclerView.setAdapter(adapter);
        // Initial load; the list and tag rows stay empty until its callback fills them.
        loadData(topicId);
    }

    private void initHeadView() {

        headView = LayoutInflater.from(this).inflate(R.layout.special_list_read_head_view, null, false);

        vRecyclerTag1 = headView.findViewById(R.id.vReceiveTag1);
        vRecyclerTag2 = headView.findViewById(R.id.vReceiveTag2);

        mHeadImageView = headView.findViewById(R.id.head_img);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.HORIZONTAL);

        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(RecyclerView.HORIZONTAL);

        vRecyclerTag1.setLayoutManager(manager1);
        vRecyclerTag2.setLayoutManager(manager2);

        // Both tag adapters wrap the field lists that handleHomeRefreshData clears and refills, so
        // they show new modules once setNewData is called in loadData.
        tag1Adapter = new SpecialTag1Adapter(topModuleBeans);
        tag2Adapter = new SpecialTag1Adapter(bottomModuleBeans);

        tag1Adapter.bindToRecyclerView(vRecyclerTag1);
        tag2Adapter.bindToRecyclerView(vRecyclerTag2);

        vRecyclerTag1.setAdapter(tag1Adapter);
        vRecyclerTag2.setAdapter(tag2Adapter);

        initBanner();
        // As a header it sits at adapter position 0 above every list item, which is why
        // getScrollPositon adds one.
        adapter.addHeaderView(headView);
    }

    private void initBanner() {
        vBanner = headView.findViewById(R.id.vBanner);
        vBannerTitle = headView.findViewById(R.id.vBannerTitle);
        vIndicator = headView.findViewById(R.id.vIndicator);
        //设置banner样式
        vBanner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        //设置图片加载器

        vBanner.setDelayTime(5000);
        // Pages advance every 5000 ms, as set just above.
        vBanner.setImageLoader(new BannerImageLoader());
        vBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Title and indicator are read from banners by page index, so banners must stay in
                // step with the data passed to vBanner.update.
                vBannerTitle.setText(banners.get(i).getBannerTitle());
                vIndicator.move(0, i, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A tap opens the tapped banner's content; a null entry is ignored.
        vBanner.setOnBannerListener(position -> {
            BannerBean bean = banners.get(position);
            if (bean == null) {
                return;
            }
            JumpHelper.openNewsDetail(SpecialReadActivity.this, bean.getContentId(), bean.getItemType(), bean.getContentType());
        });
        vBanner.start();
    }

    private void initHeadDate() {
        GlideHelper.showSpecialImage(this, mDate.getCover(), mHeadImageView);
    }

    /**
     * Module headers are shown unless the topic has exactly one module and that module is of type
     * 5; this also returns false before any data arrives.
     */
    private boolean showMore() {

        if (mDate == null) {
            return false;
        }

        if (mDate.getTopicModuleVos().size() == 1 && mDate.getTopicModuleVos().get(0).getType() == 5) {
            return false;
        }

        return true;
    }

    /**
     * Scrolls to the first list item whose module name matches. The index is shifted by one to
     * skip the header. If nothing matches, the list does not move. Example: a match at list index
     * 3 scrolls to adapter position 4.
     */
    public void getScrollPositon(String moduleName) {
        for (int i = 0; i < list.size(); i++) {
            if (moduleName.equals(list.get(i).getModuleName())) {
                scrollPosition(i + 1);
                break;
            }
        }
    }

    /**
     * The plain scroll brings the row on screen, and the offset call then places its top 50dp
     * below the list's top edge.
     */
    public void scrollPosition(int position) {
        vRecyclerView.scrollToPosition(position);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) vRecyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position, ConvertUtils.dp2px(50));
    }

    @Override
    protected void reloadData() {
        // A retry from an error view starts again at page 1, but unlike pull-to-refresh it keeps
        // lastId.
        page = 1;
        loadData(topicId);
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> finish());

        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            lastId = "";
            loadData(topicId);
        });

        // Requests the page after the current one for module moduleId, passing lastId as the
        // cursor.
        adapter.setOnLoadMoreListener(() -> loadMore(topicId, page+1, moduleId+"", lastId), vRecyclerView);

        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallXScroll = getScollYDistance();
                // Three bands of scroll offset. At or above the top, the bar is fully transparent
                // white and the title is hidden. Up to height pixels, the white alpha grows
                // linearly. Beyond that, the bar turns opaque with color 199,0,10 and the title
                // shows.
                if (overallXScroll <= 0) {
                    rlTopRoot.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    vTitle.setVisibility(View.GONE);
                } else if (overallXScroll > 0 && overallXScroll <= height) {
                    // Example with height 100: an offset of 40 gives scale 0.4 and alpha 102.
                    float scale = (float) overallXScroll / height;
                    float alpha = (255 * scale);
                    rlTopRoot.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    vTitle.setVisibility(View.GONE);
                } else {
                    rlTopRoot.setBackgroundColor(Color.argb(255, 199, 0, 10));
                    vTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        vMore.setOnClickListener(v -> showShareDialog());

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes list directly, and a null entry is skipped.
            SpecialHomeContentBean bean = list.get(position);
            if (bean == null) {
                return;
            }
            int itemType = list.get(position).getItemType();
                // The item type picks the detail screen, and content type 18 under the first group
                // of types opens the timeline screen instead. Type 51 opens the module's more-read
                // screen only when hasMore is 1. Types not listed do nothing.
                switch (itemType) {
                case 50:
                case 100:
                case 101:
                case 106:

                    if (bean.getContentType() == 18) {
                        TimeLinesActivity.startTimeLinesDetailActivity(self(), bean.getContentId());
                    } else {
                        NormalDetailActivity.startNormalDetailActivity(self(), bean.getContentId());
                    }

                    break;
                case 103:
                case 104:
                    ImageDetailActivity.startImageDetailActivity(self(), bean.getContentId());
                    break;
                case 102:
                    VideoDetailActivity.startVideoDetailActivity(SpecialReadActivity.this, bean.getContentId(), bean.getVideoUrl());
                    break;
                case 914:
                    VideoDetailActivity.startVideoDetailActivity(SpecialReadActivity.this, bean.getContentId(), bean.getVideoUrl());
                    break;
                case 51:
                    if (bean.getHasMore() == 1) {
                        SpecialMoreReadActivity.startSpecialMoreReadActivity(self(), bean.getModuleId(), bean.getModuleNameZh(), bean.getModuleName(), bean.getTopicId());
                    }
                    break;
            }
        });

        // Both tag rows open the more-read screen for the tapped module, using this activity's
        // topicId rather than a value from the module.
        tag2Adapter.setOnItemClickListener((adapter, view, position) -> {
            ModuleBean bean = bottomModuleBeans.get(position);
            SpecialMoreReadActivity.startSpecialMoreReadActivity(self(), bean.getModuleId(), bean.getModuleNameZh(), bean.getModuleName(), topicId);
        });

        tag1Adapter.setOnItemClickListener((adapter, view, position) -> {
            ModuleBean bean = topModuleBeans.get(position);
            SpecialMoreReadActivity.startSpecialMoreReadActivity(self(), bean.getModuleId(), bean.getModuleNameZh(), bean.getModuleName(), topicId);
        });
    }

    /**
     * Records the share tap even while mDate is null. The dialog is then built once and reused, so
     * the callback is attached only once.
     */
    private void showShareDialog() {

        SensorsUtil.sendEventShareClick(mDate, "Topic");

        if (shareDialog == null) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(), topicId);
            shareDialog.addShareCallBackListener(shareListener);
        }
        shareDialog.show();
    }

    /**
     * Each platform tap logs the chosen method against mDate before sharing; the report tap does
     * nothing.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void reportClick() {
        }

        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(mDate, "Topic", "Facebook");
            share2Facebook();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(mDate, "Topic", "Twitter");
            share2Twitter();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(mDate, "Topic", "WeChat");
            share2WeChat();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(mDate, "Topic", "Moments");
            share2Moments();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(mDate, "Topic", "Weibo");
            share2Weibo();
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(mDate, "Topic", "System");
            share2System();
        }
    };

    /**
     * Hands the share URL to the system share chooser as plain text.
     */
    private void share2System() {
        if (mDate == null) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mDate.getShareUrl());
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private void share2Weibo() {
        if (mDate == null) {
            return;
        }

        // The text is the title, or the default share title when the title is empty, followed by
        // CRLF and the share URL.
        String text = "";
        if (TextUtils.isEmpty(mDate.getTitle())) {
            text = getResources().getString(R.string.default_share_title);
        } else {
            text = mDate.getTitle();
        }

        text += "\r\n" + mDate.getShareUrl();

        // The thumbnail falls back to the bundled default icon when there is no share picture.
        UMImage thumb;
        if (TextUtils.isEmpty(mDate.getSharePic())) {
            thumb = new UMImage(this, R.mipmap.default_share_icon);
        } else {
            thumb = new UMImage(this, mDate.getSharePic());
        }

        new ShareAction(self()).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(thumb)
                .withText(text)
                .share();
    }

    private void share2Moments() {
        if (mDate == null) {
            return;
        }

        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Builds the web card for both WeChat targets from the share URL, title, thumbnail and
     * description, with each empty text replaced by a default string resource. It reads mDate
     * without a check, so callers check it first.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(mDate.getShareUrl());
        web.setTitle(TextUtils.isEmpty(mDate.getTitle()) ? getResources().getString(R.string.default_share_title) : mDate.getTitle());

        if (!TextUtils.isEmpty(mDate.getSharePic())) {
            web.setThumb(new UMImage(this, mDate.getSharePic()));
        } else {
            web.setThumb(new UMImage(this, R.mipmap.default_share_icon));
        }

        web.setDescription(TextUtils.isEmpty(mDate.getIntroduction()) ? getResources().getString(R.string.default_share_desc) : mDate.getIntroduction());
        return web;
    }

    private void share2Facebook() {
        if (mDate == null || faceSD == null) {
            return;
        }

        // Facebook gets the GT web URL, not the share URL used by the other platforms.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(mDate.getShareGTWebUrl()))
                .build();
        faceSD.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void share2WeChat() {
        if (mDate == null) {
            return;
        }

        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(getWebData())
                .share();
    }

    private void share2Twitter() {
        if (mDate == null) {
            return;
        }

        TweetComposer.Builder builder = new TweetComposer.Builder(self());
        // The tweet text is the title plus CRLF.
        builder.text(mDate.getTitle() + "\r\n");
        // A share URL that fails to parse lands in the catch, which only prints the trace, so
        // nothing is shared.
        try {
            builder.url(new URL(mDate.getShareUrl()));

            // With a share picture, ShareHelper.sharePic2Twitter takes over. Otherwise, a resource
            // URI for the default icon is set as the tweet image and passed to
            // ShareHelper.ShareToTwitter.
            if (!TextUtils.isEmpty(mDate.getSharePic())) {
               ShareHelper.sharePic2Twitter(self(), builder, mDate.getSharePic(), mDate.getTitle() + "\r\n", new URL(mDate.getShareUrl()));
            } else {
                Uri uri = Uri.parse("android.resource://com.forhy.clobaltimes/" + R.mipmap.default_share_icon);
                builder.image(uri);
                ShareHelper.ShareToTwitter(this, mDate.getTitle() + "\r\n", uri, new URL(mDate.getShareUrl()));
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the whole topic home and rebuilds every list from it; the first load,
     * pull-to-refresh and reload all go through here.
     */
    private void loadData(String id) {

        SpecialImpl.getSpecilaHome(id, provider, new ResultCallBack<SpecialHomeBean>() {
            @Override
            public void onSuccess(SpecialHomeBean bean) {
                mDate = bean;

                initHeadDate();

                // Clearing before the rebuild makes the new response replace the earlier items
                // rather than extend them.
                list.clear();
                handleHomeRefreshData();
                vSmartRefresh.finishRefresh();
                // Closes the refresh layout's own load more; further pages come only from the
                // adapter's load more.
                vSmartRefresh.finishLoadMoreWithNoMoreData();
                adapter.setNewData(list);

                tag1Adapter.setNewData(topModuleBeans);
                tag2Adapter.setNewData(bottomModuleBeans);
                // An empty result shows the no-data view with its reload button hidden.
                if (list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                    if (noDataView != null) {
                        View view = noDataView.findViewById(R.id.vReload);
                        view.setVisibility(View.GONE);
                    }
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
                vSmartRefresh.finishRefresh();
                // A failure keeps any items already shown. Only an empty list switches to an error
                // view, and it is the network view when the code is CONNECT_ERR.
                if (list.size() == 0) {
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == ResultCode.CONNECT_ERR) {
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    } else {
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                }
            }
        });
    }

    /**
     * Header tag rows, filled from the module name list by position and shared with tag1Adapter
     * and tag2Adapter.
     */
    List<ModuleBean> topModuleBeans = new ArrayList<>();
    List<ModuleBean> bottomModuleBeans = new ArrayList<>();

    /**
     * Splits the module name list into top and bottom tag rows by position, then walks the topic
     * modules in order. Type 4 feeds the banner. Type 2 adds a header entry plus one aggregate
     * entry of content type 101 that holds all its items. Any other type adds a header when
     * showMore allows it, then its items one by one. Example: modules of types 4 (3 items), 2 (5
     * items) and 5 (10 items) give 1+1+1+10 = 13 list entries and a 3-page banner.
     */
    private void handleHomeRefreshData() {
        topModuleBeans.clear();
        bottomModuleBeans.clear();

        List<SpecialHomeBean.TopicModuleVosBean> topicModuleVosBeans = mDate.getTopicModuleVos();

        List<ModuleBean> moduleBeans = mDate.getModuleNameList();

        // With no topic modules it returns before filling the tag rows, so they stay empty, the
        // list stays empty and loadData shows the no-data view.
        if (topicModuleVosBeans == null || topicModuleVosBeans.size() == 0) {
            return;
        }

        for (int j = 0; j < moduleBeans.size(); j++) {
            ModuleBean moduleBean = moduleBeans.get(j);
            if (ModuleBean.POSITION.TOP == ModuleBean.POSITION.get(moduleBean.getPosition())) {
                topModuleBeans.add(moduleBean);
            }
            if (ModuleBean.POSITION.Bottom == ModuleBean.POSITION.get(moduleBean.getPosition())) {
                bottomModuleBeans.add(moduleBean);
            }
        }

        for (int i = 0; i < topicModuleVosBeans.size(); i++) {
            SpecialHomeBean.TopicModuleVosBean bean = topicModuleVosBeans.get(i);
            int type = bean.getType();
            if (type == 4) {
                initBannerDate(bean.getContentVOList());
            } else if (type == 2) {
                addItemHead(bean, list);
                SpecialHomeContentBean contentBean = new SpecialHomeContentBean();
                contentBean.setContentVOList(bean.getContentVOList());
                contentBean.setContentType(101);
                list.add(contentBean);
            } else {
                if (showMore()) {
                    addItemHead(bean, list);
                }
                list.addAll(bean.getContentVOList());
            }
            // This check is separate from the chain above, so a type 5 module both adds its items
            // and sets moduleId; the last such module wins.
            if (type == 5) {
                moduleId = bean.getModuleId();
            }
        }
    }

    /**
     * Builds a synthetic module header entry with content type 100. It copies the module's names,
     * its id as text, the hasMore flag, color, topic id and type.
     */
    public void addItemHead(SpecialHomeBean.TopicModuleVosBean bean, List<SpecialHomeContentBean> list) {
        SpecialHomeContentBean contentBean = new SpecialHomeContentBean();
        contentBean.setContentType(100);
        contentBean.setModuleName(bean.getModuleName());
        contentBean.setModuleNameZh(bean.getModuleNameZh());
        contentBean.setModuleId(bean.getModuleId() + "");
        contentBean.setHasMore(bean.getHasMore());

        contentBean.setGroupColor(bean.getGroupColor());
        contentBean.setTopicId(bean.getTopicId());
        contentBean.setType(bean.getType());
        list.add(contentBean);
    }

    /**
     * Turns the banner module's items into BannerBean entries and pushes them to the banner.
     */
    private void initBannerDate(List<SpecialHomeContentBean> list) {

        banners.clear();
        for (int i = 0; i < list.size(); i++) {
            SpecialHomeContentBean bean = list.get(i);
            BannerBean bannerBean = new BannerBean();
            bannerBean.setContentId(bean.getContentId());
            bannerBean.setContentType(bean.getContentType());
            bannerBean.setImgUrl(bean.getCover());
            bannerBean.setBannerTitle(bean.getTitle());
            banners.add(bannerBean);
        }
        vBanner.update(banners);

        // The indicator appears only for two or more pages, while the banner and its title appear
        // whenever there is at least one page.
        if (banners.size() > 1) {
            vIndicator.setNum(banners.size());
            if (vIndicator.getVisibility() != View.VISIBLE) {
                vIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (vIndicator.getVisibility() == View.VISIBLE) {
                vIndicator.setVisibility(View.GONE);
            }
        }

        if (banners.size() > 0) {
            if (vBanner.getVisibility() != View.VISIBLE) {
                vBanner.setVisibility(View.VISIBLE);
                vBannerTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if (vBanner.getVisibility() == View.VISIBLE) {
                vBanner.setVisibility(View.GONE);
                vBannerTitle.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Appends one page of a module's items. A non-empty page sets page to the server's current
     * value and moves lastId to the content id of its last item; an empty page ends load more.
     */
    private void loadMore(String topic_id, int page, String module_id, String last_id) {
        SpecialImpl.getSpecialList(topic_id, page, module_id, last_id, provider, new ResultCallBack<PageBean<SpecialHomeContentBean>>() {
            @Override
            public void onSuccess(PageBean<SpecialHomeContentBean> bean) {
                if (bean.getRecords().size() > 0) {
                    SpecialReadActivity.this.page = bean.getCurrent();
                    list.addAll(bean.getRecords());
                    adapter.loadMoreComplete();
                    lastId = bean.getRecords().get(bean.getRecords().size()-1).getContentId();
                } else {
                    adapter.loadMoreEnd();
                }
                // list is the adapter's data, so a full refresh shows the appended items.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());

                // Marks the failure only while a load more is in progress, so the footer shows its
                // failed state.
                if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * Estimates vertical scroll as the first visible row's index times that row's height, minus
     * its top. Every row above is taken to be as tall as that row. Example: row 2 visible, 200 px
     * tall, with its top at -50, gives 450.
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) vRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_list;
    }
}
