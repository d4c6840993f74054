/*
 * Holds session state shared across the app in static fields: the current user, the login flag,
 * the token id, the login email and a few preference flags. getUserBean lazily restores the user
 * from the JSON string stored under "userData" in the "globalTimesData" SharedPreferences, then
 * caches it in memory. Most accessors are synchronized on the class, so threads see one consistent
 * value; the login email accessors are not.
 */
package com.tk.global_times.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tk.global_times.MyApplication;
import com.tk.global_times.bean.UserBean;

import static android.content.Context.MODE_PRIVATE;

public class UserInfo {
    private static UserBean userBean;
    private static boolean isNeedRefresh;//account界面数据刷新控制标识
    private static boolean isLogin;//是否登录
    /**
     * Starts as an empty string rather than null.
     */
    private static String tokenId = "";//记录tokenId

    //gson 反序列对象
    public static synchronized UserBean getUserBean() {
        // Preferences are read only while nothing is cached, so a call that ends with null retries
        // the read on the next call.
        if (userBean == null) {
            SharedPreferences sp = MyApplication.getContext().getSharedPreferences("globalTimesData", MODE_PRIVATE);
            String userBeanString = sp.getString("userData", "");
            // A missing or empty stored string returns null and leaves the cache untouched.
            if (TextUtils.isEmpty(userBeanString)) return null;
            // This local shadows the field. The method returns the field, which setUserBean fills
            // only after a non-null parse, so malformed JSON ends in null.
            UserBean userBean = null;
            try {
                userBean = new Gson().fromJson(userBeanString, UserBean.class);
                if (userBean != null) setUserBean(userBean);
            } catch (Exception e) {
                // Parse errors are printed and swallowed rather than rethrown.
                e.printStackTrace();
            }
        }
        return userBean;
    }

    public static synchronized void setUserBean(UserBean userBean) {
        // Passing null clears the cache, so the next getUserBean reloads from preferences.
        UserInfo.userBean = userBean;
    }

    public static synchronized void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    public static synchronized boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public static synchronized void setIsLogin(boolean isLogin) {
        UserInfo.isLogin = isLogin;
    }

    public static synchronized boolean isIsLogin() {
        return isLogin;
    }

    public static synchronized void setTokenId(String tokenId) {
        UserInfo.tokenId = tokenId;
    }

    public static synchronized String getTokenId() {
        return tokenId;
    }

    private static String loginEmail = "";
    private static boolean autoPlayInWifi;//是否Wifi下自动播放
    private static boolean receivePush;//是否开启推送

    public static String getLoginEmail() {
        return loginEmail;
    }

    public static void setLoginEmail(String loginEmail) {
        UserInfo.loginEmail = loginEmail;
    }

    public static synchronized boolean isAutoPlayInWifi() {
        return autoPlayInWifi;
    }

    public static synchronized void setAutoPlayInWifi(boolean autoPlayInWifi) {
        UserInfo.autoPlayInWifi = autoPlayInWifi;
    }

    public static synchronized boolean isReceivePush() {
        return receivePush;
    }

    public static synchronized void setReceivePush(boolean receivePush) {
        UserInfo.receivePush = receivePush;
    }

}
