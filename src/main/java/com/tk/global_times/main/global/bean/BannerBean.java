/*
 * Holds one banner page: its picture, id, link, title, length and audio. Each is filled through a
 * setter. Getters read back the picture, title, length and audio.
 */
package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.AudioBean;
import com.tk.global_times.bean.NewBaseNewsBean;

/**
 * One banner page (home banner, topic banner or podcast page). The item type comes from
 * NewBaseNewsBean. String getters return "" for null.
 */
public class BannerBean extends NewBaseNewsBean {
    private String imgUrl;
    private String bannerId;
    private String url;
    private String bannerTitle;
    private int duration;
    /**
     * Unlike the string fields, the audio has no fallback and may be null.
     */
    private AudioBean audio;

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBannerTitle() {
        return bannerTitle == null ? "" : bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public AudioBean getAudio() {
        // Returns null when no audio was set, so callers must check before reading its url or
        // duration.
        return audio;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }
}
