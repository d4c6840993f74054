/*
 * Sends user-behaviour analytics to the Sensors Data SDK. initSensors starts the SDK and registers
 * super properties. Each sendEvent method copies fields from a news bean into a JSONObject and
 * tracks it under a fixed event name. Three static fields hold the current channel id, channel
 * name and source module; setChannelIdAndName and setSourceModule overwrite them, and many event
 * methods read them at send time, so the setters must run before the events they should label.
 * Publish timestamps pass through convert13ToDate, which turns a millisecond string into
 * yyyy-MM-dd HH:mm:ss text. Each sendEvent method catches every Exception and logs one fixed
 * message, so a bad bean drops the event instead of crashing the caller.
 */
package com.tk.global_times.sensors;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tk.global_times.MyApplication;
import com.tk.global_times.bean.AtlasNewsDetailBean;
import com.tk.global_times.bean.ChannelBean;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.bean.NormalNewsDetailBean;
import com.tk.global_times.bean.TimeLinesNewsDetailBean;
import com.tk.global_times.bean.VideoNewsBean;
import com.tk.global_times.bean.VideoNewsDetailBean;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.hao.bean.HaoDetailHomeBean;
import com.tk.global_times.news.local.NewsLocalItem;
import com.tk.global_times.sensors.vo.SensorsBaseEvent;
import com.tk.global_times.special.bean.SpecialHomeBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static members, so the channel fields below are process-wide: any caller that changes
 * them affects every later event that reads them.
 */
public class SensorsUtil {

    /**
     * Sent as channel_id. Starts as "2", is reset to "2" by setChannelIdAndName(Context, "2"), and
     * otherwise takes whatever id a setter receives.
     */
    private static String SENSORS_CHANNEL_ID = "2";
    /**
     * Used for both channel_name and source_page. Starts as "HOME" and can become null when
     * setChannelIdAndName(Context, id) finds no cached name for the id.
     */
    private static String SENSORS_CHANNEL_NAME = "HOME";
    /**
     * Sent as source_module. setSourceModule falls back to the current channel name for null or
     * empty input, and the Context setter overwrites it with the looked-up channel name.
     */
    private static String SENSORS_SOURCE_MODULE = "Banner";

