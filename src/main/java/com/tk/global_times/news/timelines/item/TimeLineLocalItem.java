/*
 * A plain, mutable holder for one row of the timeline list: whoever builds the row fills its
 * fields through the setters, and the multi-type list adapter reads getItemType to pick the row's
 * layout. Every String getter turns a null into "", so a row type can bind fields it never set
 * without a null check.
 */
package com.tk.global_times.news.timelines.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tk.global_times.bean.TimeLinesNewsDetailBean;

/**
 * One row of the timeline screen. The item type (1000-1007) is set by whoever builds the row;
 * each type uses only some of the fields.
 */
public class TimeLineLocalItem implements MultiItemEntity {
    /**
     * Starts at 0, which is outside the 1000-1007 range, so a row must get setItemType before the
     * adapter sees it.
     */
    private int itemType;
    private String title;
    private long updateTime;
    private String summary;
    /**
     * This flag, whichFirst and whichContentEnd all start false, so a row counts as the first, the
     * last or the end of a post only when its builder sets the flag.
     */
    private boolean whichLast;
    private int position;
    private int goPosition;
    private String author;
    private boolean whichFirst;
    private int totalCount;
    /**
     * Unlike the String fields, this part is returned as stored: rows that never set it give null,
     * and its own getters pass null values through.
     */
    private TimeLinesNewsDetailBean.ContentTxtDetail contentTxtDetail;
    private boolean whichContentEnd;
    private String contentId;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returned as set, with no unit conversion; it is 0 when never set.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isWhichLast() {
        return whichLast;
    }

    public void setWhichLast(boolean whichLast) {
        this.whichLast = whichLast;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGoPosition() {
        return goPosition;
    }

    public void setGoPosition(int goPosition) {
        this.goPosition = goPosition;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isWhichFirst() {
        return whichFirst;
    }

    public void setWhichFirst(boolean whichFirst) {
        this.whichFirst = whichFirst;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public TimeLinesNewsDetailBean.ContentTxtDetail getContentTxtDetail() {
        return contentTxtDetail;
    }

    public void setContentTxtDetail(TimeLinesNewsDetailBean.ContentTxtDetail contentTxtDetail) {
        this.contentTxtDetail = contentTxtDetail;
    }

    public boolean isWhichContentEnd() {
        return whichContentEnd;
    }

    public void setWhichContentEnd(boolean whichContentEnd) {
        this.whichContentEnd = whichContentEnd;
    }

    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
