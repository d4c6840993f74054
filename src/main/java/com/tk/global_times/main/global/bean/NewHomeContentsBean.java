package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.AudioBean;
import com.tk.global_times.bean.NewBaseNewsBean;
import com.tk.global_times.bean.PictureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One content of a home module. The module style decides which fields are used: banners read
 * imgUrl and bannerTitle, podcasts the audio, author essays avatar and name, topics topicInPic.
 * The list item type comes from NewBaseNewsBean. String getters return "" for null.
 */
public class NewHomeContentsBean extends NewBaseNewsBean {
    private String videoUrl;
    private int duration;
    private String url;
    private String bannerId;
    private String bannerTitle;
    private String imgUrl;
    private int num;
    private AudioBean audio;
    private String avatar;
    private String authorId;
    private String name;
    private String introduction;
    private String topicInPic;
    private List<PictureBean> pictures;

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getBannerId() {
        return bannerId == null ? "" : bannerId;
    }

    public String getBannerTitle() {
        return bannerTitle == null ? "" : bannerTitle;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public int getNum() {
        return num;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getAuthorId() {
        return authorId == null ? "" : authorId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public String getTopicInPic() {
        return topicInPic == null ? "" : topicInPic;
    }

    public List<PictureBean> getPictures() {
        return pictures == null ? new ArrayList<>() : pictures;
    }
}
