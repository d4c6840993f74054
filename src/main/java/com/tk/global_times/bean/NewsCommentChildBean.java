/*
 * Reply to a comment, reported as item type 11, distinct from the parent comment's 10. It carries
 * replyNickName, topId and the two flags commentParent and parentCommentFirstChild, all set only
 * through setters and returned unchanged. As with the parent, getIsCommPraise is true only when
 * the stored int is 1. The id, avatar, nickname and text getters turn null into an empty string,
 * while getReplyNickName and getTopId can return null.
 */
package com.tk.global_times.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class NewsCommentChildBean implements Serializable,MultiItemEntity {
    private String commentId;
    private String avatar;
    private String nickName;
    private String comment;
    private long insertDt;
    private int isCommPraise;
    private int praiseCount;
    private String replyNickName;
    private boolean commentParent;
    private String topId;
    /**
     * The first-child flag defaults to false and changes only through its setter.
     */
    private boolean parentCommentFirstChild;

    public boolean isCommentParent() {
        return commentParent;
    }

    public void setCommentParent(boolean commentParent) {
        this.commentParent = commentParent;
    }

    public boolean isParentCommentFirstChild() {
        return parentCommentFirstChild;
    }

    public void setParentCommentFirstChild(boolean parentCommentFirstChild) {
        this.parentCommentFirstChild = parentCommentFirstChild;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setInsertDt(long insertDt) {
        this.insertDt = insertDt;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public String getCommentId() {
        return commentId == null ? "" : commentId;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public long getInsertDt() {
        return insertDt;
    }

    public boolean getIsCommPraise() {
        return isCommPraise == 1;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * Setting 0 makes getIsCommPraise false, but praiseCount is not adjusted along with it.
     */
    public void setIsCommPraise(int isCommPraise) {
        this.isCommPraise = isCommPraise;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    @Override
    public int getItemType() {
        return 11;
    }
}
