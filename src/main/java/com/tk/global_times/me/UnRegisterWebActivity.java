/*
 * Shows a web page whose URL comes from the launching intent, with Give-up and Un-register buttons
 * beneath it. initView wires the views, the page bridge object, download handling and the button
 * handlers. initData reads the URL, picks a title, starts the load and installs the page and
 * chrome clients. reloadData skips new loads while the inLoad flag is set, and the flag is cleared
 * three seconds after a page finishes. Full-screen video is moved into mVideoContainer and its
 * callback is kept in customViewCallback, which the back paths check first. Confirming the
 * un-register dialog calls the account API, and on success the app opens MainActivity and closes
 * this screen.
 */
package com.tk.global_times.me;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.dialog.UnRegisterDialog;
import com.tk.global_times.main.MainActivity;
import com.tk.view_library.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class UnRegisterWebActivity extends BaseActivity {

    /**
     * Intent extra key that carries the page URL from startNormalWebActivity to initData.
     */
    private static final String OPEN_URL = "open_url";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_un_register_web;
    }

    private View vBack;
    private DWebView vDWebView;

    /**
     * A null or empty url is still accepted here, but initData then returns early and nothing is
     * loaded.
     */
    public static void startNormalWebActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, UnRegisterWebActivity.class);
        intent.putExtra(OPEN_URL, url);
        activity.startActivity(intent);
    }

    private ProgressBar vProgressBar;
    private String url;
    private boolean portrait;
    private FrameLayout mVideoContainer;
    private ImageView fullBack;
    private View top;
    private TextView vTitle;
    private Button btnGiveUp;
    private Button btnUnRegister;

    @Override
    protected void initView() {
        fullBack = findViewById(R.id.full_back);
        top = findViewById(R.id.top);
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vDWebView = findViewById(R.id.vDWebView);
        btnGiveUp = findViewById(R.id.btnGiveUp);
        btnUnRegister = findViewById(R.id.btnUnRegister);
        // JavaScript must be on for page scripts and for JSApi calls made through the bridge,
        // which is registered with a null namespace.
        vDWebView.getSettings().setJavaScriptEnabled(true);
        vDWebView.addJavascriptObject(new JSApi(), null);
        // Remote debugging of the page is turned on only when the app's manifest marks it
        // debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mVideoContainer = findViewById(R.id.videoContainer);
        vProgressBar = findViewById(R.id.vProgressBar);
        // Downloads are not saved by the WebView; each download URL is handed to an external app
        // through downloadByBrowser.
        vDWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadByBrowser(url);
            }
        });
        btnGiveUp.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnUnRegister.setOnClickListener(v -> {
            // The dialog is built with empty text, and its click listener runs when the user
            // confirms.
            UnRegisterDialog unRegisterDialog = new UnRegisterDialog(self(), "");
            unRegisterDialog.addClickListener(() -> {
                // On success the dialog is dismissed, MainActivity is opened and this screen
                // finishes; on failure only the error message is toasted and the dialog stays
                // open.
                AccountImpl.unRegister(provider, new ResultCallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        unRegisterDialog.dismiss();
                        startActivity(new Intent(self(), MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        toast(throwable.getMessage());
                    }
                });
            });
            unRegisterDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Moves full-screen video out of the page into mVideoContainer and restores the normal layout
     * when the video leaves full screen.
     */
    private class CustomWebViewChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // fullScreen flips the orientation from whatever it is now, so portrait goes to
            // landscape and landscape to portrait.
            UnRegisterWebActivity.this.fullScreen();
            fullBack.setVisibility(View.VISIBLE);
            top.setVisibility(View.INVISIBLE);
            mVideoContainer.setVisibility(View.VISIBLE);
            mVideoContainer.addView(view);
            Log.d("ttt", "全屏");
            // A non-null callback marks full screen as active; onBackPressed and the fullBack
            // button both test it.
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            fullBack.setVisibility(View.INVISIBLE);
            top.setVisibility(View.VISIBLE);
            mVideoContainer.removeAllViews();
            mVideoContainer.setVisibility(View.GONE);
            // Exit always requests portrait, whatever the orientation was before full screen
            // began.
            UnRegisterWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customViewCallback = null;
            Log.d("ttt", "缩小");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * If no app can handle the URL, the ActivityNotFoundException is caught and only logged, so
     * the tap does nothing visible.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // With a missing URL the title keeps its layout default, and no clients are installed or
        // page loaded.
        url = getIntent().getStringExtra(OPEN_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The title is chosen by an exact string match against three fixed addresses; any other
        // URL keeps the default title.
        if ("https://news.example/service".equals(url)) {
            vTitle.setText(getString(R.string.t_a_c));
        } else if ("https://news.example/agreement".equals(url)) {
            vTitle.setText(getString(R.string.privacy_policy));
        } else if ("https://news.example/unRegister".equals(url)) {
            vTitle.setText(getString(R.string.un_register));
        }

        setReplaceView(vDWebView);

        reloadData();

        vDWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // inLoad stays true for three seconds after the page finishes, so reloadData calls
                // made in that window return at once; the progress bar is hidden right away.
                new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                        inLoad = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
                vProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        vDWebView.setWebChromeClient(new CustomWebViewChromeClient());
    }

    private boolean err;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // portrait is true only for ORIENTATION_PORTRAIT; fullScreen reads the live configuration
        // instead of this field.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;//是竖屏就是true，否则就是false
        super.onConfigurationChanged(newConfig);
    }

    //横竖屏切换
    private void fullScreen() {
        // Example: a phone in portrait asks for landscape, and one already in landscape asks for
        // portrait.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Set by reloadData and cleared by the delayed thread in onPageFinished, so overlapping loads
     * are skipped.
     */
    private boolean inLoad;

    @Override
    protected void reloadData() {
        if (inLoad) {
            return;
        }
        Log.e("reloadData", "sss");
        inLoad = true;
        vProgressBar.setVisibility(View.VISIBLE);
        // The error flag is reset at the start of each load attempt.
        err = false;
        if (vDWebView != null && !TextUtils.isEmpty(url)) {
            DWebView webView = vDWebView;
            String closedUrl = url;
            // The bridge hook gets the WebView and URL first, and then the real load is issued on
            // the same view.
            JSHookAop.loadUrl(webView, closedUrl);
            webView.loadUrl(closedUrl);
        }
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> {
            // Back order: leaving landscape comes first, then page history, and the screen
            // finishes only when neither applies.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (vDWebView.canGoBack()) {
                vDWebView.goBack();
            } else {
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        fullBack.setOnClickListener(v -> {
            // The stored callback hands the exit from full screen back to the WebView; with no
            // video in full screen the tap only reaches the analytics helper.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed and history is cleared before destroy; the field is then nulled
        // so the null checks in reloadData see it as gone.
        if (vDWebView != null) {
            vDWebView.removeAllViews();
            vDWebView.setTag(null);
            vDWebView.clearHistory();
            vDWebView.destroy();
            vDWebView = null;
        }
    }

    WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video, then steps back through page history, and only then
        // uses the default back behaviour.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        } else if (vDWebView.canGoBack()) {
            vDWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class JSApi {
        /**
         * 打开外链
         */
        @JavascriptInterface
        public void openOutLink(Object msg) throws JSONException {
            // The bridge argument is cast to a JSONObject; org.json's getString throws
            // JSONException if the url key is absent, and an empty url returns without action.
            JSONObject jsonObject = (JSONObject) msg;
            if (TextUtils.isEmpty(jsonObject.getString("url"))) {
                return;
            }
            // Bridge calls arrive off the main thread, so the view intent is started on the UI
            // thread.
            runOnUiThread(() -> {
                Uri uri = null;
                try {
                    uri = Uri.parse(jsonObject.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves only the action, the category and the
                // data to choose the app that opens the link.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            });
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
