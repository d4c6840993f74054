/*
 * Shows a topic page: it fetches the topic's home data by topic id, then builds a list header
 * (cover image, a strip of module-name tags, an auto-playing banner) and a flat row list for a
 * RecyclerView adapter. Further pages of one module are appended through the adapter's load-more.
 * initView reads the views and topic id; initData builds the adapter and header and starts the
 * first load; initListener needs the adapter from initData. loadData's success path sets mDate,
 * which the header, the tag strip, the share actions and the scroll-to-module logic all read. The
 * list, banners, page, lastId and moduleId fields are shared between the first load and the
 * load-more requests.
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
import android.widget.LinearLayout;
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
import com.tk.global_times.bean.NewBaseNewsBean;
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
import com.tk.global_times.special.adapter.SpecialHomeAdapter;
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

public class SpecialActivity extends BaseActivity {
    /**
     * Intent extra key for the topic id, written by startSpecialActivity and read back in
     * initView.
     */
    public static final String TOPIC_ID = "topic_id";
    private String topicId = null;
    private ShareDialog faceSD;
    private TextView vTitle;
    private ImageView vBack,vMore,mHeadImageView;
    private RecyclerView vRecyclerView;
    private LinearLayout mTags;
    private SmartRefreshLayout vSmartRefresh;
    private SpecialHomeAdapter adapter;
    /**
     * Page number of the load-more list. It is reset to 1 on refresh and set to the server's
     * current page after each non-empty load-more; the next request asks for page + 1.
     */
    private int page = 1;
    /**
     * Content id of the last record from the most recent non-empty load-more, sent with the next
     * request. Pull-to-refresh resets it to an empty string.
     */
    private String lastId;
    private int mToPosition;
    private boolean mShouldScroll;
    /**
     * Module id of the last type-5 module seen in the home data, used as the module parameter for
     * load-more.
     */
    private int moduleId;

    /**
     * Last successfully loaded topic home data. It stays null until the first success, which is
     * why showMore and every share method check it.
     */
    private SpecialHomeBean mDate;
    /**
     * Backing list handed to the adapter. It holds synthetic header rows (content type 100),
     * wrapper rows (101) and plain content rows, in module order.
     */
    private List<SpecialHomeContentBean> list = new ArrayList<>();
    private List<BannerBean> banners = new ArrayList<>();
    private Banner vBanner;
    private TextView vBannerTitle;
    private ViewPagerIndicator vIndicator;
    private RelativeLayout rlTopRoot;
    private View headView;
    /**
     * Scroll distance in pixels over which the top bar fades from transparent to opaque white.
     */
    private int height = 100;
    /**
     * Holds the latest value returned by getScollYDistance, refreshed on every scroll event.
     */
    private int overallXScroll = 0;

    public static void startSpecialActivity(Activity activity, String topicId){
        Intent intent = new Intent(activity,SpecialActivity.class);
        intent.putExtra(TOPIC_ID,topicId);
        activity.startActivity(intent);
    }


    @Override
    protected void initView() {
        // May be null when the extra is absent; it is passed to every request unchanged.
        topicId = getIntent().getStringExtra(TOPIC_ID);
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vMore = findViewById(R.id.vMore);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
        // SmartRefresh only handles pull-to-refresh here; paging goes through the adapter's own
        // load-more listener.
        vSmartRefresh.setEnableLoadMore(false);
        rlTopRoot = findViewById(R.id.top_root);

    }

    @Override
    protected void initData() {
        faceSD = new ShareDialog(this);
        setReplaceView(vRecyclerView);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpecialHomeAdapter(list);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.bindToRecyclerView(vRecyclerView);
        // Must run after the adapter is created, because initHeadView adds the header through
        // adapter.addHeaderView.
        initHeadView();
        adapter.disableLoadMoreIfNotFullPage();
        vRecyclerView.setAdapter(adapter);
        // First load. The header and list stay empty until the callback fills mDate.
        loadData(topicId);
    }

    private void initHeadView(){
        // Inflated with no parent, so the header gets no layout params from a container before the
        // adapter attaches it.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_special_list_head_view,null,false);

        mTags = headView.findViewById(R.id.tag);
        mHeadImageView = headView.findViewById(R.id.head_img);
        initBanner();
        adapter.addHeaderView(headView);

    }
    private void initBanner(){
        vBanner = headView.findViewById(R.id.vBanner);
        vBannerTitle = headView.findViewById(R.id.vBannerTitle);
        vIndicator = headView.findViewById(R.id.vIndicator);
        // The banner's built-in indicator is turned off; the separate ViewPagerIndicator is moved
        // by hand in onPageSelected instead.
        vBanner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        // Auto-play interval of 5000 ms per page.
        vBanner.setDelayTime(5000);
        vBanner.setImageLoader(new BannerImageLoader());
        vBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // The page position indexes banners directly, so banners must match the list last
                // passed to vBanner.update.
                vBannerTitle.setText(banners.get(position).getBannerTitle());
                vIndicator.move(0, position, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Taps open the detail screen for the tapped banner's content; a null entry is ignored.
        vBanner.setOnBannerListener(position -> {
            NewBaseNewsBean bean = banners.get(position);
            if(bean == null){
                return;
            }
            JumpHelper.openNewsDetail(SpecialActivity.this,bean.getContentId(),bean.getItemType(),bean.getContentType());

        });
        vBanner.start();
    }

    private void initHeadDate(){
        // Cleared first so that a repeated load or refresh does not append a second set of tags.
        mTags.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        GlideHelper.showNormalImage(this,mDate.getCover(),mHeadImageView);
        if(showMore()){
            mTags.setVisibility(View.VISIBLE);
            // One tag per module name. Tapping a tag scrolls the list to the header row with the
            // same module name.
            for(int i=0;i<mDate.getModuleNames().size();i++){
                final  TextView tv = (TextView) inflater.inflate(R.layout.tag_tv,null,false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A raw 45-pixel left margin, not converted from dp.
                params.leftMargin = 45;
                tv.setLayoutParams(params);
                tv.setText(mDate.getModuleNames().get(i));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getScrollPositon(tv.getText().toString());
                    }
                });
                mTags.addView(tv);
            }
        }else {
            mTags.setVisibility(View.GONE);
        }
    }

    /**
     * Tags and module header rows are suppressed when there is no data, or when the topic has
     * exactly one module and it is type 5. For example, modules of types [5] give false, while [4,
     * 5] give true.
     */
    private boolean showMore(){
        if(mDate == null){
            return false;
        }
        if(mDate.getTopicModuleVos() != null && mDate.getTopicModuleVos().size() == 1 && mDate.getTopicModuleVos().get(0).getType() == 5){
            return false;
        }
        return true;

    }

    /**
     * Linear search by module name that stops at the first match. List index i becomes adapter
     * position i + 1 because the header view takes position 0. If no row matches, nothing scrolls.
     */
    public void getScrollPositon(String title){
        for(int i=0;i<list.size();i++){
            if(title.equals(list.get(i).getModuleName())){
                scrollPosition(i+1);
                break;
            }
        }
    }

    public void scrollPosition(int moveToPosition){
        // A plain scroll followed by a positioned scroll that leaves a 50 dp gap above the target
        // row.
        vRecyclerView.scrollToPosition(moveToPosition);
        ((LinearLayoutManager) vRecyclerView.getLayoutManager()).scrollToPositionWithOffset(moveToPosition,ConvertUtils.dp2px(50));

    }

    @Override
    protected void reloadData() {
        // Re-runs the first load from page 1, keeping the current rows until the response arrives.
        page = 1;
        loadData(topicId);
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> {
            finish();
        });
        // A full refresh restarts paging: page back to 1 and lastId emptied before the home data
        // is fetched again.
        vSmartRefresh.setOnRefreshListener(refresh -> {
            page = 1;
            lastId = "";
            loadData(topicId);
        });

        adapter.setOnLoadMoreListener(() -> {
            // Requests the next page of the type-5 module, with the module id sent as a string and
            // lastId from the previous page.
            loadMore(topicId, page + 1, moduleId + "", lastId);
        }, vRecyclerView);
        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallXScroll = getScollYDistance();
                // For example, with height 100 a distance of 50 gives scale 0.5 and alpha 127
                // (127.5 truncated), so the bar is half-transparent. Past 100 the bar is opaque,
                // the back and more icons swap, and the title appears.
                if (overallXScroll <= 0) {   //设置标题的背景颜色

                    rlTopRoot.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    vBack.setImageResource(R.mipmap.icon311);
                    vMore.setImageResource(R.mipmap.icon314);
                    vTitle.setVisibility(View.GONE);
                } else if (overallXScroll > 0 && overallXScroll <= height) { //滑动距离不超过height时，背景透明度渐变
                    float scale = (float) overallXScroll / height;
                    float alpha = (255 * scale);
                    rlTopRoot.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    vBack.setImageResource(R.mipmap.icon311);
                    vMore.setImageResource(R.mipmap.icon314);
                    vTitle.setVisibility(View.GONE);

                } else {    //滑动超过height后设置普通颜色
                    rlTopRoot.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
                    vBack.setImageResource(R.mipmap.icon312);
                    vMore.setImageResource(R.mipmap.icon313);
                    vTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        vMore.setOnClickListener(v -> showShareDialog());
        // The position here indexes list directly, unlike scrollPosition, which adds one for the
        // header.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            SpecialHomeContentBean bean = list.get(position);
            if(bean == null){
                return;
            }
            int itemType = list.get(position).getItemType();
            // Routes by item type. For 50, 106, 100 and 101, content type 18 opens the timeline
            // screen and anything else opens the article screen. 102 and 914 open video, and 103
            // and 104 open images. 51 is a module's "more" row and opens only when hasMore is 1.
            // Any other type does nothing.
            switch (itemType){
                case 50:
                case 106:
                    if(bean.getContentType() == 18){
                        TimeLinesActivity.startTimeLinesDetailActivity(self(),bean.getContentId());
                    }else {
                        NormalDetailActivity.startNormalDetailActivity(self(), bean.getContentId());
                    }
                    break;
                case 100:
                case 101:
                    if(bean.getContentType() == 18){
                        TimeLinesActivity.startTimeLinesDetailActivity(self(),bean.getContentId());
                    }else {
                        NormalDetailActivity.startNormalDetailActivity(self(), bean.getContentId());
                    }
                    break;
                case 102://单视频
                    VideoDetailActivity.startVideoDetailActivity(this, bean.getContentId(),bean.getVideoUrl());
                    break;
                case 103:
                case 104:
                    ImageDetailActivity.startImageDetailActivity(self(), bean.getContentId());
                    break;
                case 51: //模块的"更多"

                    if(bean.getHasMore() != 1){
                        return;
                    }
                    SpecialMoreActivity.startSpecialMoreActivity(self(),bean.getModuleId(),bean.getModuleName(),bean.getTopicId());
                    break;
                case 914://视频
                    VideoDetailActivity.startVideoDetailActivity(this, bean.getContentId(),bean.getVideoUrl());

                    break;
            }
        });
    }

    private com.tk.global_times.dialog.ShareDialog shareDialog;
    /**
     * The dialog and its listener are created once and then reused, so the callback is registered
     * only once.
     */
    private void showShareDialog() {
        SensorsUtil.sendEventShareClick(mDate,"Topic");
        if (shareDialog == null) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(),topicId);
            shareDialog.addShareCallBackListener(shareListener);
        }
        shareDialog.show();


    }

    /**
     * Each callback logs a share event tagged "Topic" with the platform name and then runs that
     * platform's share; report does nothing.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Topic","Facebook");
            share2Facebook();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Topic","Twitter");
            share2Twitter();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Topic","WeChat");
            share2WeChat();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Topic","Moments");
            share2Moments();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Topic","Weibo");
            share2Weibo();
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Topic","System");
            share2System();
        }

        @Override
        public void reportClick() {

        }
    };

    /**
     * Sends the share URL as plain text through the system chooser titled "Share".
     */
    private void share2System() {
        if (mDate == null) {
            return;
        }
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, mDate.getShareUrl());
        startActivity(Intent.createChooser(textIntent, "Share"));
    }

    private void share2Weibo() {
        if (mDate == null)
            return;
        // Text is the title, or the default share title when empty, then CRLF and the share URL.
        // The image is the cover URL, or the bundled default icon when there is no cover.
        String content = "";
        if (TextUtils.isEmpty(mDate.getTitle())) {
            content = getResources().getString(R.string.default_share_title) + "\r\n" + mDate.getShareUrl();
        } else {
            content = mDate.getTitle() + "\r\n" + mDate.getShareUrl();
        }
        UMImage image = null;
        if (TextUtils.isEmpty(mDate.getCover())) {
            image = new UMImage(this, R.mipmap.default_share_icon);
        } else {
            image = new UMImage(this, mDate.getCover());
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(image)
                .withText(content)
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
     * Builds the web card used for WeChat and Moments; callers must check mDate first. An empty
     * title or introduction falls back to the default title or description strings, and an empty
     * cover falls back to the bundled icon.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(mDate.getShareUrl());
        web.setTitle(TextUtils.isEmpty(mDate.getTitle()) ? getResources().getString(R.string.default_share_title) : mDate.getTitle());
        if (!TextUtils.isEmpty(mDate.getCover()))
            web.setThumb(new UMImage(this, mDate.getCover()));
        else
            web.setThumb(new UMImage(this, R.mipmap.default_share_icon));
        web.setDescription(TextUtils.isEmpty(mDate.getIntroduction()) ? getResources().getString(R.string.default_share_desc) : mDate.getIntroduction());
        return web;
    }

    private void share2Facebook() {
        // Facebook shares getShareGTWebUrl rather than getShareUrl, and needs both the data and
        // the dialog created in initData.
        if (mDate != null && faceSD != null) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mDate.getShareGTWebUrl()))
                    .build();
            faceSD.show(content, ShareDialog.Mode.AUTOMATIC);
        }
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
        builder.text(mDate.getTitle() + "\r\n");
        // A share URL that java.net.URL cannot parse ends the Twitter share after the stack trace
        // is printed; nothing is shown to the user.
        try {
            builder.url(new URL(mDate.getShareUrl()));
            // With a cover, ShareHelper shares the cover image together with the text and URL;
            // without one, the bundled default icon is referenced by resource URI.
            if (!TextUtils.isEmpty(mDate.getCover())) {
                ShareHelper.sharePic2Twitter(self(), builder, mDate.getCover(), mDate.getTitle() + "\r\n", new URL(mDate.getShareUrl()));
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
     * 加载专题首页的数据
     *
     * @param topicId
     */
    private void loadData(String topicId) {
        // Fetches the topic home data. On success the header, tags and list are rebuilt from
        // scratch; on failure the error message is toasted.
        SpecialImpl.getSpecilaHome(topicId, provider, new ResultCallBack<SpecialHomeBean>() {
            @Override
            public void onSuccess(SpecialHomeBean t) {
               mDate = t;
               initHeadDate();

                // Cleared before the rebuild, so the list holds only this response. The same list
                // object is then handed back to the adapter.
                list.clear();
                handleHomeRefreshData();
                vSmartRefresh.finishRefresh();
                // Also marks SmartRefresh's load-more as finished; paging continues only through
                // the adapter's listener.
                vSmartRefresh.finishLoadMoreWithNoMoreData();
                adapter.setNewData(list);
                // An empty result shows the no-data view and hides its reload button.
                if (list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                    //设置没空时隐藏重试布局
                    if (noDataView != null) {
                        noDataView.findViewById(R.id.vReload).setVisibility(View.GONE);
                    }
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }

            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                vSmartRefresh.finishRefresh();
                // The error views replace the page only when nothing has loaded yet; otherwise the
                // old rows stay visible. A connect error gives the network view, and any other
                // failure gives the load-failed view.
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

    /**
     * Walks the modules in server order. Type 4 feeds the banner and adds no rows. Type 2 adds a
     * header row plus one wrapper row (content type 101) holding all of that module's items. Every
     * other type adds its items flat, after a header row only when showMore allows it. For
     * example, modules [4, 2, 5] yield [head, wrapper, head, items of the type-5 module...].
     */
    private void handleHomeRefreshData(){
        List<SpecialHomeBean.TopicModuleVosBean> moduleVOList = mDate.getTopicModuleVos();
        if(moduleVOList == null || moduleVOList.size() == 0){
            return;
        }

        for(int i=0; i<moduleVOList.size();i++){
            SpecialHomeBean.TopicModuleVosBean bean = moduleVOList.get(i);
            int type = bean.getType();
            if(type == 4){
                initBannerDate(bean.getContentVOList());
            }else if(type == 2){
                 addItemHead(bean,list);
                SpecialHomeContentBean adBean = new SpecialHomeContentBean();
                adBean.setContentVOList(bean.getContentVOList());
                adBean.setContentType(101);
                list.add(adBean);

            }else {
                if(showMore() ){
                    addItemHead(bean,list);
                }
                list.addAll(bean.getContentVOList());
            }
            // Checked after the rows are added, so the last type-5 module wins when there are
            // several.
            if(type == 5){
                moduleId = bean.getModuleId();
            }
        }
    }

    /**
     * Builds a synthetic header row (content type 100) carrying the module's name, id as a string,
     * hasMore flag, group color, topic id and type. The "more" click and the tag scroll both read
     * these fields.
     */
    public void addItemHead(SpecialHomeBean.TopicModuleVosBean bean,List<SpecialHomeContentBean>list){
        SpecialHomeContentBean contentBean = new SpecialHomeContentBean();
        contentBean.setContentType(100);
        contentBean.setModuleName(bean.getModuleName());
        contentBean.setModuleId(bean.getModuleId()+"");
        contentBean.setHasMore(bean.getHasMore());
        contentBean.setGroupColor(bean.getGroupColor());
        contentBean.setTopicId(bean.getTopicId());
        contentBean.setType(bean.getType());
        list.add(contentBean);
    }

    /**
     * Rebuilds banners from one module's items. The indicator shows only for two or more banners,
     * and the banner and its title hide when there are none. This runs only when a type-4 module
     * is present, so otherwise the banner keeps its previous state.
     */
    private void initBannerDate(List<SpecialHomeContentBean> contentVOList){
        banners.clear();
        for (int i=0;i<contentVOList.size();i++){
            SpecialHomeContentBean bean = contentVOList.get(i);
            BannerBean bannerBean = new BannerBean();
            bannerBean.setContentId(bean.getContentId());
            bannerBean.setContentType(bean.getContentType());
            bannerBean.setImgUrl(bean.getCover());
            bannerBean.setBannerTitle(bean.getTitle());
            banners.add(bannerBean);
        }
        vBanner.update(banners);

        //banner数量大于1才有指示器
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
        //有数据时才显示banner
        if (banners.size() <= 0) {
            if(vBanner.getVisibility() == View.VISIBLE){
                vBanner.setVisibility(View.GONE);
                vBannerTitle.setVisibility(View.GONE);
            }
        } else {
            if(vBanner.getVisibility() != View.VISIBLE){
                vBanner.setVisibility(View.VISIBLE);
                vBannerTitle.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fetches one page of a single module. A non-empty page updates page from the server's current
     * value, appends the records, and records the last item's id as lastId. An empty page ends
     * load-more. Both cases refresh the adapter.
     */
    private void loadMore(String topicId,int page,String moduleId,String lastId){

        SpecialImpl.getSpecialList(topicId,page,moduleId,lastId,provider, new ResultCallBack<PageBean<SpecialHomeContentBean>>() {
            @Override
            public void onSuccess(PageBean<SpecialHomeContentBean> pageBean) {

                if(pageBean.getRecords().size()>0) {
                    SpecialActivity.this.page = pageBean.getCurrent();
                    list.addAll(pageBean.getRecords());
                    adapter.loadMoreComplete();
                    SpecialActivity.this.lastId = pageBean.getRecords().get(pageBean.getRecords().size()-1).getContentId();
                } else {
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                // A failure is reported to the adapter only while it is still in the loading
                // state.
                if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_list;
    }

    @Override
    protected void initImmersionBar() {
        // Dark status-bar icons at 0.2 alpha, so they stay visible over the white top bar.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * Estimates the scroll offset as position times the first visible item's height, minus that
     * item's top. Position 0 with top -30 gives 30; position 2 with height 200 and top -50 gives
     * 450. Rows of different heights make this an estimate only.
     */
    public int getScollYDistance() {

        LinearLayoutManager layoutManager = (LinearLayoutManager) vRecyclerView.getLayoutManager();

        int position = layoutManager.findFirstVisibleItemPosition();

        View firstVisiableChildView = layoutManager.findViewByPosition(position);

        int itemHeight = firstVisiableChildView.getHeight();

        return (position) * itemHeight - firstVisiableChildView.getTop();

    }



}
