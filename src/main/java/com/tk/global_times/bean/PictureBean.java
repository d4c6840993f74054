package com.tk.global_times.bean;

import java.io.Serializable;

/**
 * One picture of an article, atlas or timeline. Serializable, as picture lists travel in Intents.
 */
public class PictureBean implements Serializable {
    private String imgUrl;
    private String introduction;
    private int num;

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
