/*
 * Holds shared constants: the local asset pages opened in web views for video and detail content,
 * the string tags for the three news types, and the addresses of the policy, terms and account
 * removal pages.
 */
package com.tk.global_times.common;

public class CommonData {

    //h5页面
    public static final String VIDEO_WEB_URL = "file:///android_asset/black/index.html";
    public static final String DETAIL_WEB_URL = "file:///android_asset/white/index.html";

    // 新闻类型视频
    public static final String VIDEO = "video";
    // 新闻类型漫画
    public static final String ATLAS = "atlas";
    // 新闻类型图文
    public static final String IMAGE_TEXT = "imageText";

    public static final String PRIVACY_POLICY = "https://app.news.example/agreement";
    public static final String TEAM_AND_CONDITIONS = "https://app.news.example/service";
    // 注销账号
    public static final String UN_REGISTER = "https://app.news.example/unRegister";


}
