/*
 * Describes one module of the home-page response: its header, made up of name, icon flag,
 * more-link text and jump type, plus the NewHomeContentsBean items inside it. The String constants
 * are the codes that moduleStyle can be compared against. The text getters and getContents give
 * empty values instead of null, except getModuleStyle, which returns the raw field.
 */
package com.tk.global_times.main.global.bean;

import java.util.ArrayList;
import java.util.List;

public class NewHomeBean {

    /**
     * Codes run from "0" to "6" and are Strings, so compare them with equals rather than ==.
     */
    public static final String TOPNEWS = "0";
    public static final String BANNER = "1";
    public static final String EDITORIAL = "2";
    public static final String TOPIC = "3";
    public static final String VIDEO = "4";
    public static final String HAO = "5";
    public static final String GT_PODCAST = "6";
    private String moduleStyle;//本地控制新闻流item结构

    private String module;//模块标识
    private int hasIcon;//是否有图标
    private int hasMore;//是否有查看更多
    private String name;//模块标题
    private String hasMoreTxt;//有更多时，查看更多文本
    private String channelId;//模块Id
    private int topicInStyle;//专题页样式
    private String topicId;
    private List<NewHomeContentsBean> contents;//模块内容
    private int jumpType;//跳转类型

    /**
     * Returns the raw field, so a module without a style gives null. Write
     * TOPNEWS.equals(getModuleStyle()) rather than the reverse to avoid a NullPointerException.
     */
    public String getModuleStyle() {
        return moduleStyle;
    }

    public void setModuleStyle(String moduleStyle) {
        this.moduleStyle = moduleStyle;
    }

    public String getModule() {
        return module == null ? "" : module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getHasIcon() {
        return hasIcon;
    }

    public void setHasIcon(int hasIcon) {
        this.hasIcon = hasIcon;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHasMoreTxt() {
        return hasMoreTxt == null ? "" : hasMoreTxt;
    }

    public void setHasMoreTxt(String hasMoreTxt) {
        this.hasMoreTxt = hasMoreTxt;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Returned exactly as stored; this bean applies no range check to it.
     */
    public int getTopicInStyle() {
        return topicInStyle;
    }

    public void setTopicInStyle(int topicInStyle) {
        this.topicInStyle = topicInStyle;
    }

    public String getTopicId() {
        return topicId == null ? "" : topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * A null contents list yields a new empty list on each call, so items added to it are not
     * kept; store them with setContents.
     */
    public List<NewHomeContentsBean> getContents() {
        return contents == null ? new ArrayList<>() : contents;
    }

    public void setContents(List<NewHomeContentsBean> contents) {
        this.contents = contents;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
