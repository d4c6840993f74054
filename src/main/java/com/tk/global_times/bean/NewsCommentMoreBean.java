/*
 * List row of item type 13 that holds a topId, a page counter and a list of reply comment ids used
 * for filtering.
 */
package com.tk.global_times.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class NewsCommentMoreBean implements Serializable,MultiItemEntity {
    private String topId;
    /**
     * The counter starts at 1, not 0, and changes only through setCurrent.
     */
    private int current = 1;
    private List<String> filterReplyCommentId;

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public List<String> getFilterReplyCommentId() {
        return filterReplyCommentId;
    }

    public void setFilterReplyCommentId(List<String> filterReplyCommentId) {
        this.filterReplyCommentId = filterReplyCommentId;
    }

    @Override
    public int getItemType() {
        return 13;
    }
}
