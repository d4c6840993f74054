/*
 * A feed item that can serve as a row in a multi-type list adapter. Its view type comes either
 * from an explicitly set itemType or, when none is set, from its content type. Its string getters
 * turn null into "", and identity is defined by contentId, type and publish time, so equals and
 * hashCode agree.
 */
package com.tk.global_times.news.local;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

public class NewsLocalItem implements MultiItemEntity {
    private String contentId;
    private int type;
    private String content;
    private long publishDt;
    private String cover;
    private boolean hasVideo;
    private boolean currentClick;
    private int duration;
    private String userName;
    private int likeCount;
    private boolean isLast;
    private int position;
    private int canPraise;


    /**
     * -1 means no explicit row type has been set. setItemType(-1) also switches getItemType back
     * to deriving the row type from type.
     */
    int itemType = -1;
    public int pictrueCnt;

    public int getType() {
        return type;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContentId() {
        // The "" fallback also means that a null contentId and an empty one compare equal in
        // equals and hashCode.
        return contentId == null ? "" : contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPublishDt() {
        return publishDt;
    }

    public void setPublishDt(long publishDt) {
        this.publishDt = publishDt;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getUserName() {
        return userName == null ? "" : userName;

    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isCurrentClick() {
        return currentClick;
    }

    public void setCurrentClick(boolean currentClick) {
        this.currentClick = currentClick;
    }

    /**
     * Stored as an int and read as true only when it is exactly 1. Both 0 and any other value read
     * as false.
     */
    public boolean getCanPraise() {
        return canPraise == 1;
    }

    public void setCanPraise(int canPraise) {
        this.canPraise = canPraise;
    }

    @Override
    public int getItemType() {
        // An explicit itemType takes priority. Without one, content types 100–103 pass through and
        // anything else gives 0. For example, type 101 with itemType -1 gives 101, while type 7
        // gives 0.
        if (itemType == -1) {
            switch (type) {
                case 100:
                    return 100;
                case 101:
                    return 101;
                case 102:
                    return 102;
                case 103:
                    return 103;
                default:
                    return 0;
            }
        } else {
            // Only the codes listed here pass through. An itemType such as 1004 or 1005 has no
            // case, falls out of the switch and reaches the final return 0.
            switch (itemType) {
                case 1000:
                    return 1000;
                case 1001:
                    return 1001;
                case 1002:
                    return 1002;
                case 1003:
                    return 1003;
                case 1006:
                    return 1006;
                case 1007:
                    return 1007;
                case 1008:
                    return 1008;
                case 1009:
                    return 1009;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof NewsLocalItem)) {
            return false;
        }

        NewsLocalItem that = (NewsLocalItem) o;
        // Likes, the click state, position and the other fields are ignored, so the same content
        // with an updated like count still counts as the same item.
        return type == that.type
                && getPublishDt() == that.getPublishDt()
                && Objects.equals(getContentId(), that.getContentId());

    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, through the same getters, so equal items
        // always hash alike.
        return Objects.hash(getContentId(), type, getPublishDt());
    }
}
