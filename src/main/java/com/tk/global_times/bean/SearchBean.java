/*
 * A search result that extends the base news item with picture and video lists. Both getters
 * return a new empty list when unset, so anything added to that list is not kept.
 */
package com.tk.global_times.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchBean extends BaseNewsBean {

    private List<PictureBean> pictures;
    private List<VideoBean> videos;

    public List<PictureBean> getPictures() {
        return pictures == null ? new ArrayList<>() : pictures;
    }

    public List<VideoBean> getVideos() {
        return videos == null ? new ArrayList<>() : videos;
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }

}
