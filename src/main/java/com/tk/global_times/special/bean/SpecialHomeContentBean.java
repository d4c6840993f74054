/*
 * Holds one content item of a topic module, adding module metadata, pictures, a video URL, a
 * duration and a nested list of the same item type to the fields inherited from NewBaseNewsBean.
 * Its getImageType override lets the base class decide only for app styles 3 and 4, and otherwise
 * returns a fixed value.
 */
package com.tk.global_times.special.bean;

import com.tk.global_times.bean.NewBaseNewsBean;
import com.tk.global_times.bean.PictureBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialHomeContentBean extends NewBaseNewsBean {
    /**
     * Package-private and of this same type, so an item can carry child items; getContentVOList
     * returns a new, unstored empty list when this is null.
     */
    List<SpecialHomeContentBean> contentVOList;
    private String moduleId;
    private String topicId;
    private String moduleName;
    private String moduleNameZh;
    /**
     * hasMore and duration are plain ints and read as 0 when never set.
     */
    private int hasMore;
    private String groupColor;
    private int duration;
    private List<PictureBean> pictures;
    private int type;
    private String videoUrl;


    public String getModuleId() {
        if (moduleId == null)
            return "";
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getTopicId() {
        if (topicId == null)
            return "";
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getModuleName() {
        if (moduleName == null)
            return "";
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getGroupColor() {
        if (groupColor == null)
            return "";
        return groupColor;
    }

    public void setGroupColor(String groupColor) {
        this.groupColor = groupColor;
    }

    public List<PictureBean> getPictures() {
        if (pictures == null)
            return new ArrayList<>();
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public List<SpecialHomeContentBean> getContentVOList() {
        if (contentVOList == null)
            return new ArrayList<>();
        return contentVOList;
    }

    public void setContentVOList(List<SpecialHomeContentBean> contentVOList) {
        this.contentVOList = contentVOList;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * For app style 3 or 4 the base class result is used; for any other style, for example 1, this
     * returns 104.
     */
    @Override
    protected int getImageType() {
        if(getAppStyle()==3||getAppStyle()==4) {
            return super.getImageType();
        }
        return 104;
    }

    public String getVideoUrl() {
        if (videoUrl == null)
            return "";
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Unlike the other string getters, this returns null when nothing was set.
     */
    public String getModuleNameZh() {
        return moduleNameZh;
    }

    public void setModuleNameZh(String moduleNameZh) {
        this.moduleNameZh = moduleNameZh;
    }
}
