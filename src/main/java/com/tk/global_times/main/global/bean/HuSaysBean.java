/*
 * Extends the base news record with a HuSays item's channel, news id, video link, introduction,
 * duration and the num, size and direction numbers. Its string getters return empty strings in
 * place of null.
 */
package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.BaseNewsBean;

public class HuSaysBean extends BaseNewsBean {
    private String channelId;
    private String newsId;
    private String videoUrl;//视频地址
    private String introduction;//介绍
    private int duration;
    private int num;
    private int size;
    private int direction;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    /**
     * The video address is read through getUrl, while it is written through setVideoUrl.
     */
    public String getUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public int getDuration() {
        return duration;
    }

    public int getDirection() {
        return direction;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * num and size can be set, but this class offers no getter for either.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getNewsId() {
        return newsId == null ? "" : newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
