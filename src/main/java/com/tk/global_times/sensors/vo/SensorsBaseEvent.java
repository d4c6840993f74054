/*
 * Serializable value object that holds the properties of one analytics event about a piece of
 * content, such as ids, names, source, video timing, comment text and share method. Every property
 * is a String that starts as null and is changed only through its setter. Callers fill in the
 * fields they need and read them back through the matching getters, which return the stored value
 * unchanged.
 */
package com.tk.global_times.sensors.vo;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written as a whole by Java serialization, for
 * example when it is put into an Intent or a Bundle.
 */
public class SensorsBaseEvent implements Serializable {

    /*
     * content_id : 内容id
     * content_name : 内容名称
     * content_show_type：内容展示形式（文章、写真等，图片、介绍页，视频等)
     * content_tag：内容标签（选填)
     * publish_time：发布时间(选填)
     * author_name：作者名
     * channel_id： 栏目id
     * channel_name：栏目名称
     * source_page：来源页面（专题／首页／热点专题）
     * source_module：来源模块（视频模块／观点模块／环球动态）
     * video_time：视频总时长
     * play_duration：播放时长
     */

    private String content_id;
    private String content_name;
    private String content_show_type;
    private String content_tag;
    private String publish_time;
    private String author_name;
    private String channel_id;
    private String channel_name;
    private String source_page;
    private String source_module;
    /**
     * Timing values are kept as plain Strings, so their unit and format are whatever the caller
     * passes in; this class never converts them.
     */
    private String video_time;
    private String play_duration;
    /**
     * These two fields are not in the list above; like the others, each stays null until its
     * setter runs.
     */
    private String comment_content;
    private String share_method;

    /**
     * Each getter returns its field exactly as last set, with no default, and each setter
     * overwrites the field, null included.
     */
    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_name() {
        return content_name;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public String getContent_show_type() {
        return content_show_type;
    }

    public void setContent_show_type(String content_show_type) {
        this.content_show_type = content_show_type;
    }

    public String getContent_tag() {
        return content_tag;
    }

    public void setContent_tag(String content_tag) {
        this.content_tag = content_tag;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getSource_module() {
        return source_module;
    }

    public void setSource_module(String source_module) {
        this.source_module = source_module;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public String getPlay_duration() {
        return play_duration;
    }

    public void setPlay_duration(String play_duration) {
        this.play_duration = play_duration;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getShare_method() {
        return share_method;
    }

    public void setShare_method(String share_method) {
        this.share_method = share_method;
    }
}
