/*
 * A single flat item for a mixed news list, carrying the fields of a gallery, video or article
 * entry, a home-page module header and a HuSays entry in one object. The showType value chooses
 * which set applies. getItemType maps showType onto the view type that the adapter library reads
 * through MultiItemEntity, and any showType not in its list is reported as type 0. Every String
 * getter except getLink turns null into an empty string, and the images and huSaysBeans getters
 * turn null into an empty list, so most reads need no null checks.
 */
package com.tk.global_times.main.global.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tk.global_times.bean.PictureBean;

import java.util.ArrayList;
import java.util.List;

public class GlobalBean implements MultiItemEntity {
    private String newsId;//基础新闻Id，图集，视频，文章等
    private String title;//基础标题图集，视频，文章等
    private String link;//基础链接 图集，视频，文章等
    private long publishTime;
    /**
     * Has a setter but no getter, so it is only ever read through getItemType.
     */
    private int showType;

    private List<PictureBean> images;//图集
    private String channelId;//基础channelId 图集，视频，文章等
    private String videoUrl;//视频
    /**
     * videoDuration and duration are separate fields with their own accessors, and setting one
     * never changes the other.
     */
    private int videoDuration;//视频
    private String cover;//视频
    private int duration;

    private String module;//首页模块
    private int hasIcon;//首页模块标题icon
    private int hasMore;//首页模块是否可点查看更多
    private String hasMoreTxt;//首页模块查看更多文本
    private String topicId;//话题Id，话题专用

    private String avatar;//胡说头像
    private String name;//胡说标题
    private String contentTxt;
    private int contentType;
    private String authorId;
    private String introduction;


    private List<HuSaysBean> huSaysBeans;//胡说列表
    private List<GtPodcastBean> gtPodcastBeans;
    private String moduleStyle;
    private int jumpType;

    /**
     * Returns the raw field, so unlike getHuSaysBeans and getImages it can hand back null.
     */
    public List<GtPodcastBean> getGtPodcastBeans() {
        return gtPodcastBeans;
    }

    public void setGtPodcastBeans(List<GtPodcastBean> gtPodcastBeans) {
        this.gtPodcastBeans = gtPodcastBeans;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * When the field is null, each call returns a new empty list. Items added to that list are not
     * kept in this bean, so store them with setHuSaysBeans.
     */
    public List<HuSaysBean> getHuSaysBeans() {
        return huSaysBeans == null ? new ArrayList<>() : huSaysBeans;
    }

    public void setHuSaysBeans(List<HuSaysBean> huSaysBeans) {
        this.huSaysBeans = huSaysBeans;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewsId() {
        return newsId == null ? "" : newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Same null rule as getHuSaysBeans: pictures added to the returned list are lost unless a list
     * was set first.
     */
    public List<PictureBean> getImages() {
        return images == null ? new ArrayList<>() : images;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImages(List<PictureBean> images) {
        this.images = images;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int getItemType() {
        // Each listed value is returned unchanged and anything else becomes 0. For example,
        // showType 913 gives 913, while 105 gives 0 because 105 and 107 to 109 are not listed. A
        // bean whose showType was never set also gives 0.
        switch (showType) {
            case 100:
                return 100;
            case 101:
                return 101;
            case 102:
                return 102;
            case 103:
                return 103;
            case 104:
                return 104;
            case 106:
                return 106;
            case 110:
                return 110;
            // These cases fall through to return showType itself, which equals the matched case
            // value.
            case 913:
            case 914:
            case 1789:
            case 5000:
            case 5002:
            case 50:
            case 51:
            case 53:
                return showType;
            // Every unlisted value, negatives included, shares view type 0.
            default:
                return 0;
        }
    }


    /**
     * No null guard here, so a missing link stays null.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getModule() {
        return module == null ? "" : module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Returned exactly as stored, and the bean does not restrict it to 0 or 1; the same holds for
     * hasMore.
     */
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

    public String getTopicId() {
        return topicId == null ? "" : topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getHasMoreTxt() {
        return hasMoreTxt == null ? "" : hasMoreTxt;
    }

    public void setHasMoreTxt(String hasMoreTxt) {
        this.hasMoreTxt = hasMoreTxt;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getModuleStyle() {
        return moduleStyle == null ? "" : moduleStyle;
    }

    public void setModuleStyle(String moduleStyle) {
        this.moduleStyle = moduleStyle;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthorId() {
        return authorId == null ? "" : authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentTxt() {
        return contentTxt == null ? "" : contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
