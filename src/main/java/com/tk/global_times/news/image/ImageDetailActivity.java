/*
 * Shows the pictures of one news gallery as a swipeable pager with a caption panel, a page index,
 * a comment box and save, share and report actions. initView binds the views, and initData builds
 * the adapter over the shared list and requests the gallery detail for the id taken from the
 * launch intent. The success callback stores detailBean, writes a browsing-history row, fills list
 * and shows the first caption. Share, report and analytics calls read detailBean, so most share
 * methods return early until it has loaded. initListener registers a listener on the keyboard
 * helper created in initData, so it must run after initData, and onDestroy removes the listeners
 * registered there.
 */
package com.tk.global_times.news.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.R;
import com.tk.global_times.api.CollectionImpl;
import com.tk.global_times.api.CommentImpl;
import com.tk.global_times.api.NewsDetailImpl;
import com.tk.global_times.bean.AtlasNewsDetailBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.PictureBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.common.GoogleAnalyticsHelper;
import com.tk.global_times.common.ShareHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ShareCallBack;
import com.tk.global_times.dialog.ShareWithOtherDialog;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.VerifyEmailActivity;
import com.tk.global_times.news.image.adapter.ImageDetailAdapter;
import com.tk.global_times.report.ReportActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.global_times.sql.DBHelper;
import com.tk.global_times.utils.ImageDownloadThread;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.utils_library.SoftKeyBoardStateUtil;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.widget.BottomSheetHelper;
import com.tk.view_library.widget.NestedTouchScrollingLayout;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片详情展示界面
 */

public class ImageDetailActivity extends BaseActivity {

    /**
     * Log tag, used only when the browsing-history insert fails.
     */
    private static final String TAG = ImageDetailActivity.class.getName();

    /**
     * Intent extra key for the news id; startImageDetailActivity writes it and initData reads it
     * back.
     */
    public static final String NEWS_ID = "newsId";

    /**
     * Launch helper that puts newsID under NEWS_ID, which is the only input this screen needs to
     * load its content.
     */
    public static void startImageDetailActivity(Activity activity, String newsID) {
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putExtra(NEWS_ID, newsID);
        activity.startActivity(intent);
    }

    private TextView vTitle;
    private View vBack;
    private ViewPager vViewPager;
    private NestedScrollView vLinearView;
    private TextView vTopIndex;
    private TextView vNewsTitle;
    private NestedTouchScrollingLayout vScrollLayout;
    private TextView vDesc;
    private TextView vBottomIndex;
    private View mSaveButton;
    private View vTopLayout;
    private View vBottomLayout;
    private EditText vInputComment;
    private View vSendComment;
    private View vRootView;
    private View vFunctionBar;
    private View vComment;
    private TextView vCommentCount;
    private AppCompatCheckBox vSave;
    private View vShare;
    private ImageView ivMore;

    /**
     * Binds every view field. initData and initListener dereference these fields, so this must run
     * before them.
     */
    @Override
    protected void initView() {
        vRootView = findViewById(R.id.vRootView);
        vTopLayout = findViewById(R.id.vTopLayout);
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vViewPager = findViewById(R.id.vViewPager);
        vLinearView = findViewById(R.id.vLinearView);
        vTopIndex = findViewById(R.id.vTopIndex);

        vNewsTitle = findViewById(R.id.vNewsTitle);
        vScrollLayout = findViewById(R.id.vScrollLayout);
        vDesc = findViewById(R.id.image_description);
        vBottomIndex = findViewById(R.id.news_detail_image_index);
        mSaveButton = findViewById(R.id.news_detail_image_save);
        vBottomLayout = findViewById(R.id.vBottomLayout);
        vInputComment = findViewById(R.id.vInputComment);
        vSendComment = findViewById(R.id.vSendComment);
        vFunctionBar = findViewById(R.id.vFunctionBar);
        vComment = findViewById(R.id.vComment);
        vCommentCount = findViewById(R.id.vCommentCount);
        vSave = findViewById(R.id.vSave);
        vShare = findViewById(R.id.vShare);
        ivMore = findViewById(R.id.iv_more);
    }

