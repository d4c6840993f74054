/*
 * A notification message that extends the base news item with an id, text, link, state, error
 * text, insert time, insert user and a video flag. Each of its own string getters maps null to an
 * empty string, and its numeric fields read as 0 until they are filled.
 */
package com.tk.global_times.bean;

public class NotifyBean extends BaseNewsBean {

    private String msgId;
    private String content;
    private String url;
    private String state;
    private String errorMsg;
    private long insertDt;
    private int insertUserId;
    private int hasVideo;

    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }

    public long getInsertDt() {
        return insertDt;
    }

    public int getInsertUserId() {
        return insertUserId;
    }

    public int getHasVideo() {
        return hasVideo;
    }
}
