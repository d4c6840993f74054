package com.tk.global_times.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a timeline story: the article fields of NewsDetailBean, the number of posts and the
 * posts themselves, each made of text, picture and video parts.
 */
public class TimeLinesNewsDetailBean extends NewsDetailBean {
    private int timeLinesCount;
    private List<TimeLineContent> timeLineContents;

    public int getTimeLinesCount() {
        return timeLinesCount;
    }

    public List<TimeLineContent> getTimeLineContents() {
        return timeLineContents == null ? new ArrayList<>() : timeLineContents;
    }

    /**
     * One post of the timeline.
     */
    public static class TimeLineContent implements Serializable {
        private String contentId;
        private String title;
        private String author;
        private long publishDt;
        private List<ContentTxtDetail> contentTxtDetails;

        public String getContentId() {
            return contentId == null ? "" : contentId;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getAuthor() {
            return author == null ? "" : author;
        }

        public long getPublishDt() {
            return publishDt;
        }

        public List<ContentTxtDetail> getContentTxtDetails() {
            return contentTxtDetails == null ? new ArrayList<>() : contentTxtDetails;
        }
    }

    /**
     * One part of a post. type is "TXT", "IMG" or "VIDEO"; for a video, describe holds its length
     * in seconds. The getters return the values as sent, null included.
     */
    public static class ContentTxtDetail implements Serializable {
        private String type;
        private String txt;
        private String picture;
        private String describe;
        private String video;

        public String getType() {
            return type;
        }

        public String getTxt() {
            return txt;
        }

        public String getPicture() {
            return picture;
        }

        public String getDescribe() {
            return describe;
        }

        public String getVideo() {
            return video;
        }
    }
}