    private String newsId;
    private AtlasNewsDetailBean detailBean;
    /**
     * The same list instance is handed to the adapter, then filled in place and followed by
     * notifyDataSetChanged. Reassigning the field would detach it from the pager.
     */
    private List<PictureBean> list = new ArrayList<>();
    private ImageDetailAdapter adapter;
    /**
     * Facebook SDK dialog, created once in initData and reused by share2Facebook.
     */
    private ShareDialog faceSD;
    /**
     * The app's own share dialog, fully qualified to avoid a clash with the Facebook ShareDialog.
     * It is built lazily in showShareDialog and cleared in onDestroy.
     */
    private com.tk.global_times.dialog.ShareDialog shareDialog;
    /**
     * Menu dialog built on first use in showMenuDialog and reused, so its listeners are registered
     * only once.
     */
    private ShareWithOtherDialog shareWithOtherDialog;
    private SoftKeyBoardStateUtil softKeyBoardStateUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected void initData() {
        faceSD = new ShareDialog(this);
        // Created here and not in initListener because initListener registers
        // softKeyboardStateListener on it.
        softKeyBoardStateUtil = new SoftKeyBoardStateUtil(vRootView, false);
        vInputComment.addTextChangedListener(watcher);
        // Each time the comment box gains focus, a comment-click analytics event is sent.
        // switchInputMode clears focus when the keyboard closes, so every new tap counts again.
        vInputComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SensorsUtil.sendEventCommentClick(detailBean,"Picture");
                }
            }
        });
        vSave.setButtonDrawable(R.drawable.saves_selector_dark);
        newsId = getIntent().getStringExtra(NEWS_ID);
        // Clears the toolbar title; the gallery title is shown in vNewsTitle once the detail
        // arrives.
        vTitle.setText("");
        // The adapter starts with the still-empty list, so the pager shows nothing until
        // loadImageDetailData fills it.
        adapter = new ImageDetailAdapter(self(), list);
        adapter.setClickCallBack(clickCallBack);
        vViewPager.setAdapter(adapter);
        // The request goes last because its callback uses the adapter and views set up above.
        loadImageDetailData();
    }


    /**
     * Fetches the gallery detail and, on success, fills the screen. On failure it only shows the
     * error message, leaving the pager empty and the caption panel in its initial state.
     */
    private void loadImageDetailData() {
        NewsDetailImpl.getAtlasNewsDetail(newsId, provider, new ResultCallBack<AtlasNewsDetailBean>() {
            @Override
            public void onSuccess(AtlasNewsDetailBean data) {
                // Stored first because insert2DB and the analytics calls below read detailBean.
                detailBean = data;
                SensorsUtil.sendEventContent(detailBean,"Picture");
                // Returns at once; the history write runs on a background thread.
                insert2DB();
                vNewsTitle.setText(data.getTitle());
                // A conversion failure is caught and only printed, leaving the count text as it
                // was.
                try {
                    vCommentCount.setText(ConvertUtils.convertNum2Desc(data.getCommentCount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vSave.setChecked(data.getIsCollect());
                // Only a non-empty picture list is loaded and captioned at index 0. With no
                // pictures, the caption and both index labels stay blank.
                if (data.getPictures().size() > 0) {
                    list.addAll(data.getPictures());
                    adapter.notifyDataSetChanged();
                    setCurrentImageInfo(0);
                }
                // The caption panel is revealed even when there are no pictures.
                vScrollLayout.setVisibility(View.VISIBLE);
                GoogleAnalyticsHelper.getInstance().clickNewsEvent("atlas",data.getContentId(),data.getTitle());
            }

            @Override
            public void onFail(Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    /**
     * Records this item in the browsingHistory table on an IO thread and delivers the result on
     * the main thread via io2main. Deleting any row with the same content_id before inserting
     * keeps one row per item, carrying the latest save_time.
     */
    private void insert2DB() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                SQLiteDatabase db = DBHelper.getInstance(getApplicationContext()).getWritableDatabase();
                db.execSQL("delete from browsingHistory where content_id = ?", new Object[]{detailBean.getContentId()});
                ContentValues contentValues = new ContentValues();
                contentValues.put("content_id", detailBean.getContentId());
                contentValues.put("content_type", 5);
                contentValues.put("title", detailBean.getTitle());
                // The cover is the first picture's URL when that entry exists, otherwise the
                // detail's own cover field.
                if (detailBean.getPictures().size() > 0 && detailBean.getPictures().get(0) != null) {
                    contentValues.put("cover", detailBean.getPictures().get(0).getImgUrl());
                } else {
                    contentValues.put("cover", detailBean.getCover());
                }
                contentValues.put("save_time", System.currentTimeMillis());
                db.insert("browsingHistory", null, contentValues);
                // The emitted value is ignored by onSuccess; only failures are logged.
                e.onNext(true);
            }
        })
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.io2main())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean updateResult) {
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.e(TAG, "save 2 DB fail err msg = " + e.getMessage());
                    }
                });
    }

    @Override
    protected void initListener() {
        // Every click handler also reports the click to the auto-track helper after doing its own
        // work.
        vBack.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        vShare.setOnClickListener(view -> {
            showShareDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        vSave.setOnClickListener(view -> {
            saveNewsClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivMore.setOnClickListener(view -> {
            showMenuDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // There are three paths. Without login, the login screen opens. If logged in but neither
        // the user bean's email nor the login email is non-empty, the email verification screen
        // opens with mode 4 and "codeBind". Otherwise the comment is sent.
        vSendComment.setOnClickListener(view -> {
            if (UserInfo.isIsLogin()) {
                if ((UserInfo.getUserBean() != null && UserInfo.getUserBean().getEmail() != null
                        && !UserInfo.getUserBean().getEmail().isEmpty()) || !UserInfo.getLoginEmail().isEmpty()) {
                    commentNews();
                } else {
                    VerifyEmailActivity.startVerifyEmailActivity(self(), 4, "codeBind");
                }
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Page changes refresh the caption and index through setCurrentImageInfo.
        vViewPager.addOnPageChangeListener(pageChangeListener);
        softKeyBoardStateUtil.addSoftKeyboardStateListener(softKeyboardStateListener);
        // Makes a long caption scroll inside the TextView itself.
        vDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        mSaveButton.setOnClickListener(view -> {
            saveImage();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        vComment.setOnClickListener(view -> {
            // The comment screen is started for a result under ATLAS_SAVE_RESULT_CODE;
            // onActivityResult matches that code to merge the returned comment count and save
            // state.
            NewsCommentActivity.startCommentActivityForResult(self(),newsId,CommonType.ATLAS_SAVE_RESULT_CODE);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Sends a share-click event, then lazily builds the menu dialog, wiring both the menu listener
     * and the shared share listener on first creation only.
     */
    private void showMenuDialog() {
        SensorsUtil.sendEventShareClick(detailBean,"Picture");
        if (shareWithOtherDialog == null) {
            shareWithOtherDialog = new ShareWithOtherDialog(self(), false);
            shareWithOtherDialog.addOnDialogClickListener(menuListener);
            shareWithOtherDialog.addShareCallBackListener(shareListener);
        }
        shareWithOtherDialog.show();
    }

    /**
     * Actions coming from the overflow menu.
     */
    ShareWithOtherDialog.OnDialogClickListener menuListener = new ShareWithOtherDialog.OnDialogClickListener() {
        @Override
        public void saveClick() {
            // The tap happened in the dialog, not on vSave, so the checkbox is flipped here first.
            // saveNewsClick then reads the new checked state to decide whether to save or unsave.
            vSave.setChecked(!vSave.isChecked());
            saveNewsClick();
        }

        @Override
        public void setTextClick() {

        }
    };

    /**
     * Shared by the menu dialog and the share dialog. Each platform handler sends a share-method
     * event tagged with the platform name, then delegates to the matching share2 method.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void facebookClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"Picture","Facebook");
            share2Facebook();
        }

        @Override
        public void twitterClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"Picture","Twitter");
            share2Twitter();
        }

        @Override
        public void weChatClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"Picture","WeChat");
            share2WeChat();
        }

        @Override
        public void momentsClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"Picture","Moments");
            share2Moments();
        }

        @Override
        public void weiboClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"Picture","Weibo");
            share2Weibo();
        }

        @Override
        public void systemClick() {
            SensorsUtil.sendEventShareMethod(detailBean,"Picture","System");
            share2System();
        }

        // Reporting requires login; otherwise the login screen opens and nothing is reported.
        @Override
        public void reportClick() {
            if (UserInfo.isIsLogin()) {
                ReportActivity.startReportActivity(ImageDetailActivity.this, detailBean.getContentId());
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
        }
    };

    /**
     * Downloads the picture at the pager's current position on a separate thread. The callbacks
     * post their toast through mSaveButton so it is shown on the UI thread.
     */
    private void saveImage() {
        new ImageDownloadThread(this, list.get(vViewPager.getCurrentItem()).getImgUrl(), new ImageDownloadThread.ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess() {
                if (null == mSaveButton) {
                    return;
                }
                mSaveButton.post(()-> toast("Save Picture Success"));
            }

            @Override
            public void onDownLoadFailed() {
                if (null == mSaveButton) {
                    return;
                }
                mSaveButton.post(()-> toast("Save Picture Fail"));
            }
        }).start();
    }

    /**
     * Retries saveImage when the storage permission request under WRITE_EXTERNAL_STORAGE is
     * granted. A denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CommonType.WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            }
        }
    }

    /**
     * Writes the caption and 1-based index without the scroll reset done in setCurrentImageInfo.
     * For position 0 of 5 pictures, both labels read "1/5".
     */
    private void setFirstData(int position) {
        vDesc.setText(list.get(position).getIntroduction());
        String text = (position + 1) + "/" + list.size();
        vBottomIndex.setText(text);
        vTopIndex.setText(text);
    }

    /**
     * Posts the scroll reset and bottom-sheet setup so they run after the pending layout pass,
     * with a new BottomSheetHelper on each call. The index is 1-based and written to both labels;
     * for position 2 of 7 pictures it reads "3/7".
     */
    private void setCurrentImageInfo(int position) {
        BottomSheetHelper bottomSheetHelper = new BottomSheetHelper();
        vLinearView.post(new Runnable() {
            @Override
            public void run() {
                vLinearView.scrollTo(0, 0);
                bottomSheetHelper.onCreate(self(), vScrollLayout);
            }
        });
        vDesc.setText(list.get(position).getIntroduction());
        String text = (position + 1) + "/" + list.size();
        vBottomIndex.setText(text);
        vTopIndex.setText(text);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setCurrentImageInfo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * A visible send button means the screen is in input mode. A tap on the image then hides the
     * keyboard and moves focus to the root view instead of toggling the chrome.
     */
    private ImageDetailAdapter.ImageClickCallBack clickCallBack = new ImageDetailAdapter.ImageClickCallBack() {
        @Override
        public void imageClick() {

            if (vSendComment.getVisibility() == View.VISIBLE) {
                SystemUtils.hideKeyboard(vSendComment);
                vRootView.setFocusable(true);
                vRootView.setFocusableInTouchMode(true);
                vRootView.requestFocus();
            } else {
                changeTopBottomVisible();
            }
        }
    };


    /**
     * vTopLayout's visibility acts as the single state for all four views; they are hidden or
     * shown together.
     */
    public void changeTopBottomVisible() {
        if (vTopLayout.getVisibility() == View.VISIBLE) {
            vTopLayout.setVisibility(View.GONE);
            vScrollLayout.setVisibility(View.GONE);
            vTopIndex.setVisibility(View.GONE);
            vBottomLayout.setVisibility(View.GONE);
        } else {
            showView(vTopLayout);
            showView(vScrollLayout);
            showView(vTopIndex);
            showView(vBottomLayout);
        }
    }

    /**
     * requestLayout is needed only when coming from GONE, because a GONE view took no space in the
     * last layout pass while an INVISIBLE one was already measured.
     */
    private void showView(View v) {
        int visible = v.getVisibility();
        v.setVisibility(View.VISIBLE);
        if (visible == View.GONE) {
            v.requestLayout();
        }
    }

    /**
     * A comment that is blank after trimming is dropped without a request.
     */
    private void commentNews() {
        if (TextUtils.isEmpty(vInputComment.getText().toString().trim())) {
            return;
        }
        CommentImpl.commentNews(newsId, vInputComment.getText().toString().trim(), "", "", provider, new ResultCallBack<NewsCommentChildBean>() {
            @Override
            public void onSuccess(NewsCommentChildBean data) {
                // The text is read for analytics before it is cleared on the next line; reversing
                // the order would send an empty string.
                SensorsUtil.sendEventCommentSuccess(detailBean,"Picture",vInputComment.getText().toString().trim());
                vInputComment.setText("");
                SystemUtils.hideKeyboard(vInputComment);
                // An empty count becomes "1". Otherwise the shown text is parsed and incremented,
                // so "12" becomes "13". If the text is not a plain integer, parsing throws, the
                // exception is caught, and the count is left unchanged.
                if (TextUtils.isEmpty(vCommentCount.getText().toString())) {
                    vCommentCount.setText("1");
                } else {
                    try {
                        vCommentCount.setText(ConvertUtils.convertNum2Desc(Integer.valueOf(vCommentCount.getText().toString()) + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    /**
     * The checkbox has already toggled by the time this runs, so checked means the user wants to
     * save. vSave is disabled until the server callback re-enables it, which blocks repeated
     * requests. Without login the toggle is undone and the login screen opens.
     */
    private void saveNewsClick() {
        if (UserInfo.isIsLogin()) {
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
     * On failure the checkbox is restored to checked, matching the unchanged saved state.
     */
    private void cancelSavesNews() {
        CollectionImpl.delCollectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                vSave.setChecked(false);
                vSave.setEnabled(true);
            }

            @Override
            public void onFail(Throwable t) {
                toast(t.getMessage());
                vSave.setChecked(true);
                vSave.setEnabled(true);
            }
        });
    }

    /**
     * On success the custom icon toast is shown; on failure the checkbox reverts to unchecked.
     */
    private void saveThisNews() {
        CollectionImpl.collectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                iconToast();
                vSave.setChecked(true);
                vSave.setEnabled(true);
            }

            @Override
            public void onFail(Throwable t) {
                toast(t.getMessage());
                vSave.setChecked(false);
                vSave.setEnabled(true);
            }
        });
    }

    /**
     * The post text is the title, or the default title when empty, then CRLF and the share URL.
     * The image is the first picture's URL when present, otherwise the bundled default icon.
     */
    private void share2Weibo() {
        if (null == detailBean) {
            return;
        }
        String title;
        if (TextUtils.isEmpty(detailBean.getTitle())) {
            title = getResources().getString(R.string.default_share_title) + "\r\n" + detailBean.getShareUrl();
        } else {
            title = detailBean.getTitle() + "\r\n" + detailBean.getShareUrl();
        }

        UMImage image;
        if (detailBean.getPictures().size() > 0 &&!TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl())) {
            image = new UMImage(this, detailBean.getPictures().get(0).getImgUrl());
        } else {
            image = new UMImage(this, R.mipmap.default_share_icon);
        }
        new ShareAction(self())
                .setPlatform(SHARE_MEDIA.SINA)
                .withMedia(image)
                .withText(title)
                .share();
    }

    /**
     * Sends the same link card as share2WeChat, built by getWebData, to the Moments target.
     */
    private void share2Moments() {
        if (null == detailBean) {
            return;
        }
        new ShareAction(self())
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Builds a link card from detailBean, which must be non-null; every caller checks that first.
     * An empty title or introduction falls back to the default string resources, and the thumbnail
     * uses the first picture or the default icon.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(detailBean.getShareUrl());
        web.setTitle(TextUtils.isEmpty(detailBean.getTitle()) ? getResources().getString(R.string.default_share_title) : detailBean.getTitle());//标题
        if (detailBean.getPictures().size() > 0 && !TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl())) {
            web.setThumb(new UMImage(this, detailBean.getPictures().get(0).getImgUrl()));
        } else {
            web.setThumb(new UMImage(this, R.mipmap.default_share_icon));
        }  //缩略图
        web.setDescription(TextUtils.isEmpty(detailBean.getIntroduction()) ? getResources().getString(R.string.default_share_desc) : detailBean.getIntroduction());//描述
        return web;
    }

    private void share2WeChat() {
        if (null == detailBean) {
            return;
        }
        new ShareAction(self())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Shares only the share URL as plain text through the system chooser.
     */
    private void share2System() {
        if (null == detailBean) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, detailBean.getShareUrl());
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Tweet text is the title plus CRLF. If the share URL is malformed, the first URL construction
     * throws before any share call, and the exception is only printed.
     */
    private void share2Twitter() {
        if (null == detailBean) {
            return;
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(self())
                .text(detailBean.getTitle() + "\r\n");
        try {
            builder.url(new URL(detailBean.getShareUrl()));
            // if has img then use img
            if (detailBean.getPictures().size() > 0 && !TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl())) {
                ShareHelper.sharePic2Twitter(self(), builder, detailBean.getPictures().get(0).getImgUrl(), detailBean.getTitle() + "\r\n", new URL(detailBean.getShareUrl()));
            } else {
                Uri icon = Uri.parse("android.resource://com.forhy.clobaltimes/" + R.mipmap.default_share_icon);
                builder.image(icon);
                ShareHelper.ShareToTwitter(this, detailBean.getTitle() + "\r\n", icon, new URL(detailBean.getShareUrl()));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the GT web URL rather than the share URL used by the other platforms. AUTOMATIC mode
     * lets the SDK choose how to present the dialog.
     */
    private void share2Facebook() {
        if (null == detailBean) {
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(detailBean.getShareGTWebUrl()))
                .build();
        faceSD.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Sends a share-click event, then builds the share dialog for newsId once and reuses it on
     * later taps.
     */
    private void showShareDialog() {
        SensorsUtil.sendEventShareClick(detailBean,"Picture");
        if (shareDialog == null) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(),newsId);
            shareDialog.addShareCallBackListener(shareListener);
        }
        shareDialog.show();
    }

    /**
     * Enables the send button only while the box holds text. Each branch checks the current
     * enabled state first, so the background is swapped only on a transition.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                // The toast fires only when the length is exactly 1000.
                if (s.toString().length() == 1000) {
                    toast("Up to input limit");
                }
                if (!vSendComment.isEnabled()) {
                    vSendComment.setEnabled(true);
                    vSendComment.setBackgroundResource(R.drawable.news_detail_send_btn_bg);
                }
            } else {
                if (vSendComment.isEnabled()) {
                    vSendComment.setEnabled(false);
                    vSendComment.setBackgroundResource(R.drawable.news_detail_send_btn_bg_un);
                }
            }
        }
    };

    /**
     * Rejects a whole inserted chunk when it contains any character other than ASCII letters,
     * digits, underscore or CJK in U+4E00 to U+9FA5; returning null keeps the input as typed.
     * Pasting "a b" is discarded entirely because of the space.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher m = pattern.matcher(source);
            if (m.find()) {
                return "";
            } else {
                return null;
            }
        }
    };


    /**
     * Maps keyboard open and close to the two input modes.
     */
    SoftKeyBoardStateUtil.SoftKeyboardStateListener softKeyboardStateListener
            = new SoftKeyBoardStateUtil.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            switchInputMode(true);
        }

        @Override
        public void onSoftKeyboardClosed() {
            switchInputMode(false);
        }
    };

    /**
     * Input mode shows the send button, hides the function bar, caption panel and top index, and
     * lets the box grow to 4 lines. Closing reverses this with 1 line and clears focus, so the
     * next tap refocuses the box.
     */
    private void switchInputMode(boolean isInput) {
        if (isInput) {
            showView(vSendComment);
            vFunctionBar.setVisibility(View.GONE);
            vScrollLayout.setVisibility(View.GONE);
            vTopIndex.setVisibility(View.GONE);
            vInputComment.setMaxLines(4);
            vInputComment.requestLayout();
        } else {
            vSendComment.setVisibility(View.GONE);
            showView(vFunctionBar);
            showView(vScrollLayout);
            showView(vTopIndex);
            vInputComment.setMaxLines(1);
            vInputComment.requestLayout();
            vInputComment.clearFocus();
        }
    }


    /**
     * Unregisters the pager, text and keyboard listeners added in initData and initListener,
     * releases the share API, and detaches the share dialog's callback before dropping it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        vViewPager.removeOnPageChangeListener(pageChangeListener);
        UMShareAPI.get(getApplicationContext()).release();
        vInputComment.removeTextChangedListener(watcher);
        softKeyBoardStateUtil.removeSoftKeyboardStateListener(softKeyboardStateListener);
        if (shareDialog != null) {
            shareDialog.removeShareCallBackListener();
            shareDialog = null;
        }
    }

    /**
     * Black status bar with light icons, with content kept clear of the system bars.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.base_black)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    /**
     * Creates the centered toast and inflates its view once, then reuses both. The text width is
     * the screen width minus 60dp; on a 1080px screen at density 3, that is 1080 - 180 = 900px.
     */
    protected void iconToast() {
        if (null == toast) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (null == toastView) {
            toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_icon_layout, null);
        }
        TextView toast_show = toastView.findViewById(R.id.vTips);
        ViewGroup.LayoutParams linearParams = toast_show.getLayoutParams();
        linearParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        toast_show.setLayoutParams(linearParams);
        toast_show.setText("Saved successfully");
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Cached custom view for iconToast, inflated on first use.
     */
    private View toastView;

    /**
     * Handles the result from the comment screen. A positive atlasCommentCount is added to the
     * shown count, so "4" plus 2 gives "6", and unparsable text is left as is. vSave always takes
     * the returned atlasSave, which is false when the extra is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonType.ATLAS_SAVE_RESULT_CODE && resultCode == RESULT_OK && null != data) {
            boolean isSaved = data.getBooleanExtra("atlasSave",false);
            int atlasCommentCount = data.getIntExtra("atlasCommentCount",0);
            if (atlasCommentCount > 0) {
                if (TextUtils.isEmpty(vCommentCount.getText().toString())) {
                    vCommentCount.setText(ConvertUtils.convertNum2Desc(atlasCommentCount));
                } else {
                    try {
                        vCommentCount.setText(ConvertUtils.convertNum2Desc(Integer.valueOf(vCommentCount.getText().toString()) + atlasCommentCount));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            vSave.setChecked(isSaved);
        }
    }
}
