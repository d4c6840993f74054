/*
 * Top-level comment in a comment list, always reported to the multi-item adapter as item type 10,
 * with its replies held as NewsCommentChildBean entries. Besides the comment data it carries a
 * topId and the flags isCommentNews and underCommentTitle, which change only through their
 * setters. The getters for id, avatar, nickname and text replace null with an empty string, but
 * getTopId and getReplyList can return null.
 */
package com.tk.global_times.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class NewsCommentBean implements Serializable,MultiItemEntity {
    private String commentId;
    private String avatar;
    private String nickName;
    private String comment;
    private long insertDt;
    /**
     * The like state is an int; getIsCommPraise reports true only for 1, and setIsCommPraise takes
     * the raw int, so setting 2 reads back as false.
     */
    private int isCommPraise;
    private int praiseCount;
    /**
     * The reply count is held separately from replyList, and nothing here keeps it equal to the
     * list's size.
     */
    private int replyCount;
    private List<NewsCommentChildBean> replyList;
    private String topId;
    private boolean isCommentNews;
    private boolean underCommentTitle;

    public boolean isUnderCommentTitle() {
        return underCommentTitle;
    }

    public void setUnderCommentTitle(boolean underCommentTitle) {
        this.underCommentTitle = underCommentTitle;
    }

    public boolean isCommentNews() {
        return isCommentNews;
    }

    public void setCommentNews(boolean commentNews) {
        isCommentNews = commentNews;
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

    public List<NewsCommentChildBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<NewsCommentChildBean> replyList) {
        this.replyList = replyList;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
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

    public void setIsCommPraise(int isCommPraise) {
        this.isCommPraise = isCommPraise;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
