/*
 * An article's full detail: counts, purchase and pricing values, media, sharing data and a topic
 * list. Only seven fields have setters, the ones filled by SolicitContributionsDetailBean.convert.
 * No field has a getter here, so code outside the class can only reach the rest through
 * reflection.
 */
package com.tk.global_times.news.local;

import java.util.List;

public class WebTestBean {

    private String browseCntNm;
    private boolean appraised;

    private boolean liked;
    private int likeCnt;
    private int type;


    private int chargeState;
    private int buy;
    private String buyCntNm;
    private int buyCnt;
    /**
     * Starts as "normal" and keeps that value, because no setter changes it.
     */
    private String defaultSize = "normal";
    private String introduction;
    private int free;
    private int trialRead;

    private String author;
    private String title;
    private String pid;
    private String publishTime;
    private String readTime;
    private String cover;
    private int duration;
    private String price;
    private String lineationPrice;
    private String contentType;
    private int contentNum;
    private String shareUrl;
    private String content;
    private int shareCnt;
    private int commentCnt;
    private int browseCnt;
    private String unscramble;
    private String mediaUrl;
    private String miniCover;
    private String parentTitle;
    private String readTimeString;
    private String publishDt;
    private List<TopicBean> topics;
    private String origin;
    private String docId;


    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setBrowseCntNm(String browseCntNm) {
        this.browseCntNm = browseCntNm;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Because this is a non-static inner class, each TopicBean instance is tied to an enclosing
     * WebTestBean. Its two fields have no accessors.
     */
    private class TopicBean {
        private String title;
        private String docId;
    }
}
