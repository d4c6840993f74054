/*
 * Shows an article's pictures as a swipeable full-screen gallery, with a caption panel, a page
 * counter and a bottom bar for commenting, saving the article, sharing, and saving the current
 * image to the device. initData fills the pager from the launch intent and then asks the server
 * for the article detail. That detail, held in detailBean, supplies the title, comment count and
 * saved state, and feeds every share target, so each share method does nothing until it has
 * arrived. Tapping an image toggles the surrounding panels. Opening the soft keyboard swaps the
 * function bar for the comment send button.
 */
package com.tk.global_times.news.normal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageSaveCallback;
import com.gyf.immersionbar.ImmersionBar;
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
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.VerifyEmailActivity;
import com.tk.global_times.news.image.NewsCommentActivity;
import com.tk.global_times.news.image.adapter.ImageDetailAdapter;
import com.tk.global_times.sql.DBHelper;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The setup hooks depend on each other's order: initData uses the views looked up in initView, and
 * initListener registers on softKeyBoardStateUtil, which is created in initData. So initView must
 * run before initData, and initData must run before initListener.
 */
public class NormalImageDetailActivity extends BaseActivity {

    /**
     * Intent extra keys, read back in initData. The article id travels under the literal key
     * "newsId" instead of a constant, so both places that use that literal must stay in step.
     */
    public static final String CURRENT_URL = "CURRENT_URL";
    public static final String PICTURES = "PICTURES";

    private static final String TAG = NormalImageDetailActivity.class.getCanonicalName();

    private View vRootView;
    private View vTopLayout;
    private TextView vTitle;
    private View vBack;
    private ViewPager vViewPager;
    private TextView vTopIndex, vNewsTitle, vDesc;
    private TextView vBottomIndex;
    private View vBottomLayout;
    private EditText vInputComment;
    private View vSendComment;
    private View vFunctionBar;
    private View vComment;
    private TextView vCommentCount;
    private AppCompatCheckBox vSave;
    private View vShare;
    private View mSaveButton;
    private NestedScrollView vLinearView;
    private NestedTouchScrollingLayout vScrollLayout;

    /**
     * list is handed to the adapter in initData while still empty and is filled afterwards with
     * addAll plus notifyDataSetChanged; pictures is only the value read from the intent.
     */
    private List<PictureBean> list = new ArrayList<>();
    private List<PictureBean> pictures = new ArrayList<>();

    /**
     * Index of the picture to open first; it stays 0 when no picture matches the requested URL.
     */
    private int position = 0;
    private String newsId = "";
    private ImageDetailAdapter adapter;
    /**
     * Null until loadImageDetailData succeeds; the share methods return early while it is null.
     */
    private AtlasNewsDetailBean detailBean;

    private ShareDialog faceSD;
    private com.tk.global_times.dialog.ShareDialog shareDialog;
    private SoftKeyBoardStateUtil softKeyBoardStateUtil;

    /**
     * Only page selection matters here: it refreshes the caption and the counter for the newly
     * shown picture.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentImageInfo(position);
        }
    };

    /**
     * The adapter reports taps on an image, and each tap toggles the top and bottom panels.
     */
    private ImageDetailAdapter.ImageClickCallBack clickCallBack = new ImageDetailAdapter.ImageClickCallBack() {
        @Override
        public void imageClick() {
            changeTopBottomVisible();
        }
    };

