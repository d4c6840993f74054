/*
 * A video article as a list item: playback url, duration, orientation, share links, counters and
 * praise and collect state. The isPlayer flag chooses between two item types for the multi-type
 * adapter. The collect, praise and can-praise flags are stored as ints but exposed as booleans
 * that are true only for 1.
 */
package com.tk.global_times.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoNewsBean implements MultiItemEntity {

    private String contentId;
    private String title;
    private String videoUrl;
    private int duration;
    private int num;
    private int size;
    private int direction;
    private String introduction;
    private int praiseCount;
    /**
     * Only 0 or 1 once set through setIsCollection or setIsPraise; any other stored value reads as
     * false.
     */
    private int isCollection;
    private int isPraise;
    private String shareUrl;
    private String shareGTWebUrl;
    private String tags;
    private String cover;
    private long publishDt;
    private String author;
    private int canPraise;
    private int contentType;


    /**
     * Local state with no counterpart in the article data; it only steers getItemType.
     */
    private boolean isPlayer;

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getNum() {
        return num;
    }

    public int getSize() {
        return size;
    }

    public int getDirection() {
        return direction;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public boolean isCollection() {
        return isCollection == 1;
    }

    public boolean isPraise() {
        return isPraise == 1;
    }

    /**
     * Sets the count alone; setIsPraise does not change it, so toggling a praise means updating
     * both.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setIsCollection(boolean isCollection) {
        if (isCollection) {
            this.isCollection = 1;
        } else {
            this.isCollection = 0;
        }
    }

    public void setIsPraise(boolean isPraise) {
        if (isPraise) {
            this.isPraise = 1;
        } else {
            this.isPraise = 0;
        }
    }

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    /**
     * Falls back to getShareUrl when this link is null or empty, so the result is never null.
     */
    public String getShareGTWebUrl() {
        return shareGTWebUrl == null || shareGTWebUrl.isEmpty() ?
                getShareUrl() : shareGTWebUrl;
    }

    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    /**
     * Unlike most getters here, getTags and getAuthor return null when unset.
     */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getPublishDt() {
        return publishDt;
    }

    public void setPublishDt(long publishDt) {
        this.publishDt = publishDt;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * True only when canPraise is 1, though the setter takes any int, so 2 reads as false.
     */
    public boolean getCanPraise() {
        return canPraise == 1;
    }

    public void setCanPraise(int canPraise) {
        this.canPraise = canPraise;
    }

    /**
     * Returns 11000 while isPlayer is true and 11001 otherwise, so calling setPlayer changes which
     * layout the adapter picks the next time it asks for this item's type.
     */
    @Override
    public int getItemType() {
        if (isPlayer) {
            return 11000;
        } else {
            return 11001;
        }
    }
}
