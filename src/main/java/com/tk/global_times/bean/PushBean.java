/*
 * Describes a push message: target content id and type, title and body, a link and several int
 * flags. canJump decides from contentType alone whether the push may open content, and pushMessage
 * can hold a nested PushBean of the same type.
 */
package com.tk.global_times.bean;

public class PushBean {

    private String contentId;
    private String title;
    private String content;
    private int contentType;
    private int hasVideo;
    private int isVideo;
    private String url;
    private int isTopic;
    private int isH5;

    /**
     * Plain flag, false until setWhichTimelines changes it; no other method here reads it.
     */
    private boolean whichTimelines = false;

    /**
     * Null until set; getPushMessage returns it as stored.
     */
    private PushBean pushMessage;

    /**
     * Returns true only for contentType 1, 5, 6, 7 or 18; e.g. 5 gives true, while 0 (the unset
     * default) or 2 gives false. A new type that should open content needs its own case here.
     */
    public boolean canJump() {
        switch (contentType) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 18:
                return true;
            default:
                return false;
        }
    }

    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsTopic() {
        return isTopic;
    }

    public void setIsTopic(int isTopic) {
        this.isTopic = isTopic;
    }

    public int getIsH5() {
        return isH5;
    }

    public void setIsH5(int isH5) {
        this.isH5 = isH5;
    }

    public boolean isWhichTimelines() {
        return whichTimelines;
    }

    public void setWhichTimelines(boolean whichTimelines) {
        this.whichTimelines = whichTimelines;
    }

    public PushBean getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(PushBean pushMessage) {
        this.pushMessage = pushMessage;
    }
}
