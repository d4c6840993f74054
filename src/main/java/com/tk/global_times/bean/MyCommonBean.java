/*
 * News item extended with one comment's author, text, time and like data, so it keeps
 * BaseNewsBean's item-type mapping. Its string getters return an empty string for null.
 */
package com.tk.global_times.bean;

public class MyCommonBean extends BaseNewsBean {
    private String avatar;
    private String nickName;
    private String commentId;
    private String comment;
    private long insertDt;
    private int praiseCount;
    private int isPraise;

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public String getCommentId() {
        return commentId == null ? "" : commentId;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public long getInsertDt() {
        return insertDt;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * The like flag is stored as an int and reported as true only for 1, while the setter takes
     * the raw int.
     */
    public boolean getIsPraise() {
        return isPraise == 1;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
}
