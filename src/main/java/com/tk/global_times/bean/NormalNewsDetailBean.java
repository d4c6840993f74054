/*
 * Extends the article detail with most-viewed, recommended and picture lists. Each list getter
 * returns a new empty ArrayList when its field is unset, so callers can iterate without a null
 * check, but items added to that returned list are not stored in the bean.
 */
package com.tk.global_times.bean;

import java.util.ArrayList;
import java.util.List;

public class NormalNewsDetailBean extends NewsDetailBean {
    private String hrefUrl;
    private List<BaseNewsBean> mostViewed;
    private List<ChannelNewsBean> recommends;
    private List<PictureBean> pictures;
    private List<NormalNewsDetailBean> atags;

    public NormalNewsDetailBean() {
        super();
    }

    public List<BaseNewsBean> getMostViewed() {
        return mostViewed == null ? new ArrayList<>() : mostViewed;
    }

    public List<ChannelNewsBean> getRecommends() {
        return recommends == null ? new ArrayList<>() : recommends;
    }

    public List<PictureBean> getPictures() {
        return pictures == null ? new ArrayList<>() : pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }
}
