/*
 * Collects app-wide constants: preference file names and keys, keys for values handed back between
 * screens, onActivityResult and permission request codes, view types, article type codes, channel
 * ids and social login identifiers. Groups reuse the same numbers, for example 10 and 11 appear in
 * both the comment and image view types, so a value only means something inside its own group and
 * must not be compared across groups.
 */
package com.tk.global_times.common;

public class CommonType {

    public static final int DEFAULT = 0;

    //视频，漫画，图文外抛评论保存点赞外抛参数标识
    public static final String ATLAS_CHANNEL_SAVE = "atlasSave";
    public static final String VIDEO_CHANNEL_SAVE = "videoSave";
    //漫画新评论外抛数量变更
    public static final String ATLAS_NEW_COMMENT_COUNT = "atlasCommentCount";
    //视频点赞标识，外抛使用
    public static final String VIDEO_CHANNEL_LIKE = "videoLike";

    public static final String SP_RECEIVE_NOTIFY = "receiveNotify";

    public static final String SP_GRAY_MODE = "grayMode";

    /**
     * Numeric verification-code purposes, 1 to 4, each distinct; the string tags below are a
     * separate set and are not derived from these numbers.
     */
    public static final int CODE_REGISTER = 1;
    public static final int CODE_CHANGE_PASSWORD = 2;
    public static final int CODE_BIND = 3;
    public static final int CODE_COMMENT = 4;

    public static final String CODE_FOR_REGISTER = "codeRegister";
    public static final String CODE_FOR_CHANGE = "codeChange";
    public static final String CODE_FOR_FORGET = "codeForget";
    public static final String CODE_FOR_BIND = "codeBind";

    public static final String APP_CHANNEL = "UMENG_CHANNEL";
    /**
     * Channel ids are strings, so READ_CHANNEL_ID "2000" is unrelated to the int FACEBOOK_LOGIN
     * 2000 despite the same digits.
     */
    public static final String EDITORIAL_CHANNEL_ID = "73";
    public static final String HOME_CHANNEL_ID = "2";
    public static final String OPINION_CHANNEL_ID = "36";
    public static final String CHINA_CHANNEL_ID = "6";
    public static final String SOURCE_CHANNEL_ID = "8";
    public static final String READ_CHANNEL_ID = "2000";
    public static final String PODCAST_CHANNEL_ID = "1798";

    public static final String PWD = "PASSWORD_PLACEHOLDER";
    public static final String SP_GT_SIMPLE_DATA = "globalTimesSimpleData";
    /**
     * Name of the private preference file SplashHelper opens; SP_SPLASH_DATA is the key inside it
     * that holds the splash bean as JSON, and an empty string there means nothing is stored.
     */
    public static final String SP_GLOBAL_TIMES_DATA = "globalTimesData";
    public static final String SP_SPLASH_DATA = "splashData";
    public static final String SP_USER_DATA = "userData";
    /**
     * Has the same text "channelData" as CHANNEL_DATA_RESULT below; one is a preference key and
     * the other a result key, so each can change without the other.
     */
    public static final String SP_USER_CHANNEL_DATA = "channelData";
    public static final String SP_USER_TOKEN_ID = "userTokenId";
    public static final String SP_USER_INFO_PROFILE_PASS = "userInfoProfilePass";
    public static final String SP_USER_LOGIN_EMAIL = "userLoginEmail";

    public static final String SP_TEXT_SIZE = "userTextSize";
    public static final String SP_CHANNEL_NEWS_HOME = "channelNewsHome";
    public static final String SP_CHANNEL_NEWS_VIDEO = "channelNewsVideo";
    public static final String SP_PRIVACY_POLICY = "privacy_policy";
    public static final String SP_AUTO_PLAY_IN_WIFI = "autoPlayInWifi";
    public static final String SP_SEARCH_HISTORY = "searchHistory";

    // web传递的参数
    public static final String CHANNEL_DATA_RESULT = "channelData";
    public static final String CHANGE_PASSWORD_RESULT = "changePasswordResult";
    public static final String CHANNEL_SELECT_CHANNEL_ID = "channelSelectChannelId";

    // onActivityResult -----------------------------------------
    public static final int CHANGE_PASSWORD_ACCOUNT_RESULT_CODE = 10245;
    /**
     * Result codes fill 10240 to 10245 with each value used once; a new code needs a value outside
     * this set so results stay distinguishable.
     */
    public static final int CHANGE_PASSWORD_RESULT_CODE = 10240;
    public static final int EDIT_CHANNEL_RESULT_CODE = 10242;
    public static final int SET_PASSWORD_RESULT_CODE = 10241;
    public static final int VIDEO_PLAYER_SAVE_RESULT_CODE = 10243;
    public static final int ATLAS_SAVE_RESULT_CODE = 10244;

