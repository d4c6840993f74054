/*
 * Serializable news-list item that turns its content type and cover into an adapter item type
 * through getItemType, which the multi-item list adapter uses to choose a layout. The string
 * getters turn null into an empty string. For ATLAS and VIDEO, getItemType calls getImageType and
 * getVideoType, so subclasses can change those two item types by overriding them.
 */
package com.tk.global_times.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BaseNewsBean implements MultiItemEntity, Serializable {
    public static final int IMAGE_TEXT = 1;
    public static final int ATLAS = 5;
    public static final int VIDEO = 6;
    public static final int SPECIAL_TOPIC = 7;
    public static final int TIME_LINES = 18;

    private String contentId;
//    内容类型(1:图文,5:图集,6:视频)
    private int contentType;
    private String title;
    private String cover;
    private long publishDt;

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

    @Override
    public int getItemType() {
        // Image-text, timeline and special-topic items all give 100 without a cover and 101 with
        // one; for example, contentType 18 with an empty cover yields 100. Any unlisted type
        // yields 0, including 0 when setContentType was never called.
        switch (contentType) {
            case IMAGE_TEXT:
            case TIME_LINES:
                // isEmpty reads the raw field rather than getCover, so a null cover and an empty
                // cover both count as missing.
                if(TextUtils.isEmpty(cover)){
                    return 100;
                }else {
                    return 101;
                }
            case SPECIAL_TOPIC:
                if(TextUtils.isEmpty(cover)){
                    return 100;
                }else {
                    return 101;
                }
            case ATLAS:
                return getImageType();
            case VIDEO:
                return getVideoType();
            default:
                return 0;
        }
    }

    protected int getVideoType(){
        return 102;
    }

    protected int getImageType(){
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

    public int getContentType() {
        return contentType;
    }
}
