/*
 * Holds the detail of a submitted contribution as display-ready strings plus a numeric status.
 * Every string getter replaces null with "". convert copies seven of these fields into a new
 * WebTestBean, so the copy never receives a null string from this bean.
 */
package com.tk.global_times.news.local;

public class SolicitContributionsDetailBean {
    private String browseCntNm;
    private String content;
    private String cover;
    private String docId;
    private String publishTime;
    private String readTime;
    private int status;// 状态

    private String statusNm;

    private String title;

    public String getDocId() {
        return docId == null ? "" : docId;
    }


    public String getTitle() {
        return title == null ? "" : title;
    }


    public String getStatusNm() {
        return statusNm == null ? "" : statusNm;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getReadTime() {
        return readTime == null ? "" : readTime;
    }

    public String getBrowseCntNm() {
        return browseCntNm == null ? "" : browseCntNm;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getPublishTime() {
        return publishTime == null ? "" : publishTime;
    }

    /**
     * status and statusNm are not carried over, so the resulting WebTestBean holds no status. All
     * other copied fields go through the null-to-"" getters.
     */
    public WebTestBean convert() {
        WebTestBean articleFileBean = new WebTestBean();
        articleFileBean.setContent(getContent());
        articleFileBean.setCover(getCover());
        articleFileBean.setBrowseCntNm(getBrowseCntNm());
        articleFileBean.setReadTime(getReadTime());
        articleFileBean.setTitle(getTitle());
        articleFileBean.setDocId(getDocId());
        articleFileBean.setPublishTime(getPublishTime());
        return articleFileBean;
    }
}
