/*
 * Shows a timeline-style news detail screen for the news id passed in the launching intent.
 * loadData fetches the detail, flattens it into adapter items for the RecyclerView, and then
 * records the story in the local browsingHistory table. The top menu opens a share dialog that
 * offers Facebook, Twitter, WeChat, Moments, Weibo and system sharing, plus text-size and save
 * options. Per-item share buttons reach the same share2* methods through clickListener. detailBean
 * is the shared state behind sharing, saving and history, and every share2* method returns early
 * while it is still null. When a row is recycled, the global video player is released if that row
 * owned it.
 */
package com.tk.global_times.news.timelines;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.core_library.RxNetUtil;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.global_times.R;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.api.NewsDetailImpl;
import com.tk.global_times.api.SharePushDate;
import com.tk.global_times.bean.PictureBean;
import com.tk.global_times.bean.TimeLinesNewsDetailBean;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ChangeTextSizeDialog;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.dialog.ShareWithOtherNotFontSizeDialog;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.normal.NormalImageDetailActivity;
import com.tk.global_times.news.timelines.adapter.PictureAndVideoHolder;
import com.tk.global_times.news.timelines.adapter.TimeLinesDetailAdapter;
import com.tk.global_times.news.timelines.item.TimeLineLocalItem;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.sql.DBHelper;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TimeLinesActivity extends BaseActivity {
    /**
     * Intent extra key that startTimeLinesDetailActivity writes and initData reads back as newsId.
     */
    public static final String NEWS_ID = "newsId";

    private View vBack, vMore;
    private RecyclerView vRecyclerView;
    private TextView vTitle;
    private ShareDialog faceSD;

    private SharedPreferences sp;
    /**
     * Text-size index; initData replaces it with the stored "userTextSize" preference (default 1),
     * and it becomes the initial selection of the text-size dialog.
     */
    private int defaultSize = 1;
    /**
     * Id used for loading, reloading, save/unsave and the share-count push; initData overwrites it
     * with the intent extra, which is null if the extra was never set.
     */
    protected String newsId = "";

    private ChangeTextSizeDialog changeTextSizeDialog;
    private ShareWithOtherNotFontSizeDialog  shareWithOtherDialog;
    private View toastView;


    /**
     * Stays null until loadData succeeds with a non-null result; sharing, saving and history
     * writing all read it.
     */
    private TimeLinesNewsDetailBean detailBean;

    /**
     * Backing list handed to the adapter; each successful load appends the converted items to it.
     */
    private List<TimeLineLocalItem>  list = new ArrayList<>();

    private TimeLinesDetailAdapter adapter;



    /**
     * Launches this screen from any activity, carrying the news id under NEWS_ID.
     */
    public static void startTimeLinesDetailActivity(Activity activity,String newsId){
        Intent intent = new Intent(activity,TimeLinesActivity.class);
        intent.putExtra(NEWS_ID,newsId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_lines;
    }


    @Override
    protected void initView() {
        vBack = findViewById(R.id.vBack);
        vTitle = findViewById(R.id.vTitle);
        vMore = findViewById(R.id.vMore);
        // Makes the menu button visible; its click opens the share/settings dialog.
        vMore.setVisibility(View.VISIBLE);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setItemAnimator(new DefaultItemAnimator());
        setReplaceView(vRecyclerView);
    }

    @Override
    protected void initData() {
        // Same preferences file and key that textSizeChangeListener writes, so a size chosen
        // earlier is restored here.
        sp = getSharedPreferences("globalTimesSimpleData", Context.MODE_PRIVATE);
        defaultSize = sp.getInt("userTextSize",1);
        newsId  = getIntent().getStringExtra(NEWS_ID);
        faceSD = new ShareDialog(this);

        adapter = new TimeLinesDetailAdapter(list);
        adapter.bindToRecyclerView(vRecyclerView);
        adapter.addCLickListener(clickListener);
        // Load-more is disabled because the whole timeline comes from the single request in
        // loadData.
        adapter.setEnableLoadMore(false);

        vRecyclerView.setAdapter(adapter);

        // Item taps are dispatched on the item type code; types not listed, and null items, do
        // nothing.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            TimeLineLocalItem item = (TimeLineLocalItem) adapter1.getItem(position);
            if(item == null){
                return;
            }
            switch (item.getItemType()){
                // Jumps to a target node: with goPosition 5, adapter position 4 is scrolled flush
                // to the top (offset 0).
                case 1001:
                    ((LinearLayoutManager) vRecyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(item.getGoPosition()-1, 0);
                    break;
                // Opens the full article only for the item flagged as the end of a content block;
                // other items of this type ignore the tap.
                case 1006:
                    if(!item.isWhichContentEnd()){
                        break;
                    }
                    NormalDetailActivity.startNormalDetailActivity(this,item.getContentId());
                    break;
                case 1004:
                    // open the picture detail view for this node
                    List<PictureBean> pictures = this.adapter.getPictures();
                    if(pictures == null || pictures.size() == 0){
                        break;
                    }
                    NormalImageDetailActivity.startImageDetailActivity(this,pictures,item.getContentTxtDetail().getPicture(),newsId);
                    break;
                default:
                    break;
            }

        });

        // First load runs once the adapter is bound, so the results have somewhere to go.
        loadData(newsId);

    }

    @Override
    protected void reloadData() {
        // Retries the same request with the stored id.
        loadData(newsId);
    }

    /**
     * detailBean must be assigned before insert2DB runs, because the database write reads its id,
     * title and cover. A null result shows the no-data view instead. On success the layout view is
     * shown and the converted items are appended to list before the adapter is refreshed.
     */
    private void loadData(String id){
        NewsDetailImpl.getTimeLinesNewsDetail(id, provider, new ResultCallBack<TimeLinesNewsDetailBean>() {
            @Override
            public void onSuccess(TimeLinesNewsDetailBean resultBean) {
                if(resultBean == null){
                    changeShowView(Constant.NO_DATA_VIEW);
                    return;
                }
                changeShowView(Constant.LAYOUT_VIEW);
                detailBean = resultBean;
                list.addAll(TimeLinesDetailAdapter.convertToAdapter(detailBean));
                adapter.setNewData(list);
                insert2DB();
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
                // The message is always toasted first. A connection error with nothing local shows
                // the network-error view; other failures switch to the load-fail view only when
                // isNoLocal() holds, otherwise the toast is the only feedback.
                if( (throwable instanceof  ApiException && ((ApiException) throwable).getCode() == ResultCode.CONNECT_ERR) && isNoLocal()){
                    changeShowView(Constant.NETWORK_ERROR_VIEW);
                    return;
                }
                if(isNoLocal()||(throwable instanceof  ApiException && isNoLocal())){
                    changeShowView(Constant.LOAD_FAIL_VIEW);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Back closes the screen; the Sensors call records the click for analytics.
        vBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vMore.setOnClickListener(v -> {
            showMenuDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Releases the shared VideoPlayerManager player only when the recycled holder's player is
        // the one currently active, so a video playing in another row keeps running while this row
        // scrolls away.
        vRecyclerView.setRecyclerListener(holder -> {
            ExoUserPlayer player = ((PictureAndVideoHolder) holder).getUserPlayer();
            if(player != null && VideoPlayerManager.getInstance().getVideoPlayer() == player){
                VideoPlayerManager.getInstance().releaseVideoPlayer();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait restores the status bar with dark icons and system-window fitting; landscape
        // hides the system bars.
        if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
            ImmersionBar.with(this).reset()
                    .statusBarDarkFont(true,0.2f)
                    .fitsSystemWindows(true)
                    .init();
        }else{
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on the context and detaches the share dialog's listeners
        // before dropping it.
        UMShareAPI.get(getApplicationContext()).release();
        if(shareWithOtherDialog != null){
            shareWithOtherDialog.removeAllCallBackListener();
            shareWithOtherDialog = null;
        }
    }

    /**
     * Runs on an io thread via io2main and is bound to the activity lifecycle. Deleting by
     * content_id before inserting keeps a single history row per story, now carrying the newest
     * save_time. The row is stored with content type 18.
     */
    private void insert2DB() {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(getApplicationContext()).getWritableDatabase();
            sqLiteDatabase.execSQL("delete from browsingHistory where content_id = ?", new Object[]{detailBean.getContentId()});
            ContentValues values = new ContentValues();
            values.put("content_id",detailBean.getContentId());
            values.put("content_type", 18);
            values.put("title",detailBean.getTitle());
            values.put("cover",detailBean.getCover());
            values.put("save_time",System.currentTimeMillis());
            sqLiteDatabase.insert("browsingHistory",null,values);
            emitter.onNext(true);
        }).compose(provider.bindToLifecycle())
                .compose(RxNetUtil.io2main())
                .subscribe(new BaseObserver<Boolean>() {
                    // History-write failures are deliberately ignored; they do not affect the
                    // screen.
                    @Override
                    public void onFail(Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }
                });
    }



    // 弹出菜单
    private void showMenuDialog() {
        // 点击顶部MENU
        SensorsUtil.sendEventShareClick(detailBean,"TimeLines");
        // The dialog is built once, with its menu and share listeners attached once, and is reused
        // on every later menu tap.
        if(shareWithOtherDialog == null) {
            shareWithOtherDialog = new ShareWithOtherNotFontSizeDialog(self());
            shareWithOtherDialog.addOnDialogClickListener(menuListener);
            shareWithOtherDialog.addShareCallBackListener(shareListener);
        }

        shareWithOtherDialog.show();
    }

    /**
     * Routes the dialog's text-size and save entries to their handlers.
     */
    ShareWithOtherNotFontSizeDialog.OnDialogClickListener menuListener = new ShareWithOtherNotFontSizeDialog.OnDialogClickListener() {
        @Override
        public void setTextClick() {
            showChangeTextSizeDialog();
        }

        @Override
        public void saveClick() {
            saveNewsClick();
        }
    };

    /**
     * Writes the chosen index under the key initData reads, so the next opening of this screen
     * starts with that size.
     */
    ChangeTextSizeDialog.ChangeTextSizeCallBack textSizeChangeListener = new ChangeTextSizeDialog.ChangeTextSizeCallBack() {
        @Override
        public void textSizeChange(int pos) {
            if(sp != null){
                sp.edit().putInt("userTextSize",pos).apply();
            }
        }
    };

    /**
     * Created lazily; setSelect runs only on creation, so the dialog starts at the size loaded in
     * initData.
     */
    private void showChangeTextSizeDialog() {
        if (changeTextSizeDialog == null) {
            changeTextSizeDialog = new ChangeTextSizeDialog(self());
            changeTextSizeDialog.addOnDialogClickListener(textSizeChangeListener);
            changeTextSizeDialog.setSelect(defaultSize);

        }
        changeTextSizeDialog.show();
    }

    /**
     * Logged-out users are sent to the login screen. Logged-in users toggle the collect state, and
     * the tap is ignored until the detail has loaded.
     */
    private void saveNewsClick() {
        if(UserInfo.isIsLogin()){
            if (detailBean == null) {
                return;
            }
            if(!detailBean.getIsCollect()){
                saveThisNews();
            }else{
                cancelSavesNews();
            }
        }else{
            startActivity(new Intent(self(), LoginActivity.class));
        }
    }

    /**
     * Each share option sends an analytics event, performs the share, then reports the share to
     * the server for newsId; report does nothing.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"TimeLines",
                    "Facebook");
            share2Facebook();
            SharePushDate.pushShareDate(newsId,provider);
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"TimeLines",
                    "Twitter");
            share2Twitter();
            SharePushDate.pushShareDate(newsId,provider);
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"TimeLines",
                    "WeChat");
            share2WeChat();
            SharePushDate.pushShareDate(newsId,provider);
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"TimeLines",
                    "Moments");
            share2Moments();
            SharePushDate.pushShareDate(newsId,provider);
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"TimeLines",
                    "Weibo");
            share2Weibo();
            SharePushDate.pushShareDate(newsId,provider);
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"TimeLines",
                    "System");
            share2System();
            SharePushDate.pushShareDate(newsId,provider);
        }

        @Override
        public void reportClick() {

        }
    };

    /**
     * Shares the web URL from getShareGTWebUrl through the Facebook dialog in automatic mode.
     */
    private void share2Facebook() {
        if (detailBean == null || faceSD == null) {
            return;
        }
        ShareLinkContent build = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(detailBean.getShareGTWebUrl()))
                .build();
        faceSD.show(build, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * The tweet text is the title followed by CRLF. With a cover image, ShareHelper handles the
     * picture share; otherwise a resource Uri for the default share icon is used. A malformed
     * share URL throws at builder.url, so nothing is shared and the exception is only printed.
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

    /**
     * WeChat chat share, using the same link card as Moments.
     */
    private void share2WeChat() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Moments differs from share2WeChat only in the platform constant.
     */
    private void share2Moments() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self())
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Weibo text is the title, or the default share title when empty, then CRLF and the share URL.
     * The image is the cover, or the default icon when there is no cover.
     */
    private void share2Weibo() {
        if (detailBean == null) {
            return;
        }

        String str;
        if (TextUtils.isEmpty(detailBean.getTitle())) {
            str = getResources().getString(R.string.default_share_title) + "\r\n" + detailBean.getShareUrl();
        } else {
            str = detailBean.getTitle() + "\r\n" + detailBean.getShareUrl();
        }
        UMImage image;
        if (TextUtils.isEmpty(detailBean.getCover())) {
            image = new UMImage(this, R.mipmap.default_share_icon);
        } else {
            image = new UMImage(this, detailBean.getCover());
        }
        new ShareAction(self())
                .setPlatform(SHARE_MEDIA.SINA)
                .withMedia(image)
                .withText(str)
                .share();
    }

    /**
     * Only the share URL goes into the system chooser, as plain text.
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
     * Builds the link card for WeChat and Moments. Callers have already checked detailBean for
     * null. Title, thumbnail and description each fall back to a default resource when empty.
     */
    private UMWeb getWebData() {
        String webUrl = detailBean.getShareUrl();
        UMWeb web = new UMWeb(webUrl);
        String shareTitle = TextUtils.isEmpty(detailBean.getTitle()) ? getResources().getString(R.string.default_share_title) : detailBean.getTitle();
        web.setTitle(shareTitle);

        if (!TextUtils.isEmpty(detailBean.getCover())) {
            web.setThumb(new UMImage(this, detailBean.getCover()));
        } else {
            web.setThumb(new UMImage(this, R.mipmap.default_share_icon));
        }
        String shareDesc = TextUtils.isEmpty(detailBean.getIntroduction()) ? getResources().getString(R.string.default_share_desc) : detailBean.getIntroduction();
        web.setDescription(shareDesc);

        return web;
    }

    // share type: 0 Facebook, 1 Twitter, 2 WeChat, 3 Moments, 4 Weibo
    private TimeLinesDetailAdapter.ClickListener clickListener = (position, shareType) -> {
        switch (shareType) {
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
     * On success isCollect becomes 1, so the next save tap calls cancelSavesNews; a failure only
     * toasts and leaves the state unchanged.
     */
    private void saveThisNews() {
        CollectionImpl.collectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                detailBean.setIsCollect(1);
                iconToast("Saved successfully");
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Mirror of saveThisNews: success resets isCollect to 0 so the next tap saves again.
     */
    private void cancelSavesNews() {
        CollectionImpl.delCollectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                detailBean.setIsCollect(0);
                iconToast("Canceled successfully");
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Reuses one Toast and one inflated view across calls. The text width is recalculated each
     * time as screen width minus 60dp; on a 1080px-wide screen at 3x density that gives 1080 − 180
     * = 900px.
     */
    protected void iconToast(String msg) {
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        if(toastView == null){
            toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_icon_layout,null);
        }
        TextView vTips = toastView.findViewById(R.id.vTips);
        ViewGroup.LayoutParams params = vTips.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(60.0f);
        vTips.setLayoutParams(params);
        vTips.setText(msg);
        toast.setView(toastView);
        toast.show();
    }
}