    /**
     * The list must be Serializable at runtime because it goes into the intent as one. currentUrl
     * picks the first page, and if no picture has that URL the pager opens at the first picture.
     * newsId is the article the pictures come from; comment and save act on it.
     */
    public static void startImageDetailActivity(Activity context, List<PictureBean> pictures, String currentUrl, String newsId) {
        Intent intent = new Intent(context, NormalImageDetailActivity.class);
        // The key "newsId" must match the literal read in initData.
        intent.putExtra("newsId", newsId);
        intent.putExtra(PICTURES, (Serializable) pictures);
        intent.putExtra(CURRENT_URL, currentUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nomal_image_detail;
    }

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

        // The caption panel and bottom bar start hidden; changeTopBottomVisible or switchInputMode
        // shows them later.
        vScrollLayout.setVisibility(View.GONE);
        vBottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        faceSD = new ShareDialog(this);
        // Must be created here, before initListener registers softKeyboardStateListener on it.
        softKeyBoardStateUtil = new SoftKeyBoardStateUtil(vRootView, false);
        vInputComment.addTextChangedListener(watcher);

        vSave.setButtonDrawable(R.drawable.saves_selector_dark);

        // A missing extra gives null here, which the size check below handles by leaving the pager
        // empty.
        pictures = (List<PictureBean>) getIntent().getSerializableExtra(PICTURES);

        String currentUrl = getIntent().getStringExtra(CURRENT_URL);
        newsId = getIntent().getStringExtra("newsId");
        vTitle.setText("");
        adapter = new ImageDetailAdapter(self(), list);
        adapter.setClickCallBack(clickCallBack);

        vViewPager.setAdapter(adapter);

        if (pictures != null && pictures.size() > 0) {
            list.addAll(pictures);
            // The first picture whose URL equals currentUrl wins. For URLs a, b, c with currentUrl
            // b, position becomes 1 and the counter reads "2/3".
            for (int i = 0; i < list.size(); i++) {
                if (currentUrl.equals(list.get(i).getImgUrl())) {
                    position = i;
                    break;
                }
            }
            adapter.notifyDataSetChanged();

            // The page listener is only added later, in initListener, and setCurrentItem(0)
            // selects no new page, so the caption and counter are set directly on the next line.
            vViewPager.setCurrentItem(position);
            setCurrentImageInfo(position);
        }
        // Runs even when no pictures were passed, so the title, count and saved state still load.
        loadImageDetailData();
    }

    /**
     * Fetches the article detail tied to the provider lifecycle. On success it keeps the bean for
     * sharing and fills the title, comment count and saved checkbox, then logs a click event. On
     * failure it only shows the error message, and detailBean stays null.
     */
    private void loadImageDetailData() {

        NewsDetailImpl.getAtlasNewsDetail(newsId, provider, new ResultCallBack<AtlasNewsDetailBean>() {
            @Override
            public void onSuccess(AtlasNewsDetailBean atlasNewsDetailBean) {
                detailBean = atlasNewsDetailBean;
                vNewsTitle.setText(atlasNewsDetailBean.getTitle());

                try {
                    // If number formatting throws, the count label keeps whatever text it had.
                    vCommentCount.setText(ConvertUtils.convertNum2Desc(atlasNewsDetailBean.getCommentCount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // setChecked does not fire the checkbox's OnClickListener, so restoring the server
                // state here sends no collect or uncollect request.
                vSave.setChecked(atlasNewsDetailBean.getIsCollect());

                //记录点击埋点
                GoogleAnalyticsHelper.getInstance().clickNewsEvent("atlas", atlasNewsDetailBean.getContentId(), atlasNewsDetailBean.getTitle());

            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Records the article in the browsingHistory table. Deleting any row with the same content_id
     * before inserting keeps one row per article, carrying the latest save_time. It needs
     * detailBean to be non-null. The cover is the first picture's URL when that picture exists,
     * otherwise the article cover. A failure is only logged.
     */
    private void insert2DB() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(getApplicationContext()).getWritableDatabase();
                sqLiteDatabase.execSQL("delete from browsingHistory where content_id = ?", new Object[]{detailBean.getContentId()});
                ContentValues contentValues = new ContentValues();
                contentValues.put("content_id", detailBean.getContentId());
                // The literal 5 is the content type stored for this kind of article.
                contentValues.put("content_type", 5);
                contentValues.put("title", detailBean.getTitle());
                if (detailBean.getPictures().size() > 0 && detailBean.getPictures().get(0) != null)
                    contentValues.put("cover", detailBean.getPictures().get(0).getImgUrl());
                else
                    contentValues.put("cover", detailBean.getCover());
                contentValues.put("save_time", System.currentTimeMillis());
                sqLiteDatabase.insert("browsingHistory", null, contentValues);
                e.onNext(true);
            }
        }).compose(provider.bindToLifecycle())
                .compose(RxNetUtil.io2main())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.e(TAG, "save 2 DB fail err msg = " + e.getMessage());
                    }
                });
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> {
                    finish();
                }

        );

