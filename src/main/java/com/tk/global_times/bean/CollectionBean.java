/*
 * Saved-article entry that extends BaseNewsBean with an insert timestamp, a duration and pictures.
 * Its item type comes unchanged from the base class, and getPictures returns a new empty list when
 * no pictures are set.
 */
package com.tk.global_times.bean;

import java.util.ArrayList;
import java.util.List;

public class CollectionBean extends BaseNewsBean {
    private long insertDt;
    private int duration;
    private List<PictureBean> pictures;

    public long getInsertDt() {
        return insertDt;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<PictureBean> getPictures() {
        return pictures == null ? new ArrayList<>() : pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }
}
