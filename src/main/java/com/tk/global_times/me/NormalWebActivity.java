/*
 * Shows a URL passed in the launch Intent inside a DWebView, with JavaScript on, back and forward
 * arrows, a progress bar and full-screen video. initView wires the views and the JS bridge.
 * initData reads the URL, picks a title for two fixed URLs and calls reloadData; the inLoad flag
 * blocks repeat loads until three seconds after a page finishes. Downloads, and links that page
 * script passes to openOutLink, go to an external app through ACTION_VIEW. When the page asks for
 * full-screen, the chrome client moves its view into mVideoContainer, flips the orientation and
 * stores the callback; back presses and full_back use that callback to leave full-screen first.
 */
package com.tk.global_times.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tk.global_times.R;
import com.tk.view_library.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class NormalWebActivity extends BaseActivity {

    /**
     * Intent extra key: startNormalWebActivity stores the page URL under it and initData reads it
     * back.
     */
    private static final String OPEN_URL = "open_url";
    private ProgressBar vProgressBar;
    private DWebView vDWebView;
    private String url;
    private ImageView vNavLeftView, vNavRightView;

    private FrameLayout mVideoContainer;
    /**
     * Non-null only while a page's full-screen view is shown, and cleared in onHideCustomView.
     * Back handling checks it to decide whether to exit full-screen before navigating.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    private boolean portrait;
    /**
     * True from reloadData until three seconds after onPageFinished. While it is true, reloadData
     * returns without loading anything.
     */
    private boolean inLoad;
    private ImageView fullBack;
    private boolean err;
    private View vBack;
    private TextView vTitle;
    private View top;

    public NormalWebActivity() {
    }

    /**
     * Launches this screen with the URL to show. A missing or empty URL leaves the web view blank,
     * because initData returns early.
     */
    public static void startNormalWebActivity(Activity context, String url) {
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra(OPEN_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_web;
    }

    @Override
    protected void initView() {
        fullBack = findViewById(R.id.full_back);
        top = findViewById(R.id.top);
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vDWebView = findViewById(R.id.vDWebView);
        vDWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JSApi's annotated methods to page script through the dsbridge bridge, with no
        // namespace.
        vDWebView.addJavascriptObject(new JSApi(), null);
        // Remote WebView debugging is on only when the app's ApplicationInfo carries
        // FLAG_DEBUGGABLE.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        mVideoContainer = findViewById(R.id.videoContainer);

        vNavLeftView = findViewById(R.id.navLeftView);
        // The left arrow navigates only when there is history to go back to. Its yes/no icon is
        // refreshed in onPageFinished, not here.
        vNavLeftView.setOnClickListener(v -> {
            if (vDWebView.canGoBack()) {
                vDWebView.goBack();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vNavRightView = findViewById(R.id.navRightView);
        vNavRightView.setOnClickListener(v -> {
            if (vDWebView.canGoForward()) {
                vDWebView.goForward();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vProgressBar = findViewById(R.id.vProgressBar);
        // Downloads are not handled in the app. Only the URL is forwarded to downloadByBrowser;
        // the other arguments are ignored.
        vDWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                downloadByBrowser(url);
            }
        });
    }

    /**
     * Hands the URL to whichever app can handle a browsable ACTION_VIEW for it.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra(OPEN_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each of two fixed URLs gets its own string-resource title. Any other URL keeps the
        // layout's default title.
        if ("https://app.example/service".equals(url)) {
            vTitle.setText(getString(R.string.t_a_c));
        }
        if ("https://app.example/agreement".equals(url)) {
            vTitle.setText(getString(R.string.privacy_policy));
        }
        setReplaceView(vDWebView);
        reloadData();
        vDWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A background thread releases inLoad three seconds after each finished page. A
                // reload asked for within that window is dropped.
                new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                        inLoad = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
                vProgressBar.setVisibility(View.GONE);
                // After each page finishes, the arrow icons show whether back and forward history
                // exists.
                if (vDWebView.canGoBack()) {
                    vNavLeftView.setImageResource(R.mipmap.icon_web_left_yes);
                } else {
                    vNavLeftView.setImageResource(R.mipmap.icon_web_left_no);
                }
                if (vDWebView.canGoForward()) {
                    vNavRightView.setImageResource(R.mipmap.icon_web_right_yes);
                } else {
                    vNavRightView.setImageResource(R.mipmap.icon_web_right_no);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
                super.onReceivedError(view, request, e);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        vDWebView.setWebChromeClient(new CustomWebViewChromeClient());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //外部的回调方法，检测屏幕是否旋转
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Toggles the requested orientation: portrait becomes landscape, and any other orientation
     * becomes portrait. It is called when a custom view is shown.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//转为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//转为竖屏了
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void reloadData() {
        // Calls made while a load is pending, or within three seconds of the last finish, are
        // ignored.
        if (inLoad) return;
        Log.e("reloadData", "sss");
        inLoad = true;
        vProgressBar.setVisibility(View.VISIBLE);
        err = false;
        // After onDestroy the view field is null, so a late reload only shows the progress bar and
        // loads nothing.
        if (vDWebView != null && !TextUtils.isEmpty(url)) {
            // The analytics SDK hook is given the view and URL before the WebView's own loadUrl on
            // the next line.
            JSHookAop.loadUrl(vDWebView, url);
            vDWebView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        // Back button order: in landscape, return to portrait; otherwise step back through web
        // history; otherwise finish. Each branch records the click before it returns.
        vBack.setOnClickListener(v -> {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (vDWebView.canGoBack()) {
                vDWebView.goBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Telling the callback the view is hidden makes WebView call onHideCustomView, which
        // restores the normal layout.
        fullBack.setOnClickListener(v -> {
            if (customViewCallback != null){
                customViewCallback.onCustomViewHidden();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed and history cleared before destroy. The field is then nulled so
        // later reloadData calls skip the load.
        if (vDWebView != null) {
            vDWebView.removeAllViews();
            vDWebView.setTag(null);
            vDWebView.clearHistory();
            vDWebView.destroy();
            vDWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Full-screen video is closed before any web history navigation or leaving the activity.
        if (customViewCallback != null){
            customViewCallback.onCustomViewHidden();
            return;
        }
        if (vDWebView.canGoBack()) {
            vDWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Page script can call the annotated methods of this class through the bridge registered in
     * initView.
     */
    public class JSApi {
        @JavascriptInterface
        public void openOutLink(Object params) throws JSONException {
            // params is cast to JSONObject, and getString throws JSONException when the url key is
            // absent. An empty url returns without opening anything.
            JSONObject obj = (JSONObject) params;
            if (TextUtils.isEmpty(obj.getString("url"))){
                return;
            }
            // The bridge call does not arrive on the main thread, so launching the activity is
            // posted to the UI thread.
            runOnUiThread(() -> {
                Uri uri = null;
                try {
                    uri = Uri.parse(obj.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 创建Intent
                Intent intent = new Intent();
// 设置Action
                intent.setAction(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE restricts handling to activities that accept links opened
                // from a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
// 设置uri
                intent.setData(uri);
// 开启Activity
                startActivity(intent);
            });
        }
    }

    /**
     * Receives the page's full-screen requests, such as HTML5 video, and the request to leave
     * full-screen.
     */
    private class CustomWebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            //横屏代码
            fullScreen();
            fullBack.setVisibility(View.VISIBLE);
            // The top bar is INVISIBLE rather than GONE, so it keeps its space while the video
            // container is shown.
            top.setVisibility(View.INVISIBLE);
            mVideoContainer.setVisibility(View.VISIBLE);
            mVideoContainer.addView(view);
            Log.d("ttt", "全屏");
            // Kept so onBackPressed and full_back can end full-screen.
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            fullBack.setVisibility(View.INVISIBLE);
            top.setVisibility(View.VISIBLE);
            mVideoContainer.removeAllViews();
            mVideoContainer.setVisibility(View.GONE);
            // Leaving full-screen always forces portrait, whatever orientation fullScreen chose
            // earlier.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customViewCallback = null;
            Log.d("ttt", "缩小");
        }
    }

    public class OpenOutLinkObject {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
