/*
 * Routes a news id to its detail screen by type code. openNewsDetail switches on the article type
 * and, for plain and text-image articles, also checks the secondary type to pick the timeline or
 * special screen; openDetail maps a smaller set of subtype codes. Both do nothing for a null
 * activity, an empty id or an unmatched code.
 */
package com.tk.global_times.common;

import android.app.Activity;
import android.text.TextUtils;

import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.special.SpecialActivity;

/**
 * Activity跳转的帮助类
 */
public class JumpHelper {

    /**
     * @param articleType 用于接口
     * @param type        18-时间轴 7-专题 其他-普通新闻
     */
    public static void openNewsDetail(Activity activity, String id, int articleType, int type) {
        if (activity == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Case labels mix bare codes with CommonType constants; articleType 101 with type 7 opens
        // the special screen, while 101 with type 0 opens the normal detail.
        switch (articleType) {
            case 1:
            case CommonType.NEWS_TYPE_ONLY_TEXT:
            case CommonType.NEWS_TYPE_TEXT_WITH_IMAGE:
            case CommonType.NEWS_TYPE_TEXT_WITH_IMAGE_TOP:
                // The secondary type only matters in this branch; for every other article type it
                // is ignored.
                if(18==type){
                    // 时间轴
                    TimeLinesActivity.startTimeLinesDetailActivity(activity, id);
                }else if(7==type){
                    // 专题
                    SpecialActivity.startSpecialActivity(activity,id);
                }else {
                    // 文字新闻，文字图片新闻
                    NormalDetailActivity.startNormalDetailActivity(activity, id);
                }
                break;
            case 18:
                // 时间轴
                TimeLinesActivity.startTimeLinesDetailActivity(activity, id);
                break;
            case 5:
            case CommonType.NEWS_TYPE_PICTURES:
            case CommonType.NEWS_TYPE_COVER_TEXT:
                // 封面， 图集详情
                ImageDetailActivity.startImageDetailActivity(activity, id);
                break;
            case 6:
            case CommonType.NEWS_TYPE_VIDEO:
            case CommonType.NEWS_TYPE_VIDEO_TEXT:
            case CommonType.SPECIAL_VIDEO_ABBREVIATION:
                // 视频
                VideoDetailActivity.startVideoDetailActivity(activity, id);
                break;
            // An article type not listed in any case matches nothing, so no screen opens and no
            // error is raised.
            case 7:
                // 专题
                SpecialActivity.startSpecialActivity(activity, id);
                break;
        }

    }

    /**
     * 1-普通新闻 5-图集 6-视频 18-时间轴
     */
    public static void openDetail(Activity activity, String id, int subType) {
        if (activity == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Code 7 has no branch here, unlike openNewsDetail, so special topics cannot be opened
        // through this method.
        if (subType == 1) {
            // 文字新闻，文字图片新闻
            NormalDetailActivity.startNormalDetailActivity(activity, id);
        } else if (subType == 5) {
            // 封面， 图集详情
            ImageDetailActivity.startImageDetailActivity(activity, id);
        } else if (subType == 6) {
            // 视频
            VideoDetailActivity.startVideoDetailActivity(activity, id);
        } else if (subType == 18) {
            // 时间轴详情
            TimeLinesActivity.startTimeLinesDetailActivity(activity, id);
        }
    }
}
