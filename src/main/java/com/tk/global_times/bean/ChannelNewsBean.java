/*
 * Channel feed item that extends BaseNewsBean with style, video, picture and module data and
 * refines the item type. getItemType returns showType directly when it is 51 or 106 and otherwise
 * falls back to the base mapping. That mapping calls the overridden getImageType and getVideoType,
 * so appStyle 1 switches galleries to 104 and videos to 914.
 */
package com.tk.global_times.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelNewsBean extends BaseNewsBean {

    private int appStyle;
    private String lastId;
    private int id;
    private VideoBean video;
    private List<PictureBean> pictures;
    private int duration;
    /**
     * Public field with no accessor, read only by getItemType, where the values 51 and 106
     * override the content-type mapping.
     */
    public int showType;
    private String muduleName;
    private String channelTopPictureUrl;
    private int channelTopPicture;

    public int getAppStyle() {
        return appStyle;
    }

    public void setAppStyle(int appStyle) {
        this.appStyle = appStyle;
    }

    public int getId() {
        return id;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public List<PictureBean> getPictures() {
        return pictures == null ? new ArrayList<>() : pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public String getChannelTopPictureUrl() {
        return channelTopPictureUrl == null ? "" : channelTopPictureUrl;
    }

    public boolean isChannelTopPicture(){
        return channelTopPicture == 1;
    }

    @Override
    protected int getImageType() {
        if(appStyle == 1){
            return 104;
        }else {
            return super.getImageType();
        }
    }

    public String getLastId() {
        return lastId == null ? "" : lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected int getVideoType() {
        if(appStyle == 1){
            return 914;
        }else {
            return super.getVideoType();
        }
    }

    @Override
    public int getItemType() {
        // Example: showType 106 with contentType 6 yields 106, while showType 0 with contentType 6
        // and appStyle 1 yields 914.
        if (showType == 51) {
            return 51;
        }else if(showType == 106){
            return 106;
        }else {
            return super.getItemType();
        }
    }

    public String getMuduleName() {
        return muduleName == null ? "" : muduleName;
    }

    public void setMuduleName(String muduleName) {
        this.muduleName = muduleName;
    }
}
