/*
 * Holds one podcast entry: content id and type, picture, link, banner id and title, number,
 * publish time and audio. Every field has a setter. The number and publish time have no getter
 * here; the other fields are read back through getters.
 */
package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.AudioBean;

/**
 * One podcast of the home podcast module. String getters return "" for null.
 */
public class GtPodcastBean {
    private String contentId;
    /**
     * An int that stays 0 when the server sends no type.
     */
    private int contentType;
    private String imgUrl;
    private String url;
    private String bannerId;
    private String bannerTitle;
    private int num;
    /**
     * Kept as a long; it has no getter in this class.
     */
    private long publishDt;
    private AudioBean audio;

    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBannerId() {
        return bannerId == null ? "" : bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerTitle() {
        return bannerTitle == null ? "" : bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPublishDt(long publishDt) {
        this.publishDt = publishDt;
    }

    public AudioBean getAudio() {
        // Returns null when the podcast has no audio. There is no "" fallback as there is for the
        // strings.
        return audio;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }
}
