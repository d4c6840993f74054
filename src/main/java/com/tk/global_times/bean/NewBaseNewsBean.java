/*
 * List-item model whose getItemType picks a layout from contentType, cover and appStyle. Unlike
 * BaseNewsBean, it is not Serializable and its contentType field is public. appStyle 4 selects
 * alternate layouts for articles with a cover and for videos. The constants HEAD and SPECIAL_VIDEO
 * serve both as content types matched in the switch and as return values.
 */
package com.tk.global_times.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NewBaseNewsBean implements MultiItemEntity {
    public static final int IMAGE_TEXT = 1;
    public static final int SPECIAL = 7;
    public static final int ATLAS = 5;
    public static final int VIDEO = 6;
    public static final int HEAD = 100;//没有图片
    public static final int SPECIAL_VIDEO = 101;
    public static final int TIMELINES = 18;

    private String contentId;
    public int contentType;
    private String title;
    private String cover;
    private long publishDt;
    private int appStyle;

    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public long getPublishDt() {
        return publishDt;
    }

//    根据内容类型和样式返回列表的item类型
    @Override
    public int getItemType() {
        // Worked values: type 1 without a cover gives 100; type 18 with a cover gives 106 for
        // appStyle 4 and 101 otherwise; type 7 gives 7; type 6 gives 102 for appStyle 4 and 914
        // otherwise; content types 100 and 101 give 51 and 5001; unknown types give 0.
        switch (contentType) {
            case IMAGE_TEXT:
            case TIMELINES:
                if (TextUtils.isEmpty(cover)) {
                    return HEAD;
                } else {
                    if (appStyle == 4) {
                        return 106;
                    } else {
                        return SPECIAL_VIDEO;
                    }
                }
            case SPECIAL:
                return SPECIAL;
            case ATLAS:
                return getImageType();
            case VIDEO:
                if (appStyle == 4) {
                    return 102;
                } else {
                    return 914;
                }
            case HEAD:
                return 51;
            case SPECIAL_VIDEO:
                return 5001;
            default:
                return 0;
        }
    }

    /**
     * Only ATLAS reaches this method, which returns 103 unless a subclass overrides it.
     */
    protected int getImageType() {
        return 103;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPublishDt(long publishDt) {
        this.publishDt = publishDt;
    }

    public int getAppStyle() {
        return appStyle;
    }

    public void setAppStyle(int appStyle) {
        this.appStyle = appStyle;
    }

    public int getContentType() {
        return contentType;
    }
}
