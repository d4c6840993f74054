/*
 * Holds one article's detail data: ids, text, links, counters, int flags, timestamps and an audio
 * list. Its string getters turn an unset value into an empty string, so callers can compare or
 * concatenate without a null check. getAuthorId, getContentAudioUrl and getAudios are exceptions
 * and return null as stored. Most int flags are read back as plain ints, but the collect flag is
 * turned into a boolean by its getter. NormalNewsDetailBean and VideoNewsDetailBean extend this
 * class with their own lists and video data.
 */
package com.tk.global_times.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every object reachable from its fields, including the AudioBean elements of
 * audios, must itself be serializable when an instance is written.
 */
public class NewsDetailBean implements Serializable {
    private String contentId;
    private String title;
    private String contentTxt;
    private String channelId;
    private String topicId;
    private String cover;
    private String shareUrl;
    private String shareGTWebUrl;
    private String author;
    private String source;
    private String sourceUrl;
    private int original;
    private String link;
    private String tags;
    private String introduction;
    private String authorId;
    private int isPraise;
    private int isCollect;
    private int praiseCount;
    private int commentCount;
    /**
     * publishDt and updtDt are plain longs with no unit fixed here; updtDt is read and written
     * through getUpdateDt and setUpdateDt, whose names differ from the field's.
     */
    private long publishDt;
    private long updtDt;
    private String appStyle;
    private int contentType;
    private int hasVideo;
    private int regionId;
    /**
     * May stay null; getAudios does not swap in an empty list, unlike the list getters in the
     * subclasses.
     */
    private List<AudioBean> audios;
    private int canPraise;
    private String contentAudioUrl;

    public int getCanPraise() {
        return canPraise;
    }

    public void setCanPraise(int canPraise) {
        this.canPraise = canPraise;
    }

    public List<AudioBean> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioBean> audios) {
        this.audios = audios;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getContentTxt() {
        return contentTxt == null ? "" : contentTxt;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public String getTopicId() {
        return topicId == null ? "" : topicId;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public String getSourceUrl() {
        return sourceUrl == null ? "" : sourceUrl;
    }

    public int getOriginal() {
        return original;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public String getTags() {
        return tags == null ? "" : tags;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public String getAppStyle() {
        return appStyle == null ? "" : appStyle;
    }

    /**
     * True only when the stored int is exactly 1, so 0, 2 or -1 all read as not collected, while
     * setIsCollect still accepts any int.
     */
    public boolean getIsCollect() {
        return isCollect == 1;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Unlike getIsCollect, returns the raw int, so callers must decide for themselves which values
     * mean praised.
     */
    public int getIsPraise() {
        return isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    /**
     * Falls back to getShareUrl when this link is null or empty, e.g. shareGTWebUrl "" with
     * shareUrl null gives ""; any non-empty value, even a space, is returned unchanged.
     */
    public String getShareGTWebUrl() {
        return shareGTWebUrl == null || shareGTWebUrl.isEmpty() ?
                getShareUrl() : shareGTWebUrl;
    }

    public void setShareGTWebUrl(String shareGTWebUrl) {
        this.shareGTWebUrl = shareGTWebUrl;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public long getUpdateDt() {
        return updtDt;
    }

    public void setUpdateDt(long updtDt) {
        this.updtDt = updtDt;
    }

    public long getPublishDt() {
        return publishDt;
    }

    public void setPublishDt(long publishDt) {
        this.publishDt = publishDt;
    }

    /**
     * Returns null when unset, unlike the empty-string string getters above.
     */
    public String getContentAudioUrl() {
        return contentAudioUrl;
    }

    public void setContentAudioUrl(String contentAudioUrl) {
        this.contentAudioUrl = contentAudioUrl;
    }
}
