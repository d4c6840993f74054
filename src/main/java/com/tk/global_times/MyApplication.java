/*
 * Sets up app-wide services once per process and exposes static helpers that other screens call
 * later. The static block registers the default pull-to-refresh header and footer before any
 * instance exists. onCreate stores the application context in a static field, which initGetui,
 * initUShare, initSensors, getChannel and getContext all read, so they only work once onCreate has
 * run. Push, analytics, audio and sharing setup is held back until the privacy flag is stored.
 * Login state and playback or notification settings are restored from shared preferences into
 * UserInfo and NetworkHelper.
 */
package com.tk.global_times;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.core_library.NetworkHelper;
import com.tk.global_times.bean.UserBean;
import com.tk.global_times.common.GoogleAnalyticsHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.push.GtIntentService;
import com.tk.global_times.push.GtPushService;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.ActivityUtils;
import com.tk.view_library.floating.audio.PDAudio;
import com.tk.view_library.refresh.footer.ClassicsFooter;
import com.tk.view_library.refresh.header.ClassicsHeader;
import com.twitter.sdk.android.core.Twitter;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MyApplication extends Application {
    /**
     * Holds the application context and stays null until onCreate assigns it; every static helper
     * below dereferences it.
     */
    private static Context context;
    private static boolean isExitApp;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Builds the header for each SmartRefreshLayout that does not set its own.
            return new ClassicsHeader(context);
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            return new ClassicsFooter(context).setDrawableSize(20);
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes from secondary dex files can load before
        // onCreate uses them.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the static initialisers called later in onCreate already see a
        // context.
        context = getApplicationContext();
        //网络设置
        initNetWork();
        //初始化 FaBric
        Fabric.with(this, new Crashlytics());
        //图片查看
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        //推送代码
        // Push, Umeng and Sensors start only after the privacy policy was accepted; on the first
        // start MainActivity starts them when the user accepts.
        if (getSharedPreferences("privacy_policy", MODE_PRIVATE).getBoolean("privacy_policy", false)) {
            // The flag defaults to false, so on a fresh install none of these four calls runs
            // here.
            initGetui();
            initUShare();
            initSensors();
            PDAudio.getInstance().init(context);
        }
        // 初始化推特SDK
        Twitter.initialize(getApplicationContext());
        // 初始化网络
        initNet();
        //初始化用户数据
        initUserData();
        //初始化google分析工具
        GoogleAnalyticsHelper.getInstance().init(getApplicationContext());
        // 初始化字体
        initFont();
    }

    /**
     * 初始化字体
     */
    private void initFont() {
        // Registers a global interceptor that applies fonts named by a view's fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    private void initNetWork() {
        // initNet and initUserData later configure this same NetworkHelper singleton, so it is
        // initialised first.
        NetworkHelper.getInstance().initNetwork();
    }

    /**
     * 网络初始化
     */
    private void initNet() {
        NetworkHelper.getInstance().setDeviceId(SystemUtils.getDeviceId(getApplicationContext()));
        // Joins four parts with plus signs, for example Android+<model>+<version
        // name>+GlobalTimes.
        String ua = "Android" + "+" + SystemUtils.getSystemModel() + "+" + SystemUtils.getAppVersionName() + "+" + "GlobalTimes";
        NetworkHelper.getInstance().setUA(ua);
    }

    /**
     * 初始化个推
     */
    public static void initGetui() {
        //个推
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GtIntentService.class);
        // The intent service class is registered just before the push service is started.
        com.igexin.sdk.PushManager.getInstance().initialize(context, GtPushService.class);
    }

    /**
     * 初始化友盟
     */
    public static void initUShare() {
        //调试输出log,正式版关闭
        UMConfigure.setLogEnabled(false);
        //友盟
        UMConfigure.setEncryptEnabled(true);
        //渠道
        String channel = getChannel() == null ? "default" : getChannel();
        // A missing UMENG_CHANNEL entry gives a null channel, which is replaced by "default".
        UMConfigure.init(context, context.getString(R.string.um_key), channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        // The platform keys are read from string resources rather than written in code.
        PlatformConfig.setWeixin(context.getString(R.string.wx_key1), context.getString(R.string.wx_key2));
        PlatformConfig.setTwitter(context.getString(R.string.tw_key1), context.getString(R.string.tw_key2));
        PlatformConfig.setSinaWeibo(context.getString(R.string.wb_key1), context.getString(R.string.wb_key2), context.getString(R.string.wb_callback_url));
        // 初始化推特SDK
        Twitter.initialize(context);
    }

    /**
     * 初始化神策
     */
    public static void initSensors() {
        SensorsUtil.initSensors(context);
    }

    /**
     * The download channel: the UMENG_CHANNEL meta-data of the manifest, or null when there is none.
     */
    public static String getChannel() {
        try {
            // GET_META_DATA is needed here; without it the metaData bundle is not filled.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // Returns null both when the manifest has no meta-data and when the key is absent or
            // not a string.
            return metaData == null ? null : metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks whether the user is leaving the app (double back) or starting it again (splash).
     */
    public static void setIsExitApp(boolean exitApp) {
        isExitApp = exitApp;
    }

    /**
     * Closes every screen of the app.
     */
    public static void appExit() {
        // The flag is set before the activities finish, so it is already true while they close.
        setIsExitApp(true);
        ActivityUtils.finishAll();
    }

    public static Context getContext() {
        // Returns null if called before onCreate.
        return context;
    }

    /**
     * 初始化用户数据
     */
    private void initUserData() {
        // Settings and login data live in two separate preference files.
        SharedPreferences preferences = getSharedPreferences("globalTimesSimpleData", MODE_PRIVATE);
        SharedPreferences preferencesUser = getSharedPreferences("globalTimesData", MODE_PRIVATE);
        String userData = preferencesUser.getString("userData", "");
        String tokenId = preferencesUser.getString("userTokenId", "");
        // Both settings default to true when never saved.
        boolean mAutoPlayInWifi = preferences.getBoolean("autoPlayInWifi", true);
        boolean mReceiveNotifyPush = preferences.getBoolean("receiveNotify", true);
        // 是否接收通知
        UserInfo.setReceivePush(mReceiveNotifyPush);
        // 是否是在Wi-Fi环境下自动播放
        UserInfo.setAutoPlayInWifi(mAutoPlayInWifi);
        // With no stored token the user counts as logged out; the settings above are still
        // applied.
        if (TextUtils.isEmpty(tokenId)) {
            return;
        }
        // The token goes to the network layer before the login flags are set, so later requests
        // carry it.
        NetworkHelper.getInstance().setToken(tokenId);
        UserInfo.setIsLogin(true);
        UserInfo.setTokenId(tokenId);
        UserInfo.setNeedRefresh(true);
        // The token alone is enough to be logged in; the cached profile is optional.
        if (!TextUtils.isEmpty(userData)) {
            try {
                //防止出错
                UserBean bean = new Gson().fromJson(userData, UserBean.class);
                // Gson returns null for input such as the JSON literal null, so the old bean is
                // kept in that case.
                if (bean != null) {
                    UserInfo.setUserBean(bean);
                }
            } catch (Exception e) {
                // Malformed profile JSON is only logged, and the user stays logged in without a
                // bean.
                e.printStackTrace();
            }
        }
    }
}
