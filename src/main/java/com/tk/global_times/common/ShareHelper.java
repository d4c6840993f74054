/*
 * Shares news to social platforms. shareNews builds an Umeng web card with fallback title and
 * description, while sharePic2Twitter downloads an image with Glide on an IO thread, copies it
 * into the external cache, turns it into a file or content Uri and hands it to ShareToTwitter.
 * createTwitterIntent joins message and link into one text and targets the installed Twitter
 * composer when found, otherwise a browser intent to the Twitter web share page.
 */
package com.tk.global_times.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.twitter.sdk.android.core.internal.network.UrlUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * 分享相关
 */
public class ShareHelper {

    // 在跳转之前，需要先检查用户是否安装了 Twitter@客户端，如果没有，那么就会使用 web intent
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * Filled with the encoded message and then the encoded link.
     */
    private static final String WEB_INTENT = "https://twitter.com/intent/tweet?text=%s&url=%s";
    private static final String MIME_TYPE_PLAIN_TEXT = "text/plain";
    private static final String MIME_TYPE_JPEG = "image/jpeg";

    public static void shareNews(Activity act, String url, String title, String imgUrl, String description,
                                 SHARE_MEDIA shareMedia) {
        if (act == null) {
            return;
        }
        //判断url是否为空和是否以http开头。 防止分享一个没有用的空变量.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // Reached only when url is non-empty and starts with http, which also admits https
            // since only the prefix is tested.
            UMWeb web = new UMWeb(url);
            web.setTitle(TextUtils.isEmpty(title) ?
                    act.getResources().getString(R.string.default_share_title) : title);
            if (!TextUtils.isEmpty(imgUrl)) {
                web.setThumb(new UMImage(act, imgUrl));
            }
            web.setDescription(TextUtils.isEmpty(description) ?
                    act.getResources().getString(R.string.default_share_desc) : description);
            new ShareAction(act).setPlatform(shareMedia).withMedia(web).share();
        }
    }

    public static void sharePic2Twitter(final Context context, TweetComposer.Builder builder, String url, String title, URL shareUrl){

        // Runs in two stages, the blocking download on an IO thread and then the copy and intent
        // work on a new thread; errors from either stage reach the error consumer at the end.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // 下载图片，获取File对象。使用downloadOnly()方法，执行get()方法后，会返回一个File对象。
                FutureTarget<File> target = Glide.with(MyApplication.getContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                // get() blocks until Glide finishes the download, which is why this runs on
                // Schedulers.io(); a failed download throws here.
                File file = target.get();
                emitter.onNext(file);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        File shareFile = null;
                        Uri uri = null;
                        File sharedFileDir = context.getExternalCacheDir();
                        // An empty child name gives the cache directory itself, so the copy lands
                        // directly in the external cache.
                        File shareDir = new File(sharedFileDir,"");
                        if (!shareDir.exists()){
                            shareDir.mkdirs();
                        }
                        // Naming by current milliseconds gives each share its own file, so an
                        // earlier file is only overwritten if two shares start in the same
                        // millisecond.
                        String lastFileName = System.currentTimeMillis()+".jpeg";
                        shareFile = new File(shareDir, lastFileName);

                        copy(file, shareFile);
                        // copy only prints its errors, so comparing lengths is what catches a
                        // failed or partial copy; the exception thrown here goes to the error
                        // consumer.
                        if (shareFile.length() != file.length()) {
                            throw new IOException("Incomplete copy: " + shareFile);
                        }

                        // 适配Android7.0问题
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                // From Android 7.0 a file Uri handed to another app raises
                                // FileUriExposedException, so a FileProvider content Uri is used;
                                // the authority string must match a provider declared in the
                                // manifest.
                                Uri aImageUri = FileProvider.getUriForFile(context,
                                        "com.forhy.clobaltimes.fileprovider", shareFile);
                                builder.image(aImageUri);
                                ShareToTwitter(context, title,aImageUri,shareUrl);

                            } catch (Exception e) {
                                // A failed Uri lookup or launch is only printed, so the user sees
                                // no share and no message.
                                e.printStackTrace();
                            }
                        } else {
                            uri = Uri.fromFile(shareFile);
                            builder.image(uri);
                            ShareToTwitter(context, title,uri,shareUrl);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Streams src into dst in 1024-byte chunks; an error is printed and leaves dst partial, and
     * each stream is closed in finally only if it was opened.
     */
    public static void copy(File src, File dst)  {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];

            int length;
            while((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        } catch (Exception e ) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null){
                    inStream.close();
                }
                if (outStream != null){
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void ShareToTwitter(Context activity, String message, Uri uri, URL url) {

        final Intent intent = createTwitterIntent(activity, message, uri, url);
        activity.startActivity(intent);
    }

    public static Intent createTwitterIntent(Context context, String message, Uri uri, URL url) {
        // Extra text is message, a space, then the link: message "Hi" and link u give "Hi u", and
        // no message gives just u.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        final StringBuilder str = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            str.append(message);
        }
        if (url != null) {
            if (str.length() > 0) {
                str.append(' ');
            }
            str.append(url.toString());

        }
        intent.putExtra(Intent.EXTRA_TEXT, str.toString());

        intent.setType(MIME_TYPE_PLAIN_TEXT);
        // An attached image switches the type from text/plain to image/jpeg.
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(MIME_TYPE_JPEG);
        }
        // 验证用户是否安装 Twitter@，如果用户没有，就使用 web intent 的方式
        final PackageManager pm = context.getPackageManager();
        // Only activities accepting this SEND intent with its type are listed; the first whose
        // package starts with the Twitter package name gets the explicit composer class.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                intent.setClassName(TWITTER_PACKAGE_NAME, "com.twitter.composer.ComposerActivity");
                return intent;
            }
        }
        // Fallback to WebIntent
        String shareUrl = url == null ? "" : url.toString();
        // The web fallback carries no image, only the URL-encoded message and link, with a null
        // link sent as an empty string.
        final String intentUrl = String.format(WEB_INTENT, UrlUtils.urlEncode(message), UrlUtils.urlEncode(shareUrl));
        return new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));

    }
}