    /**
     * Every other method uses SensorsDataAPI.sharedInstance(), which is configured by the
     * startWithConfigOptions call here, so this must run before any of them.
     */
    public static void initSensors(Context context) {
        // The options object carries the data receiver address, and all the settings below are
        // applied to it before the SDK is started with it.
        SAConfigOptions saConfigOptions = new SAConfigOptions("https://datasink.example/sa?token=SENSORS_TOKEN_PLACEHOLDER&project=production");

        // Enables SDK log output together with the auto-track event types given by the integer
        // argument.
        saConfigOptions.setAutoTrackEventType(15).enableLog(true);
        //开启Push推送事件
        saConfigOptions.enableTrackPush(true);
        //启动应用自动采集crash
        saConfigOptions.enableTrackAppCrash();
        // 打通 H5 和 Native 的关键代码
        saConfigOptions.enableJavaScriptBridge(true);

        // All options are set before this call so the started SDK receives them; the
        // sharedInstance() calls below rely on this start having happened.
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        //Fragment 页面浏览的采集
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

        //初始化项目公共数据
        try {
            // 添加一个公共的属性
            JSONObject superProperties = new JSONObject();
            // iOS 为 iOS，Android 为 Android
            superProperties.put("platform_type", "Android");
            //登录标识
            if(UserInfo.isIsLogin()){
                // is_login is read from UserInfo only once, at start-up, so changeLoginState must
                // be called later to keep it current after a login or logout.
                superProperties.put("is_login",true);
            }else{
                superProperties.put("is_login",false);
            }
            // Super properties are attached by the SDK to every event tracked afterwards, which is
            // why the sendEvent methods do not add platform_type or is_login themselves.
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
        } catch (Exception e) {
            // Any failure here, such as a JSONException from put, leaves the super properties
            // unregistered, while the SDK itself has already been started above.
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * Rebuilds the same two super properties as initSensors from the current login state and
     * registers them again, replacing the earlier is_login value.
     */
    public static void changeLoginState(String userId) {
        try {
            JSONObject superProperties = new JSONObject();
            // iOS 为 iOS，Android 为 Android
            superProperties.put("platform_type", "Android");
            //登录标识
            if(UserInfo.isIsLogin()){
                superProperties.put("is_login",true);
                // The SDK login call is skipped for a null or empty userId, so is_login can be
                // true while no login call has bound an identity.
                if (userId != null && !"".equals(userId)) {
                    SensorsDataAPI.sharedInstance().login(userId);
                }
            }else{
                // When logged out, only is_login changes; no SDK identity call is made here.
                superProperties.put("is_login",false);
            }
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
        } catch (Exception e) {
            // If an exception occurs before registerSuperProperties, that call is never reached,
            // so the previously registered values are not replaced.
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * Reads the distinct id from the SDK instance started in initSensors. Unlike most methods here
     * it has no try/catch, so an SDK exception reaches the caller.
     */
    public static String getDistinctId() {
        return SensorsDataAPI.sharedInstance().getDistinctId();
    }

    /**
     * Reads the anonymous id from the same SDK instance. Like getDistinctId, it has no exception
     * handling.
     */
    public static String getAnonymousId() {
        return SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    public static SensorsBaseEvent convertData(NewsLocalItem newsLocalItem) {
        SensorsBaseEvent sensorsBaseEvent = new SensorsBaseEvent();

        return sensorsBaseEvent;
    }

    /**
     * 普通文章详情进入事件
     * @param data
     * @param showType
     */
    public static void sendEventContent(NormalNewsDetailBean data, String showType)
    {
        // Builds contentDetailView for a normal article. Content fields come from the bean, and
        // channel_id, channel_name, source_page and source_module come from the static channel
        // fields as they stand at call time.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            // showType is copied unchanged from the caller. It is the only property here that
            // comes neither from the bean nor from the static channel fields.
            properties.put("content_show_type",showType);
            // Tags are put as the getter returns them; a null value leaves content_tag out of the
            // event, because JSONObject.put removes the mapping on null.
            properties.put("content_tag",data.getTags());
            // publishDt is turned into text before conversion. Empty text or "0" yields the
            // current time, and text that does not parse as a long yields an empty string;
            // convert13ToDate has the details.
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            // source_page is filled from the channel name rather than from a separate field, so
            // for this event it always equals channel_name.
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);

            // track is reached only if every put above succeeded. A null data throws at the first
            // getter, and the catch below then drops the event.
            SensorsDataAPI.sharedInstance().track("contentDetailView", properties);
        } catch (Exception e) {
            // Only a fixed message is logged. The exception is not passed to Log.e, so its type
            // and stack trace are not recorded.
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 图集文章详情进入事件
     * @param data
     * @param showType
     */
    public static void sendEventContent(AtlasNewsDetailBean data, String showType)
    {
        // Sends the same contentDetailView payload as the normal-article overload, built from an
        // atlas bean. Only the caller's showType can separate the two kinds in the data.
        JSONObject properties1 = null;
        try {
            properties1 = new JSONObject();
            properties1.put("content_id",data.getContentId());
            properties1.put("content_name",data.getTitle());
            properties1.put("content_show_type",showType);
            properties1.put("content_tag",data.getTags());
            properties1.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties1.put("author_name",data.getAuthor());
            properties1.put("channel_id",SENSORS_CHANNEL_ID);
            properties1.put("channel_name",SENSORS_CHANNEL_NAME);
            properties1.put("source_page",SENSORS_CHANNEL_NAME);
            properties1.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("contentDetailView", properties1);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 视频文章详情进入事件
     * @param data
     * @param showType
     */
    public static void sendEventContent(VideoNewsDetailBean data, String showType)
    {
        // A third contentDetailView overload with identical fields. It labels the event with the
        // static channel fields, not with the fixed Video values used by the VideoNewsBean
        // overloads.
        JSONObject properties1;
        try {
            properties1 = new JSONObject();
            properties1.put("content_id",data.getContentId());
            properties1.put("content_name",data.getTitle());
            properties1.put("content_show_type",showType);
            properties1.put("content_tag",data.getTags());
            properties1.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties1.put("author_name",data.getAuthor());
            properties1.put("channel_id",SENSORS_CHANNEL_ID);
            properties1.put("channel_name",SENSORS_CHANNEL_NAME);
            properties1.put("source_page",SENSORS_CHANNEL_NAME);
            properties1.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("contentDetailView", properties1);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 视频播放事件
     * @param data
     * @param playTime
     */
    public static void sendEventVideoPlay(VideoNewsDetailBean data, int playTime)
    {
        // Builds videoPlay from a video detail bean. Unlike the detail events it sends no
        // content_show_type, source_page or source_module, but it adds video_time and
        // play_duration.
        JSONObject properties1;
        try {
            properties1 = new JSONObject();
            properties1.put("content_id",data.getContentId());
            properties1.put("content_name",data.getTitle());
            properties1.put("content_tag",data.getTags());
            properties1.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties1.put("author_name",data.getAuthor());
            properties1.put("channel_id",SENSORS_CHANNEL_ID);
            properties1.put("channel_name",SENSORS_CHANNEL_NAME);
            // video_time stays 0 when the bean has no video object, so a missing video gives a 0
            // duration instead of a NullPointerException that would drop the whole event.
            int videoTime = 0;
            if(data.getVideo() != null)
            {
                videoTime = data.getVideo().getDuration();
            }
            properties1.put("video_time",videoTime);
            // playTime is sent unchanged. Nothing checks it against video_time, so a value larger
            // than the duration is passed through as is.
            properties1.put("play_duration",playTime);
            SensorsDataAPI.sharedInstance().track("videoPlay", properties1);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 视频播放事件
     * @param data
     * @param playTime
     */
    public static void sendEventVideoPlay(VideoNewsBean data, int playTime)
    {
        // List-level video overload. channel_id is fixed to empty text and channel_name to Video,
        // so the static channel state is not read here.
        JSONObject properties1;
        try {
            properties1 = new JSONObject();
            properties1.put("content_id",data.getContentId());
            properties1.put("content_name",data.getTitle());
            properties1.put("content_tag",data.getTags());
            properties1.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties1.put("author_name",data.getAuthor());
            properties1.put("channel_id","");
            properties1.put("channel_name","Video");
            // Duration is read directly from the bean; there is no nested video object to check,
            // as there is in the detail overload.
            int videoTime = data.getDuration();
            properties1.put("video_time",videoTime);
            properties1.put("play_duration",playTime);
            SensorsDataAPI.sharedInstance().track("videoPlay", properties1);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 点赞事件
     * @param data
     * @param showType
     */
    public static void sendEventPraise(NormalNewsDetailBean data,String showType)
    {
        // Builds contentLike for a normal article with the same ten properties as
        // contentDetailView; only the event name differs.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);

            SensorsDataAPI.sharedInstance().track("contentLike", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 视频点赞事件
     * @param data
     * @param showType
     */
    public static void sendEventPraise(VideoNewsDetailBean data, String showType)
    {
        // Like event for a video detail page. Its channel and source values follow the static
        // fields, as the article overloads do.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);

            SensorsDataAPI.sharedInstance().track("contentLike", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 视频点赞事件
     * @param data
     * @param showType
     */
    public static void sendEventPraise(VideoNewsBean data, String showType)
    {
        // Like event for a list video. channel_id is empty, and channel_name, source_page and
        // source_module are all the literal Video, whatever setChannelIdAndName or setSourceModule
        // last stored.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id","");
            properties.put("channel_name","Video");
            properties.put("source_page","Video");
            properties.put("source_module","Video");
            SensorsDataAPI.sharedInstance().track("contentLike", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 评论点击事件(普通新闻)(点击评论按钮)
     * @param data
     * @param showType
     */
    public static void sendEventCommentClick(NormalNewsDetailBean data,String showType)
    {
        // Sends contentComment when the comment button is pressed. The ten properties match
        // contentDetailView, with only the event name changed.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("contentComment", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 评论点击事件(视频新闻)(点击评论按钮)
     * @param data
     * @param showType
     */
    public static void sendEventCommentClick(VideoNewsDetailBean data,String showType)
    {
        // Video-detail variant of contentComment. Its channel and source values come from the
        // static fields.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("contentComment", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 评论点击事件(图集新闻)(点击评论按钮)
     * @param data
     * @param showType
     */
    public static void sendEventCommentClick(AtlasNewsDetailBean data,String showType)
    {
        // Atlas variant of contentComment, with the same property set and the same use of the
        // static channel fields.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("contentComment", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 评论成功事件(普通新闻)
     * @param data
     * @param showType
     * @param content
     */
    public static void sendEventCommentSuccess(NormalNewsDetailBean data,String showType,String content)
    {
        // Sends commentSuccess with the ten shared properties plus comment_content, the text
        // passed in by the caller.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            // A null content drops the comment_content key, because JSONObject.put removes the
            // mapping on a null value; an empty string is kept as an empty value.
            properties.put("comment_content",content);
            SensorsDataAPI.sharedInstance().track("commentSuccess", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 评论成功事件(视频新闻)
     * @param data
     * @param showType
     * @param content
     */
    public static void sendEventCommentSuccess(VideoNewsDetailBean data,String showType,String content)
    {
        // Video-detail variant of commentSuccess, identical to the normal-article one apart from
        // the bean type.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            properties.put("comment_content",content);
            SensorsDataAPI.sharedInstance().track("commentSuccess", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 评论成功事件(图集新闻)
     * @param data
     * @param showType
     * @param content
     */
    public static void sendEventCommentSuccess(AtlasNewsDetailBean data,String showType,String content)
    {
        // Atlas variant of commentSuccess, with the same eleven properties.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            properties.put("comment_content",content);
            SensorsDataAPI.sharedInstance().track("commentSuccess", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享点击事件(普通新闻)(点击分享按钮)
     * @param data
     * @param showType
     */
    public static void sendEventShareClick(NormalNewsDetailBean data,String showType)
    {
        // Sends shareClick when the share button is pressed, carrying the ten shared properties
        // from a normal article.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("shareClick", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享点击事件(时间线新闻)(点击分享按钮)
     * @param data
     * @param showType
     */
    public static void sendEventShareClick(TimeLinesNewsDetailBean data,String showType)
    {
        // The timeline bean exposes the same getters as the article beans (getContentId, getTitle,
        // getTags, getPublishDt, getAuthor), so the payload has the same shape.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("shareClick", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享点击事件(视频新闻)(点击分享按钮)
     * @param data
     * @param showType
     */
    public static void sendEventShareClick(VideoNewsDetailBean data,String showType)
    {
        // Video-detail shareClick, using the static channel fields.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("shareClick", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享点击事件(视频新闻)(点击分享按钮)
     * @param data
     * @param showType
     */
    public static void sendEventShareClick(VideoNewsBean data,String showType)
    {
        // List-video shareClick. The channel values are the fixed empty id and the literal Video,
        // as in the other VideoNewsBean overloads.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id","");
            properties.put("channel_name","Video");
            properties.put("source_page","Video");
            properties.put("source_module","Video");
            SensorsDataAPI.sharedInstance().track("shareClick", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享点击事件(图集新闻)(点击分享按钮)
     * @param data
     * @param showType
     */
    public static void sendEventShareClick(AtlasNewsDetailBean data,String showType)
    {
        // Atlas shareClick, with the same ten properties as the normal-article overload.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("shareClick", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享点击事件(专题新闻)(点击分享按钮)
     * @param data
     * @param showType
     */
    public static void sendEventShareClick(SpecialHomeBean data,String showType)
    {
        // Topic pages send empty strings for tags and author. publish_time becomes the current
        // time because convert13ToDate treats empty text as now.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag","");
            properties.put("publish_time",convert13ToDate(""));
            properties.put("author_name","");
            // channel_id is empty, while channel_name, source_page and source_module still follow
            // the static fields, so a topic share is labelled with whatever channel was last set.
            properties.put("channel_id","");
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            SensorsDataAPI.sharedInstance().track("shareClick", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享点击事件(自媒体)(点击分享按钮)
     * @param data
     * @param showType
     */
    public static void sendEventShareClick(HaoDetailHomeBean data,String showType)
    {
        // For an author page, the author id is sent as content_id, and the author name fills both
        // content_name and author_name.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getAuthorId());
            properties.put("content_name",data.getName());
            properties.put("content_show_type",showType);
            properties.put("content_tag","");
            properties.put("publish_time",convert13ToDate(""));
            properties.put("author_name",data.getName());
            // All four channel and source properties are empty strings, so this event carries no
            // channel context whatever the static fields hold.
            properties.put("channel_id","");
            properties.put("channel_name","");
            properties.put("source_page","");
            properties.put("source_module","");
            SensorsDataAPI.sharedInstance().track("shareClick", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享渠道事件(普通新闻)(点击分享渠道)
     * @param data
     * @param showType
     */
    public static void sendEventShareMethod(NormalNewsDetailBean data,String showType,String shareType)
    {
        // Sends shareMethod when a share target is picked. It adds share_method, the caller's
        // shareType, to the ten shared properties.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            properties.put("share_method",shareType);
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享渠道事件(时间线新闻)(点击分享渠道)
     * @param data
     * @param showType
     */
    public static void sendEventShareMethod(TimeLinesNewsDetailBean data,String showType,String shareType)
    {
        // Timeline variant of shareMethod, built from the same getters as the article beans.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            properties.put("share_method",shareType);
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享渠道事件(视频新闻)(点击分享渠道)
     * @param data
     * @param showType
     */
    public static void sendEventShareMethod(VideoNewsDetailBean data,String showType,String shareType)
    {
        // Video-detail variant of shareMethod, with channel values taken from the static fields.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            properties.put("share_method",shareType);
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享渠道事件(视频新闻)(点击分享渠道)
     * @param data
     * @param showType
     */
    public static void sendEventShareMethod(VideoNewsBean data,String showType, String shareType)
    {
        // List-video variant of shareMethod, with the fixed empty channel_id and Video labels.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id","");
            properties.put("channel_name","Video");
            properties.put("source_page","Video");
            properties.put("source_module","Video");
            properties.put("share_method",shareType);
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享渠道事件(图集新闻)(点击分享渠道)
     * @param data
     * @param showType
     */
    public static void sendEventShareMethod(AtlasNewsDetailBean data,String showType,String shareType)
    {
        // Atlas variant of shareMethod.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag",data.getTags());
            properties.put("publish_time",convert13ToDate(data.getPublishDt()+""));
            properties.put("author_name",data.getAuthor());
            properties.put("channel_id",SENSORS_CHANNEL_ID);
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            properties.put("share_method",shareType);
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享渠道事件(专题新闻)(点击分享渠道)
     * @param data
     * @param showType
     */
    public static void sendEventShareMethod(SpecialHomeBean data,String showType,String shareType)
    {
        // Topic variant of shareMethod. Tag and author are empty, publish_time is the current
        // time, and channel_id is empty while the other channel values follow the static fields.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getContentId());
            properties.put("content_name",data.getTitle());
            properties.put("content_show_type",showType);
            properties.put("content_tag","");
            properties.put("publish_time",convert13ToDate(""));
            properties.put("author_name","");
            properties.put("channel_id","");
            properties.put("channel_name",SENSORS_CHANNEL_NAME);
            properties.put("source_page",SENSORS_CHANNEL_NAME);
            properties.put("source_module",SENSORS_SOURCE_MODULE);
            properties.put("share_method",shareType);
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 分享渠道事件(自媒体)(点击分享渠道)
     * @param data
     * @param showType
     */
    public static void sendEventShareMethod(HaoDetailHomeBean data,String showType,String shareType)
    {
        // Author-page variant of shareMethod. It uses the author id and name, and every channel
        // and source property is empty.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",data.getAuthorId());
            properties.put("content_name",data.getName());
            properties.put("content_show_type",showType);
            properties.put("content_tag","");
            properties.put("publish_time",convert13ToDate(""));
            properties.put("author_name",data.getName());
            properties.put("channel_id","");
            properties.put("channel_name","");
            properties.put("source_page","");
            properties.put("source_module","");
            properties.put("share_method",shareType);
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * Copies every property from a prepared SensorsBaseEvent instead of a news bean, so the caller
     * supplies the channel and source values; the static channel fields are not read.
     */
    public static void sendEventShareSuccess(SensorsBaseEvent sensorsBaseEvent)
    {
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("content_id",sensorsBaseEvent.getContent_id());
            properties.put("content_name",sensorsBaseEvent.getContent_name());
            properties.put("content_show_type",sensorsBaseEvent.getContent_show_type());
            properties.put("content_tag",sensorsBaseEvent.getContent_tag());
            // publish_time is the current Date object, passed directly rather than through
            // convert13ToDate, so this property holds a Date instead of formatted text.
            properties.put("publish_time",new Date());
            properties.put("author_name",sensorsBaseEvent.getAuthor_name());
            properties.put("channel_id",sensorsBaseEvent.getChannel_id());
            properties.put("channel_name",sensorsBaseEvent.getChannel_name());
            properties.put("source_page",sensorsBaseEvent.getSource_page());
            properties.put("source_module",sensorsBaseEvent.getSource_module());
            properties.put("share_method",sensorsBaseEvent.getShare_method());
            // The event name is shareMethod, the same as the share-channel overloads above, so
            // these events are told apart only by their property values.
            SensorsDataAPI.sharedInstance().track("shareMethod", properties);
        } catch (Exception e) {
            Log.e("SensorsUtil", "Update Data Error");
        }
    }

    /**
     * 13位时间戳转日期(精确到秒)
     * @param msTime
     * @return
     */
    private static String convert13ToDate(String msTime){
        // A fresh SimpleDateFormat is created on each call, so no formatter is shared between
        // threads. Formatting uses the device default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Null text, empty text and the literal "0" all fall back to the current time, so an
        // unknown publish time is reported as the moment the event is sent.
        if(msTime != null && !"".equals(msTime))
        {
            if(!"0".equals(msTime))
            {
                try {
                    // The number is read as milliseconds, whatever its digit count: "1000" formats
                    // as one second after the epoch in the default time zone.
                    long l = Long.parseLong(msTime);
                    date.setTime(l);
                    return sdf.format(date);
                } catch (Exception e) {
                    // Text that is not a number, such as "abc" or the "null" that string
                    // concatenation makes from a null object, returns an empty string instead of
                    // the current time, as does a number outside long range.
                    return "";
                }
            }else
            {
                return sdf.format(new Date());
            }
        }else
        {
            return sdf.format(new Date());
        }
    }

    /**
     * Channel "2" restores the home defaults. Any other id is looked up by name in the channel
     * list cached as JSON in SharedPreferences.
     */
    public static void setChannelIdAndName(Context context, String channelId) {
        // This branch leaves SENSORS_SOURCE_MODULE unchanged, so a source module set earlier
        // survives a switch back to channel 2.
        if ("2".equals(channelId)) {
            SENSORS_CHANNEL_ID = "2";
            SENSORS_CHANNEL_NAME = "HOME";
        } else {
            Map<String, String> namesMap = new HashMap<>();
            SharedPreferences spf = context.getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
            String channelString = spf.getString("channelData", "");
            // With no cached channel JSON the method returns before touching any field, so the
            // previous channel id, name and source module all stay in place.
            if (TextUtils.isEmpty(channelString)) {
                return;
            }
            try {
                Gson gson = new Gson();
                ChannelDataBean channelData = gson.fromJson(channelString, ChannelDataBean.class);
                // Subscribed channels are mapped first and the remaining channels second, so an id
                // present in both lists ends up with the name from getMoreChannels.
                for (ChannelBean bean : channelData.getMyChannels()) {
                    namesMap.put(bean.getChannelId(), bean.getName());
                }
                for (ChannelBean bean : channelData.getMoreChannels()) {
                    namesMap.put(bean.getChannelId(), bean.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The id is stored even when the map has no name for it. In that case the name and
            // module become null, and later events lose those keys because JSONObject.put removes
            // a mapping on null.
            SENSORS_CHANNEL_ID = channelId;
            // Example: with cached channels mapping "5" to World, id "5" sets both name and source
            // module to World, while id "9" sets both to null.
            SENSORS_CHANNEL_NAME = namesMap.get(channelId);
            SENSORS_SOURCE_MODULE = namesMap.get(channelId);
        }
    }

    /**
     * Sets the id and name directly, without reading preferences, and leaves the source module as
     * it was; call setSourceModule afterwards to bring it in line.
     */
    public static void setChannelIdAndName(String channelId,String channelName)
    {
        SENSORS_CHANNEL_ID = channelId;
        SENSORS_CHANNEL_NAME = channelName;
    }

    public static void setSourceModule(String sourceModule) {
        // Null or empty input falls back to the current channel name, so this should follow a
        // channel setter. Example: after setChannelIdAndName("7", "Sports"), setSourceModule("")
        // stores Sports.
        if(sourceModule != null && !"".equals(sourceModule)){
            SENSORS_SOURCE_MODULE = sourceModule;
        } else {
            SENSORS_SOURCE_MODULE = SENSORS_CHANNEL_NAME;
        }
    }

    /**
     * Reports the install through the SDK's trackAppInstall with DownloadChannel taken from
     * MyApplication.getChannel(). Like the other calls, it depends on initSensors having started
     * the SDK.
     */
    public static void trackAppInstall() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", MyApplication.getChannel());
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
        } catch (Exception e) {
            // A failure here, for example in building the properties, means the install call is
            // never made, and only the fixed message is logged.
            Log.e("SensorsUtil", "Update Data Error");
        }
    }
}