        vShare.setOnClickListener(v ->
                showShareDialog());

        vSave.setOnClickListener(v ->
                saveNewsClick());

        vSendComment.setOnClickListener(v -> {
            // Commenting needs a login plus an email, taken either from the user bean or from the
            // login email. A logged-in user with neither is sent to email verification, and a
            // logged-out user is sent to the login screen.
            if (UserInfo.isIsLogin()) {
                if (((UserInfo.getUserBean() != null && UserInfo.getUserBean().getEmail() != null && !UserInfo.getUserBean().getEmail().isEmpty()))
                        || !UserInfo.getLoginEmail().isEmpty()) {
                    commentNews();
                } else {
                    VerifyEmailActivity.startVerifyEmailActivity(self(), 4, "codeBind");
                }
            } else {
                startActivity(new Intent(self(), LoginActivity.class));
            }
        });

        vViewPager.addOnPageChangeListener(pageChangeListener);

        softKeyBoardStateUtil.addSoftKeyboardStateListener(softKeyboardStateListener);
        vDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        // mSaveButton saves the current image to the device, while vSave above collects the whole
        // article on the server.
        mSaveButton.setOnClickListener((v) ->
                saveImage());
        // The comment screen reports its changes back through onActivityResult, which updates the
        // count and the saved state.
        vComment.setOnClickListener(v ->
                NewsCommentActivity.startCommentActivityForResult(self(), newsId, CommonType.ATLAS_SAVE_RESULT_CODE));
    }

    /**
     * Finds the visible page by a tag equal to its Integer position, so nothing happens unless the
     * adapter tags its page views that way. On Android 13 and later it saves without asking for
     * storage permission. Below that, it requests WRITE_EXTERNAL_STORAGE first, and
     * onRequestPermissionsResult calls this method again once the permission is granted.
     */
    private void saveImage() {
        View child = vViewPager.findViewWithTag(vViewPager.getCurrentItem());
        if (child != null && child.findViewById(R.id.vImage) instanceof BigImageView) {
            BigImageView bigImageView = child.findViewById(R.id.vImage);
            bigImageView.setImageSaveCallback(new ImageSaveCallback() {
                @Override
                public void onSuccess(String uri) {
                    //保存成功回调
                    toast("Save Picture Success");
                }

                @Override
                public void onFail(Throwable t) {
                    t.printStackTrace();
                    toast(t.getMessage());
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    // If the library's own gallery save throws, the image is written by hand from
                    // its cached file instead.
                    bigImageView.saveImageIntoGallery();
                } catch (Exception e) {
                    saveImageSecondWay(getApplicationContext(), child.findViewById(R.id.vImage));
                }
            } else {
                // Without the permission the request is only started here; the save itself happens
                // in the permission callback.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(self(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonType.WRITE_EXTERNAL_STORAGE);
                else {
                    try {
                        bigImageView.saveImageIntoGallery();
                    } catch (Exception e) {
                        saveImageSecondWay(getApplicationContext(), child.findViewById(R.id.vImage));
                    }
                }

            }
        }
    }

    /**
     * Decodes the cached file of the shown image and returns silently if it cannot be decoded. It
     * then writes a quality-100 JPEG into the app's own Pictures directory and, separately,
     * inserts the bitmap into the shared MediaStore image collection with the title "share".
     */
    private void saveImageSecondWay(Context context, BigImageView mImgView) {
        Bitmap bmp = BitmapFactory.decodeFile(mImgView.getCurrentImageFile().getAbsolutePath());

        if (bmp == null) {
            return;
        }

        // Writes into the app-specific Pictures directory, creating it if missing. Files are named
        // "<current millis>_invitation.jpg" so repeated saves get distinct names.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(); // 保存图片的路径
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + "_invitation.jpg"; // 图片的命名，以时间作为名称，避免重名
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Inserts a second copy into the shared image store, independent of the file written
        // above, so the picture shows up in the system gallery.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "share", "description");

        toast("Save Picture Success");
    }

    /**
     * Renders a drawable into a new bitmap at its intrinsic size, so the drawable must report a
     * positive width and height. Opaque drawables use RGB_565 at 2 bytes per pixel, while others
     * keep alpha with ARGB_8888 at 4 bytes. For example, an opaque 100x50 drawable needs 10,000
     * bytes instead of 20,000.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;//  取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);//把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;

    }

    /**
     * Handles only the storage request made by saveImage. When access is granted the save is
     * retried. When it is denied, or the result is empty, a dialog offers the app's settings
     * screen, and Cancel shows an error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CommonType.WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //存储权限已经开启
                saveImage();
            } else {
                //存储权限已关闭
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.permissionSdCard))
                        .setPositiveButton(getResources().getString(R.string.permissionGoto), (dialog, which) -> {
                            startActivity(getAppDetailSettingIntent());
                        })
                        .setNegativeButton(getResources().getString(R.string.permissionCancel), (dialog, which) -> toast("Save Picture Error Not Permission"))
                        .show();
            }
        }
    }

    /**
     * The action string is the one behind Settings.ACTION_APPLICATION_DETAILS_SETTINGS; the
     * package URI opens this app's own page. The NEW_TASK flag starts the settings screen in its
     * own task.
     */
    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        return localIntent;
    }


    /**
     * Sets the caption and the 1-based counter without resetting the bottom sheet. Position 2 of 5
     * pictures shows "3/5".
     */
    private void setFirstData(int position) {
        vDesc.setText(list.get(position).getIntroduction());
        String indexStr = position + 1 + "/" + list.size();
        vBottomIndex.setText(indexStr);
        vTopIndex.setText(indexStr);
    }

    /**
     * position must be a valid index into list. The caption and counter update at once, while the
     * scroll reset and the bottom sheet setup are posted so they run after the caption panel has
     * been laid out. A new BottomSheetHelper is created for every page change.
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
        String indexStr = position + 1 + "/" + list.size();
        vBottomIndex.setText(indexStr);
        vTopIndex.setText(indexStr);
    }

    /**
     * vTopLayout's visibility acts as the shared state: all four panels are hidden or shown
     * together based on it.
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
     * An extra layout pass is requested only when the view was GONE, because such a view took up
     * no space before; a view that was INVISIBLE or already VISIBLE skips it.
     */
    private void showView(View v) {
        int visibility = v.getVisibility();
        v.setVisibility(View.VISIBLE);
        if (visibility == View.GONE)
            v.requestLayout();
    }

    /*
     * 评论图集
     * */
    private void commentNews() {
        // Blank or whitespace-only input sends nothing, and the text is trimmed before it is sent.
        // On success the count is raised locally rather than reloaded: "12" becomes "13". A label
        // that Integer.valueOf cannot parse throws, the exception is caught, and the count stays
        // as it was.
        if (TextUtils.isEmpty(vInputComment.getText().toString().trim()))
            return;
        CommentImpl.commentNews(newsId, vInputComment.getText().toString().trim(),
                "", "", provider, new ResultCallBack<NewsCommentChildBean>() {
            @Override
            public void onSuccess(NewsCommentChildBean newsCommentChildBean) {
                vInputComment.setText("");

                SystemUtils.hideKeyboard(vInputComment);

                //评论数+1
                if (TextUtils.isEmpty(vCommentCount.getText().toString()))
                    vCommentCount.setText("1");
                else {
                    try {
                        vCommentCount.setText(ConvertUtils.convertNum2Desc(Integer.valueOf(vCommentCount.getText().toString()) + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * By the time the click listener runs, the checkbox has already flipped, so isChecked is the
     * state the user asked for: checked collects the article and unchecked removes it. The box
     * stays disabled until the request answers, which blocks repeated requests. A logged-out
     * user's tick is undone and the login screen opens.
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
     * On failure the checkbox goes back to checked, the state it had before the tap, and is
     * enabled again.
     */
    private void cancelSavesNews() {
        CollectionImpl.delCollectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                vSave.setChecked(false);
                vSave.setEnabled(true);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                vSave.setChecked(true);
                vSave.setEnabled(true);
            }
        });
    }

    /**
     * On failure the checkbox goes back to unchecked; on success the icon toast confirms the save.
     */
    private void saveThisNews() {
        CollectionImpl.collectionNews(newsId, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                iconToast();
                vSave.setChecked(true);
                vSave.setEnabled(true);
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                vSave.setChecked(false);
                vSave.setEnabled(true);
            }
        });
    }

    /**
     * Created once and reused, so the share callback is registered only once per dialog.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new com.tk.global_times.dialog.ShareDialog(self(), newsId);
            shareDialog.addShareCallBackListener(shareListener);
        }
        shareDialog.show();
    }

    /**
     * The text is the title, or the default title when there is none, followed by CRLF and the
     * share URL. The image is the first picture's URL when present, otherwise the bundled default
     * icon.
     */
    private void share2Weibo() {
        if (detailBean == null) {
            return;
        }
        String shareWeibo = "";
        if (TextUtils.isEmpty(detailBean.getTitle()))
            shareWeibo = getResources().getString(R.string.default_share_title) + "\r\n" + detailBean.getShareUrl();
        else
            shareWeibo = detailBean.getTitle() + "\r\n" + detailBean.getShareUrl();

        UMImage umImage;
        if (detailBean.getPictures().size() > 0 && !TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl()))
            umImage = new UMImage(NormalImageDetailActivity.this, detailBean.getPictures().get(0).getImgUrl());
        else
            umImage = new UMImage(NormalImageDetailActivity.this, R.mipmap.default_share_icon);
        new ShareAction(self()).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(umImage)
                .withText(shareWeibo)
                .share();


    }

    private void share2Moments() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(getWebData())
                .share();
    }

    /**
     * Builds the link card shared to both chat targets. It reads detailBean directly, so callers
     * must first check that it is non-null. Empty titles and introductions fall back to default
     * strings.
     */
    private UMWeb getWebData() {
        UMWeb web = new UMWeb(detailBean.getShareUrl());
        web.setTitle(TextUtils.isEmpty(detailBean.getTitle()) ? getResources().getString(R.string.default_share_title) : detailBean.getTitle());
        if (detailBean.getPictures().size() > 0 && !TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl()))
            web.setThumb(new UMImage(NormalImageDetailActivity.this, detailBean.getPictures().get(0).getImgUrl()));
        else
            web.setThumb(new UMImage(NormalImageDetailActivity.this, R.mipmap.default_share_icon));
        web.setDescription(TextUtils.isEmpty(detailBean.getIntroduction()) ? getResources().getString(R.string.default_share_desc) : detailBean.getIntroduction());
        return web;
    }

    private void share2WeChat() {
        if (detailBean == null) {
            return;
        }
        new ShareAction(self()).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(getWebData())
                .share();
    }

    /**
     * A share URL that is not a valid URL throws MalformedURLException, which is only printed, and
     * nothing is shared. With a first picture the helper shares that image; otherwise it shares a
     * resource URI for the bundled default icon.
     */
    private void share2Twitter() {
        if (detailBean == null) {
            return;
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(self())
                .text(detailBean.getTitle() + "\r\n");
        try {
            builder.url(new URL(detailBean.getShareUrl()));
            if (detailBean.getPictures().size() > 0 && !TextUtils.isEmpty(detailBean.getPictures().get(0).getImgUrl())) {
                ShareHelper.sharePic2Twitter(self(), builder, detailBean.getPictures().get(0).getImgUrl(), detailBean.getTitle() + "\r\n", new URL(detailBean.getShareUrl()));
            } else {
                Uri LocalBitmapUri = Uri.parse("android.resource://com.forhy.clobaltimes/" + R.mipmap.default_share_icon);
                builder.image(LocalBitmapUri);
                ShareHelper.ShareToTwitter(this, detailBean.getTitle() + "\r\n", LocalBitmapUri, new URL(detailBean.getShareUrl()));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void share2Facebook() {
        if (detailBean == null) {
            return;
        }

        // Uses the separate GT web URL rather than getShareUrl; AUTOMATIC mode lets the SDK choose
        // how the dialog is presented.
        ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(detailBean.getShareGTWebUrl())).build();
        faceSD.show(linkContent, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Applies what the comment screen reports. A positive atlasCommentCount is added to the shown
     * count, so a label of "8" plus 3 becomes "11". The saved state is always overwritten,
     * defaulting to unchecked when the extra is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonType.ATLAS_SAVE_RESULT_CODE && resultCode == RESULT_OK && data != null) {
            boolean isSave = data.getBooleanExtra("atlasSave", false);
            int commentCount = data.getIntExtra("atlasCommentCount", 0);
            if (commentCount > 0) {
                if (TextUtils.isEmpty(vCommentCount.getText().toString())) {
                    vCommentCount.setText(ConvertUtils.convertNum2Desc(commentCount));
                } else {
                    try {
                        vCommentCount.setText(ConvertUtils.convertNum2Desc(Integer.valueOf(vCommentCount.getText().toString()) + commentCount));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            vSave.setChecked(isSave);
        }
    }

    /**
     * Routes each option of the custom share dialog to the matching share method.
     */
    ShareCallBack shareListener = new ShareCallBack() {
        @Override
        public void facebookClick() {
            share2Facebook();
        }

        @Override
        public void twitterClick() {
            share2Twitter();
        }

        @Override
        public void weChatClick() {
            share2WeChat();
        }

        @Override
        public void momentsClick() {
            share2Moments();
        }

        @Override
        public void weiboClick() {
            share2Weibo();
        }

        @Override
        public void reportClick() {

        }

        @Override
        public void systemClick() {
            share2System();
        }
    };

    /**
     * Shares only the plain-text share URL through the system chooser.
     */
    private void share2System() {
        if (detailBean == null)
            return;
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_TEXT, detailBean.getShareUrl());
        share_intent = Intent.createChooser(share_intent, "Share");
        startActivity(share_intent);
    }

    /**
     * While the keyboard is up, the function bar, caption panel and top counter give way to the
     * send button, and the input grows to four lines. On close this reverses, the input shrinks
     * back to one line, and it loses focus.
     */
    private void switchInputMode(boolean isShow) {
        if (isShow) {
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
     * Unregisters every listener added in initData and initListener, releases the share API, and
     * drops the share dialog along with its callback.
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
     * Drives switchInputMode from the keyboard state that SoftKeyBoardStateUtil detects on the
     * root view.
     */
    SoftKeyBoardStateUtil.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBoardStateUtil.SoftKeyboardStateListener() {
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
     * Keeps the send button enabled only while the input is non-empty, and shows a notice when the
     * length reaches exactly 1000. The isEnabled checks avoid resetting the background on every
     * keystroke.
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

    //正则表达式：只能输入数字、字母以及中文
    InputFilter inputFilter = new InputFilter() {
        // Matches any character other than ASCII letters, digits, underscore or CJK ideographs in
        // U+4E00 to U+9FA5. A chunk with even one such character is dropped whole: "ab1" is kept,
        // while "a b" is rejected because of the space.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            Matcher matcher = pattern.matcher(charSequence);
            if (!matcher.find()) {
                return null;
            } else {
                return "";
            }
        }
    };

    /**
     * Gives the status bar a black background with light icons; fitsSystemWindows keeps the
     * content below it.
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
     * Reuses a single centered Toast and its inflated view across calls, and sizes the text to the
     * screen width minus 60dp. On a 1080px screen at 3x density that is 1080 − 180 = 900px.
     */
    protected void iconToast() {
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        if (toastView == null)
            toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_icon_layout, null);

        TextView vIcon = toastView.findViewById(R.id.vTips);
        ViewGroup.LayoutParams layoutParams = vIcon.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60f);
        vIcon.setLayoutParams(layoutParams);
        vIcon.setText("Saved successfully");
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Inflated on the first call to iconToast and reused after that.
     */
    private View toastView;
}
