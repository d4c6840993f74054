/*
 * Represents one news item in a topic's extra list, extending BaseNewsBean with pictures, a video,
 * a duration and top picture data. getItemType maps its content type and cover to a list item
 * type. id, channelTopPictureUrl and channelTopPicture have getters but no setters in this class.
 */
package com.tk.global_times.special.bean;

import android.text.TextUtils;

import com.tk.global_times.bean.BaseNewsBean;
import com.tk.global_times.bean.PictureBean;
import com.tk.global_times.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialMoreNewsBean extends BaseNewsBean {
    private int id;
    private String channelTopPictureUrl;
    private int channelTopPicture;
    private String lastId;
    private List<PictureBean> pictures;
    private int duration;
    private VideoBean video;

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
        if (pictures == null)
            return new ArrayList<>();
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public String getChannelTopPictureUrl() {
        if (channelTopPictureUrl == null)
            return "";
        return channelTopPictureUrl;
    }

    /**
     * The int flag counts as set only when it equals 1; 0, 2 or any other value gives false.
     */
    public boolean isChannelTopPicture() {
        return channelTopPicture == 1;
    }

    public String getLastId() {
        if (lastId == null)
            return "";
        return lastId;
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

    /**
     * Calls the base getItemType and discards its result, then chooses by content type: 1 and 18
     * give 100 with a null or empty cover and 101 otherwise, 5 gives 153, 6 gives 152, and any
     * other type, for example 2, gives 0.
     */
    @Override
    public int getItemType() {
        super.getItemType();
        switch (getContentType()) {
            case 1:
            case 18:
                if (TextUtils.isEmpty(getCover())) {
                    return 100;
                }
                return 101;
            case 5:
                return 153;
            case 6:
                return 152;
        }
        return 0;
    }

}
