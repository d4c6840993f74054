/*
 * Keeps the latest splash settings as JSON in a private preference file and tracks whether its
 * image has been downloaded. needUpdateSplashImage stores new settings and reports whether a
 * download is needed, updatePicState marks the stored copy as downloaded once that finishes, and
 * isShowSplash reads the flag back, so the splash shows only after this order of calls.
 */
package com.tk.global_times.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tk.global_times.bean.SplashBean;

/**
 * 闪屏帮助类
 */
public class SplashHelper {

    /**
     * 保存数据，并判断图片是否需要更新
     */
    public static boolean needUpdateSplashImage(Activity context, SplashBean bean) {
        boolean needUpdate = true;
        SharedPreferences preferences
                = context.getSharedPreferences(CommonType.SP_GLOBAL_TIMES_DATA, Context.MODE_PRIVATE);
        // Gson parses an empty string to null, so with nothing saved old is null and the outcome
        // depends on SplashBean.equals against null.
        String json = preferences.getString(CommonType.SP_SPLASH_DATA, "");
        Gson gson = new Gson();
        try {
            SplashBean old = gson.fromJson(json, SplashBean.class);
            // When equal, the download flag read is the one on the passed bean, not on the stored
            // copy.
            if (bean.equals(old)) {
                // 相等的话，判断图片是否已下载即可
                needUpdate = !bean.isPicDownloaded();
            }
        } catch (Exception e) {
            // A parse failure is printed and leaves needUpdate true, so the new bean overwrites
            // the unreadable JSON.
            e.printStackTrace();
        }
        if (needUpdate) {
            // 不相等或者图片未下载，保存最新的值
            preferences.edit().putString(CommonType.SP_SPLASH_DATA,
                    gson.toJson(bean)).apply();
        }

        return needUpdate;
    }


    /**
     * 清空闪屏数据
     */
    public static void deleteSplashData(Activity context) {
        SharedPreferences preferences
                = context.getSharedPreferences(CommonType.SP_GLOBAL_TIMES_DATA, Context.MODE_PRIVATE);
        // An empty string parses to null in querySplash, so isShowSplash returns false afterwards.
        preferences.edit().putString(CommonType.SP_SPLASH_DATA, "").apply();
    }

    /**
     * 图片下载之后更新图片状态为true
     */
    public static void updatePicState(Activity context) {
        SharedPreferences preferences
                = context.getSharedPreferences(CommonType.SP_GLOBAL_TIMES_DATA, Context.MODE_PRIVATE);
        String json = preferences.getString(CommonType.SP_SPLASH_DATA, "");
        Gson gson = new Gson();
        try {
            SplashBean bean = gson.fromJson(json, SplashBean.class);
            // With nothing stored there is no bean to mark, so nothing is written.
            if (bean == null) {
                return;
            }
            bean.setPicDownloaded(true);
            preferences.edit().putString(CommonType.SP_SPLASH_DATA,
                    gson.toJson(bean)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SplashBean querySplash(Activity context) {
        SharedPreferences preferences
                = context.getSharedPreferences(CommonType.SP_GLOBAL_TIMES_DATA, Context.MODE_PRIVATE);
        String json = preferences.getString(CommonType.SP_SPLASH_DATA, "");
        SplashBean bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(json, SplashBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when nothing is stored, the value was cleared or the JSON fails to parse.
        return bean;
    }

    /**
     * 闪屏图片已下载时才显示闪屏
     */
    public static boolean isShowSplash(Activity context) {
        SplashBean bean = querySplash(context);
        if (bean == null) {
            return false;
        }
        return bean.isPicDownloaded();
    }

}