    // 权限 requestCode -----------------------------------------
    public static final int WRITE_EXTERNAL_STORAGE = 6;
    /**
     * Permission request codes run 6 to 13 with 10 skipped; each must stay unique so the
     * permission callback can tell which request it answers.
     */
    public static final int TAKE_PHOTO_WRITE = 7;
    public static final int TAKE_PHOTO_CAMERA = 8;
    public static final int TAKE_PHOTO_CAMERA_AND_WRITE = 9;
    public static final int PERMISSION_NOTIFICATION = 11;
    public static final int PERMISSION_READ_IMAGES = 12;
    public static final int PERMISSION_READ_STORAGE = 13;

    // viewType -----------------------------------------
    public static final int COMMENT_LEVEL_0 = 0;
    public static final int COMMENT_LEVEL_1 = 1;

    /**
     * Comment list view types 10 to 13; HAS_IMAGE and ONLY_TEXT below reuse 10 and 11, so these
     * two sets cannot share one list without renumbering.
     */
    public static final int COMMENT_PARENT_DATA = 10;
    public static final int COMMENT_CHILD_DATA = 11;
    public static final int COMMENT_TITLE = 12;
    public static final int COMMENT_MORE = 13;

    public static final int HAS_IMAGE = 10;
    public static final int ONLY_TEXT = 11;

    public static final int HU_SAYS = 53;
    public static final int TODAY_EDITORIAL = 50;
    public static final int TOP_NEWS_HEADER = 51;

    public static final int SPEICAL_VEDIO = 5001;
    public static final int SPECIAL_VIDEO_ABBREVIATION = 914;
    public static final int OPINION = 5000;
    public static final int GT_PODCAST = 5002;

    public static final int HOME_TYPE_TOPIC_ITEM = 913;
    public static final int HOME_TYPE_TOPIC_ITEM_H5 = 1789;

    public static final int NEW_TYPE_HAO = 110;

    // 新闻详情的数据
    // 新闻内容
    public static final int NEWS_DETAIL_BODY = 1000;
    // 新闻喜欢 点赞评论
    public static final int NEWS_DETAIL_LIKE_COUNT = 1001;
    // 新闻的分享
    public static final int NEWS_DETAIL_SHARE = 1002;
    // 新闻的标题
    public static final int NEWS_DETAIL_ITEM_HEADER = 1003;
    // 标题
    public static final int NEWS_DETAIL_COMMENT_TITLE = 1006;
    // 评论item
    public static final int NEWS_DETAIL_COMMENT_ITEM = 1007;
    // most_viewed item
    public static final int NEWS_DETAIL_MOST_VIEWED_ITEM = 1008;
    // 评论 入口item
    public static final int NEWS_DETAIL_COMMENT_ENTRANCE_ITEM = 1009;

    /**
     * Article type codes; JumpHelper.openNewsDetail switches on these together with the bare
     * values 1, 5, 6, 7 and 18 to pick the detail screen, so a new type needs a case there before
     * it opens anything.
     */
    public static final int NEWS_TYPE_COVER_TEXT = 153;
    public static final int NEWS_TYPE_ONLY_TEXT = 100;
    public static final int NEWS_TYPE_TEXT_WITH_IMAGE = 101;
    public static final int NEWS_TYPE_VIDEO = 102;
    public static final int NEWS_TYPE_PICTURES = 103;
    public static final int NEWS_TYPE_PICTURES_TEXT = 104;
    public static final int NEWS_TYPE_TEXT_WITH_IMAGE_TOP = 106;
    public static final int NEWS_TYPE_VIDEO_TEXT = 152;

    /**
     * Login codes 2000 to 2002; the platform names that follow are a separate string set.
     */
    public static final int FACEBOOK_LOGIN = 2000;
    public static final int TWITTER_LOGIN = 2001;
    public static final int WE_CHAT_LOGIN = 2002;


    public static final String FACEBOOK_TYPE = "facebook";
    public static final String TWITTER_TYPE = "twitter";
    public static final String WE_CHAT_TYPE = "weixin";

    //视频详情 视频页面分享类型 视频页面加载失败（重试）
    public static final int VIDEO_PLAYER = 11000;
    //视频详情 视频播放页面 视频标题
    public static final int VIDEO_TITLE = 11001;

}
