/*
 * One video's url, insert time, number, size, duration, orientation and introduction. The url and
 * introduction getters return empty strings when unset, and the int fields read as 0.
 */
package com.tk.global_times.bean;

public class VideoBean {
    private String url;
    private long insertDt;
    private int num;
    private int size;
    private int duration;
    private int direction;
    private String introduction;

    public String getUrl() {
        return url == null ? "" : url;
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

    /**
     * Named setVideoUrl but writes url, the same field that getUrl reads.
     */
    public void setVideoUrl(String url){
        this.url = url;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public void setDirection(int direction){
        this.direction = direction;
    }

    public void setIntroduction(String introduction){
        this.introduction = introduction;
    }
}
