package com.tk.global_times.hao.bean;

import com.tk.global_times.special.bean.SpecialHomeContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * An author's page: profile, share data and the first page of the author's contents. lastId and
 * hasMore (1 = more to load) page the rest. String getters return "" for null.
 */
public class HaoDetailHomeBean {
    private String authorId;
    private String name;
    private String avatar;
    private String professional;
    private String introduction;
    private String cover;
    private String title;
    private String shareUrl;
    private String shareGTWebUrl;
    private String lastId;
    public int hasMore;
    private List<SpecialHomeContentBean> contentVOList;

    public String getAuthorId() {
        return authorId == null ? "" : authorId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getProfessional() {
        return professional == null ? "" : professional;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    /**
     * Falls back to getShareUrl() when empty.
     */
    public String getShareGTWebUrl() {
        return shareGTWebUrl == null || shareGTWebUrl.isEmpty() ? getShareUrl() : shareGTWebUrl;
    }

    public String getLastId() {
        return lastId == null ? "" : lastId;
    }

    public List<SpecialHomeContentBean> getContentVOList() {
        return contentVOList == null ? new ArrayList<>() : contentVOList;
    }
}
