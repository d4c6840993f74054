/*
 * Shows an author's home page: a header with avatar, name, professional title and introduction
 * above a paged list of content items, and lets the user share that page. initListener registers
 * listeners on the adapter that initData creates, so initData must run before initListener.
 * initData builds the adapter over the shared list, adds the header and calls loadData. loadData's
 * response fills mDate, the header, the list and the lastId/hasMore cursor. Scrolling to the end
 * calls loadMore with that cursor to append pages, and the share dialog's callbacks build one
 * payload per platform from mDate.
 */
package com.tk.global_times.hao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.HaoDetailImpl;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.hao.bean.HaoDetailHomeBean;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.special.SpecialMoreActivity;
import com.tk.global_times.special.adapter.SpecialHomeAdapter;
import com.tk.global_times.special.bean.SpecialHomeContentBean;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;
import com.tk.view_library.refresh.adapter.CustomLoadMoreView;
import com.tk.view_library.widget.EnTextView;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HaoDetailActivity extends BaseActivity {

    /**
     * Intent extra key that carries the author id from startHaoDetailActivity to initView, where
     * it is read once into authorId and reused for every request.
     */
    public static final String AUTHOR_ID = "author_id";
    private String authorId;


    private TextView vTitle;
    private ImageView vBack;
    private ImageView vMore;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * Backing list shared by reference with the adapter, so both load callbacks mutate it in place
     * and then notify the adapter instead of handing it a new list.
     */
    private List<SpecialHomeContentBean> list = new ArrayList<>();
    private SpecialHomeAdapter adapter;
    /**
     * Paging cursor: set from the first-page response and then from each non-empty loadMore page,
     * and sent back so the server continues after it.
     */
    private String lastId;
    /**
     * True only when the last response reported hasMore == 1; the load-more listener reads it to
     * choose between fetching and ending.
     */
    boolean hasMore;
    private View headView;
    private ImageView mHeadView;
    private EnTextView mHeadViewName;
    private EnTextView mHeadViewTitle;
    private EnTextView mHeadViewAbstracts;
    /**
     * Latest author home response; null until loadData first succeeds, which is why each share
     * method returns early on null.
     */
    private HaoDetailHomeBean mDate;
    private ShareDialog faceSD;

    public static void startHaoDetailActivity(Activity activity, String authorId) {
        Intent intent = new Intent(activity, HaoDetailActivity.class);
        intent.putExtra(AUTHOR_ID, authorId);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_hao_detail;
    }

    @Override
    protected void initView() {
        authorId = getIntent().getStringExtra(AUTHOR_ID);
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vMore = findViewById(R.id.vMore);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
        // Both gestures start disabled, so paging comes from the adapter's own load-more listener
        // rather than from this layout.
        vSmartRefresh.setEnableRefresh(false);
        vSmartRefresh.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        faceSD = new ShareDialog(this);
        // vRecyclerView is registered here, before loadData's callbacks call changeShowView.
        setReplaceView(vRecyclerView);

        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpecialHomeAdapter(list);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter is bound to the RecyclerView before the header is added and before
        // disableLoadMoreIfNotFullPage, which needs the bound RecyclerView to check whether the
        // first page fills the screen.
        adapter.bindToRecyclerView(vRecyclerView);
        initHeadView();
        adapter.disableLoadMoreIfNotFullPage();
        vRecyclerView.setAdapter(adapter);

        loadData(authorId);
    }

    private void initHeadView() {
        // Inflated with a null parent because the adapter, not a layout, becomes the header's
        // parent.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_hao_detail_head_view, null, false);
        mHeadView = headView.findViewById(R.id.head_img);
        mHeadViewName = headView.findViewById(R.id.name);
        mHeadViewTitle = headView.findViewById(R.id.title);
        mHeadViewAbstracts = headView.findViewById(R.id.abstracts);
        adapter.addHeaderView(headView);
    }

    private void initHeadDate() {
        // Called only from loadData's success path, after mDate has been set from the response.
        GlideHelper.showCircleHeaderPhotoImage(this, mDate.getAvatar(), mHeadView);

        mHeadViewName.setText(mDate.getName());
        mHeadViewTitle.setText(mDate.getProfessional());
        mHeadViewAbstracts.setText(mDate.getIntroduction());
    }


    @Override
    protected void reloadData() {
        loadData(authorId);
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );

        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
                    // Clears the cursor; loadData then sets it again from the first-page response.
                    lastId = "";
                    loadData(authorId);
                }
        );

        adapter.setOnLoadMoreListener(() -> {
            // With hasMore false no request is made and the footer is switched to its end state
            // straight away.
            if (hasMore) {
                loadMore(authorId, lastId);
            } else {
                adapter.loadMoreEnd();
            }

        }, vRecyclerView);

        vMore.setOnClickListener(v ->
                {
                    showShareDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );

        adapter.setOnItemClickListener((adapter, view, i) -> {
            // The position is used as an index into list, the same instance the adapter displays.
            SpecialHomeContentBean item = list.get(i);
            if (item == null) return;
            // The branch is picked by item type: types 50, 100, 101 and 106 open an article, and
            // content type 18 picks the timeline screen. Types 103 and 104 open the image screen,
            // and 102 and 914 both open the video screen with the item's video URL. Type 51 opens
            // the module's "more" screen only when its hasMore is 1. Any other type does nothing.
            switch (list.get(i).getItemType()) {
                case 50:
                case 100:
                case 101:
                case 106: {
                    // content type 18 is a timeline article
                    if (item.getContentType() == 18) {
                        TimeLinesActivity.startTimeLinesDetailActivity(self(), item.getContentId());
                    } else {
                        NormalDetailActivity.startNormalDetailActivity(self(), item.getContentId());
                    }
                }
                break;
                case 103:
                case 104:
                    ImageDetailActivity.startImageDetailActivity(self(), item.getContentId());
                    break;
                case 102:
                    VideoDetailActivity.startVideoDetailActivity(HaoDetailActivity.this, item.getContentId(), item.getVideoUrl());
                    break;

                case 914:
                    VideoDetailActivity.startVideoDetailActivity(HaoDetailActivity.this, item.getContentId(), item.getVideoUrl());
                    break;
                case 51: {
                    // A return here only leaves this click lambda; nothing else is skipped.
                    if (item.getHasMore() != 1) return;
                    SpecialMoreActivity.startSpecialMoreActivity(self(), item.getModuleId(), item.getModuleName(), item.getTopicId());
                }
                break;

            }
        });
    }

    private void showShareDialog() {
        // The share-click event is sent on every tap, before the dialog is shown.
        SensorsUtil.sendEventShareClick(mDate,"Author");

        // The dialog is created once and reused, so shareListener is registered on it only once.
        if (null == shareDialog) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(), authorId);
            shareDialog.addShareCallBackListener(shareListener);
        }

        shareDialog.show();
    }

    /**
     * Each platform callback first sends a share-method event with the platform's name and then
     * calls the matching share2 method; every share2 method reads mDate.
     */
    ShareCallBack shareListener = new ShareCallBack() {

        @Override
        public void reportClick() {

        }

        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Author","Facebook");
            share2Facebook();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Author","Twitter");
            share2Twitter();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Author","WeChat");
            share2WeChat();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Author","Moments");
            share2Moments();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Author","Weibo");
            share2Weibo();
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(mDate,"Author","System");
            share2System();
        }
    };

    private com.tk.global_times.dialog.ShareDialog shareDialog;

    private void share2System() {
        // Only the share URL is sent as plain text, and the system chooser lets the user pick the
        // receiving app.
        if (mDate != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            //分享文本内容
            shareIntent.putExtra(Intent.EXTRA_TEXT, mDate.getShareUrl());
            //调用系统分享
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }


    private void share2Weibo() {
        if (mDate == null) return;
        String title = "";
        // The text is the title, or the default title string when the title is empty, then a CRLF
        // and the share URL; a title "A" with URL "u" gives "A\r\nu".
        if (TextUtils.isEmpty(mDate.getTitle())) {
            title = getResources().getString(R.string.default_share_title) + "\r\n" + mDate.getShareUrl();
        } else {
            title = mDate.getTitle() + "\r\n" + mDate.getShareUrl();
        }

        UMImage image = null;
        // An empty cover falls back to the bundled default icon; otherwise the cover URL itself is
        // passed as the image.
        if (TextUtils.isEmpty(mDate.getCover())) {
            image = new UMImage(this, R.mipmap.default_share_icon);
        } else {
            image = new UMImage(this, mDate.getCover());
        }

        new ShareAction(self()).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(image)
                .withText(title)
                .share();
    }

    private void share2Moments() {
        if (mDate == null) return;
        // Moments and WeChat send the same web card from getWebData and differ only in the target
        // platform.
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Builds the web card used by WeChat and Moments, taking each field from mDate and falling
     * back to a default string resource when a field is empty.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(mDate.getShareUrl());
        if (TextUtils.isEmpty(mDate.getTitle())) {
            web.setTitle(getResources().getString(R.string.default_share_title));
        } else {
            web.setTitle(mDate.getTitle());
        }
        // A non-empty cover with a bitmap avatar shown only picks this branch. The thumbnail is taken
        // from the avatar bitmap currently shown in the header, flattened onto white and sent as PNG.
        if (!TextUtils.isEmpty(mDate.getCover()) && mHeadView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) mHeadView.getDrawable()).getBitmap() != null) {
            mHeadView.setDrawingCacheEnabled(true);
            Bitmap bmp1 = ((BitmapDrawable) mHeadView.getDrawable()).getBitmap();

            mHeadView.setDrawingCacheEnabled(false);

            // changeColor returns an opaque copy with transparent areas turned white, which is
            // then sent as a PNG.
            UMImage umImage = new UMImage(this, changeColor(bmp1));
            umImage.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(umImage);

        } else {
            web.setThumb(new UMImage(this, R.mipmap.default_share_icon));
        }
        if (TextUtils.isEmpty(mDate.getIntroduction())) {
            web.setDescription(getResources().getString(R.string.default_share_desc));
        } else {
            web.setDescription(mDate.getIntroduction());
        }


        return web;
    }

    /**
     * Reads the pixels row by row (y outer, x inner), which fills the array in the row-major order
     * createBitmap expects. Every pixel is blended onto white, so a 2x1 bitmap holding one fully
     * transparent and one opaque red pixel comes back as white then red, both opaque. A null input
     * returns null.
     */
    public static Bitmap changeColor(Bitmap oldBitmap) {
        if (oldBitmap == null) return null;
        int w = oldBitmap.getWidth();
        int h = oldBitmap.getHeight();
        // 创建一个新的和SRC长度宽度一样的位图
        int[] arrayColor = new int[w * h];
        int count = 0;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int color = oldBitmap.getPixel(j, i);
                color = getMixtureWhite(color);
                arrayColor[count] = color;
                count++;
            }
        }
        return Bitmap.createBitmap(arrayColor, w, h,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Blends each RGB channel with white according to alpha; Color.rgb gives the result full
     * alpha, so the source alpha is dropped.
     */
    private static int getMixtureWhite(int color) {

        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = getSingleMixtureWhite(red, alpha);
        green = getSingleMixtureWhite(green, alpha);
        blue = getSingleMixtureWhite(blue, alpha);
        return Color.rgb(red, green, blue);
    }


    /**
     * 获取白色背景下，单个透明色值的结果
     *
     * @param color 单个色值int
     * @param alpha 透明度0-255
     */
    private static int getSingleMixtureWhite(int color, int alpha) {

        // Integer blend with white: alpha 0 gives 255 (white) and alpha 255 gives the channel
        // unchanged. For channel 200 at alpha 128 the result is 255 - 128 + 25600 / 255 = 127 +
        // 100 = 227, since the division truncates.
        int newColor = 255 - alpha + color * alpha / 255;
        // For channel and alpha in 0..255 the result is at most 255; this cap only changes
        // out-of-range inputs.
        if (newColor > 255) {
            newColor = 255;
        }

        return newColor;
    }

    private void share2Facebook() {
        // faceSD is created in initData, so it is null only if this runs before initData.
        if (mDate == null || faceSD == null) return;

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(mDate.getShareGTWebUrl()))
                .build();
        faceSD.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void share2WeChat() {
        if (mDate == null) return;
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(getWebData())
                .share();
    }

    private void share2Twitter() {
        if (mDate == null) return;
        // The text is the title plus CRLF; the share URL is attached separately and parsed with
        // java.net.URL.
        TweetComposer.Builder builder = new TweetComposer.Builder(self());
        builder.text(mDate.getTitle() + "\r\n");
        try {
            builder.url(new URL(mDate.getShareUrl()));
            // A non-empty cover is passed as a URL for ShareHelper to attach; otherwise an
            // android.resource URI for the default icon is attached.
            if (!TextUtils.isEmpty(mDate.getCover())) {
                ShareHelper.sharePic2Twitter(self(), builder, mDate.getCover(), mDate.getTitle() + "\r\n", new URL(mDate.getShareUrl()));
            } else {
                Uri uri = Uri.parse("android.resource://com.forhy.clobaltimes/" + R.mipmap.default_share_icon);
                builder.image(uri);
                ShareHelper.ShareToTwitter(this, mDate.getTitle() + "\r\n", uri, new URL(mDate.getShareUrl()));
            }
        } catch (MalformedURLException e) {
            // If the share URL cannot be parsed as a URL, the exception is only printed and
            // nothing is shared.
            e.printStackTrace();
        }
    }

    private void loadData(String authorId) {
        HaoDetailImpl.getHaoAuthorHome(authorId, provider, new ResultCallBack<HaoDetailHomeBean>() {
            @Override
            public void onSuccess(HaoDetailHomeBean data) {
                // mDate is stored first because initHeadDate and handleHomeRefreshData both read
                // it.
                mDate = data;
                initHeadDate();
                // The list is cleared before items are appended, so a reload replaces items
                // instead of duplicating them.
                list.clear();
                handleHomeRefreshData();


                vSmartRefresh.finishRefresh();
                vSmartRefresh.finishLoadMoreWithNoMoreData();
                adapter.setNewData(list);

                // An empty result shows the no-data view with its reload button hidden; any items
                // show the list layout.
                if (list.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);

                    if (noDataView != null)
                        noDataView.findViewById(R.id.vReload).setVisibility(View.GONE);

                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
                // The cursor and flag are stored last; the load-more listener reads them on the
                // next scroll to the end.
                lastId = mDate.getLastId();
                hasMore = mDate.hasMore == 1;

            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                vSmartRefresh.finishRefresh();
                // The error view replaces the content only when nothing is shown yet, so a failed
                // reload keeps the items already on screen. A connection-error code picks the
                // network error view, and any other failure picks the load-fail view.
                if (list.size() == 0) {
                    if ((e instanceof ApiException) && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                        changeShowView(Constant.NETWORK_ERROR_VIEW);
                    } else {
                        changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                }
            }
        });
    }

    private void handleHomeRefreshData() {
        List<SpecialHomeContentBean> tList = mDate.getContentVOList();
        // A null or empty content list leaves list empty, which loadData turns into the no-data
        // view.
        if (tList == null || tList.size() == 0) {
            return;
        }
        list.addAll(tList);
        adapter.notifyDataSetChanged();
    }

    private void loadMore(String authorId, String lastId) {
        HaoDetailImpl.getHaoList(authorId, lastId, provider, new ResultCallBack<PageBean<SpecialHomeContentBean>>() {
            @Override
            public void onSuccess(PageBean<SpecialHomeContentBean> data) {
                // A non-empty page appends its records and advances lastId and hasMore. An empty
                // page ends loading and leaves the cursor unchanged.
                if (data.getRecords().size() > 0) {
                    for (int i = 0; i < data.getRecords().size(); i++) {
                        list.add(data.getRecords().get(i));
                    }
                    adapter.loadMoreComplete();
                    HaoDetailActivity.this.lastId = data.lastId;
                    HaoDetailActivity.this.hasMore = data.hasMore == 1;
                } else {
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                // loadMoreFail is called only while the adapter is in its loading state.
                if (adapter.isLoading()) {
                    adapter.loadMoreFail();
                }
            }
        });
    }
}
