/*
 * Adds a gallery article's pictures and comments to the news detail data. Each getter returns a
 * new empty list when its field is null, so adding items to that list stores nothing.
 */
package com.tk.global_times.bean;

import java.util.ArrayList;
import java.util.List;

public class AtlasNewsDetailBean extends NewsDetailBean{
    private List<PictureBean> pictures;
    private List<NewsCommentBean> comments;

    public List<PictureBean> getPictures() {
        return pictures == null ? new ArrayList<>() : pictures;
    }

    public List<NewsCommentBean> getComments() {
        return comments == null ? new ArrayList<>() : comments;
    }
}
