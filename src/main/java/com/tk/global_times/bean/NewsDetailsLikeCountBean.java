package com.tk.global_times.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The like row under a video (item type 1001): the count, whether this user has liked, and
 * whether liking is allowed.
 */
public class NewsDetailsLikeCountBean implements MultiItemEntity {
    private int likeCount;
    private boolean currentClick;
    private boolean canPraise;

    @Override
    public int getItemType() {
        return 1001;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isCurrentClick() {
        return currentClick;
    }

    public void setCurrentClick(boolean currentClick) {
        this.currentClick = currentClick;
    }

    public boolean isCanPraise() {
        return canPraise;
    }

    public void setCanPraise(boolean canPraise) {
        this.canPraise = canPraise;
    }
}
