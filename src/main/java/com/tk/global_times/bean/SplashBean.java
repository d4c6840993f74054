/*
 * Holds one splash entry: target id, content type and link, image url and size, display duration,
 * a number and whether its picture is already downloaded. Only the downloaded flag has a setter,
 * and equality compares every field.
 */
package com.tk.global_times.bean;

import java.io.Serializable;

public class SplashBean implements Serializable {
    private String docId;
    private int contentType;
    private String link;
    private int num;
    private int width;
    private int height;
    private int duration;
    private String imageUrl;
    private boolean isPicDownloaded;


    public String getDocId() {
        return docId == null ? "" : docId;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public int getNum() {
        return num;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getContentType() {
        return contentType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPicDownloaded() {
        return isPicDownloaded;
    }

    public void setPicDownloaded(boolean picDownloaded) {
        isPicDownloaded = picDownloaded;
    }


    /**
     * Equal only when all nine fields match, including isPicDownloaded, so one entry compares
     * unequal before and after its picture downloads. docId and link are compared through getters,
     * so null matches ""; imageUrl is compared with a null check because its getter may return
     * null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SplashBean)) {
            return false;
        }
        SplashBean bean = (SplashBean) obj;
        return !(!getDocId().equals(bean.getDocId())
                || !(getImageUrl() == null ? bean.getImageUrl() == null : getImageUrl().equals(bean.getImageUrl()))
                || !getLink().equals(bean.getLink())
                || getContentType() != bean.getContentType()
                || getDuration() != bean.getDuration()
                || getNum() != bean.getNum()
                || getWidth() != bean.getWidth()
                || getHeight() != bean.getHeight()
                || isPicDownloaded() != bean.isPicDownloaded());
    }
}
