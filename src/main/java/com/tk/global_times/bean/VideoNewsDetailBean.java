/*
 * Video article detail: the base detail fields plus one video, which may be null, and a comment
 * list that is returned as a new empty list when unset.
 */
package com.tk.global_times.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoNewsDetailBean extends NewsDetailBean{
    private VideoBean video;
    private List<NewsCommentBean> comments;

    public VideoNewsDetailBean() {
        super();
    }

    public VideoBean getVideo() {
        return video;
    }

    public List<NewsCommentBean> getComments() {
        return comments == null ? new ArrayList<>() : comments;
    }
}
