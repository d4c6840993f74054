/*
 * Holds the data for a topic page: its identity and text fields, the top navigation modules, and
 * the content modules. Each content module is a TopicModuleVosBean that carries its own list of
 * SpecialHomeContentBean items. Values arrive through the setters and are read back through
 * getters that mostly substitute fallbacks for null. The share web URL getter falls back to the
 * plain share URL when it has no value of its own.
 */
package com.tk.global_times.special.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic page payload. Most getters turn a null field into "" or a new empty list, so callers can
 * skip null checks. sharePic is returned as stored and may be null.
 */
public class SpecialHomeBean {
    private String contentId;
    private String title;
    private String cover;
    private List<String> moduleNames;
    /**
     * Content modules of the page; each entry's contentVOList holds the items shown under that
     * module.
     */
    private List<TopicModuleVosBean> topicModuleVos;
    private  List<ModuleBean> moduleNameList;//专题页顶部导航栏
    private String sharePic;//专题图片
    private String introduction;//专题描述
    private String shareUrl;
    private String shareGTWebUrl;

    public String getContentId() {
        if(contentId==null)
            return "";
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        if(title==null)
            return "";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        if(cover==null)
            return "";
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The empty list returned for a null field is a fresh instance that is not stored back, so
     * adding to it leaves the bean unchanged; call setModuleNames to keep such changes.
     */
    public List<String> getModuleNames() {
        if(moduleNames==null)
            return new ArrayList<>();
        return moduleNames;
    }

    public void setModuleNames(List<String> moduleNames) {
        this.moduleNames = moduleNames;
    }

    public List<TopicModuleVosBean> getTopicModuleVos() {
        if(topicModuleVos==null)
            return new ArrayList<>();
        return topicModuleVos;
    }

    public void setTopicModuleVos(List<TopicModuleVosBean> topicModuleVos) {
        this.topicModuleVos = topicModuleVos;
    }

    public List<ModuleBean> getModuleNameList() {
        if(moduleNameList==null)
            return new ArrayList<>();
        return moduleNameList;
    }

    public void setModuleNameList(List<ModuleBean> moduleNameList) {
        this.moduleNameList = moduleNameList;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getIntroduction() {
        if(introduction==null)
            return "";
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShareUrl() {
        if(shareUrl==null)
            return "";
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Returns the stored web URL when it has at least one character, and falls back to getShareUrl
     * for null or an empty string, so with both fields null the result is "" rather than null.
     */
    public String getShareGTWebUrl() {
        return shareGTWebUrl==null||shareGTWebUrl.isEmpty()?getShareUrl():shareGTWebUrl;
    }

    public void setShareGTWebUrl(String shareGTWebUrl) {
        this.shareGTWebUrl = shareGTWebUrl;
    }

    /**
     * One content module of the page. moduleId, type and hasMore are ints, so missing values read
     * as 0 rather than null, while moduleNameZh, unlike the other strings, is returned as stored
     * and may be null.
     */
    public static class TopicModuleVosBean {
        private List<SpecialHomeContentBean> contentVOList;
        private int moduleId;
        private String topicId;
        private String moduleName;
        private int type;
        private int hasMore;
        private String groupColor;
        private String moduleNameZh;
        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public String getTopicId() {
            if(topicId==null)
                return "";
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getModuleName() {
            if(moduleName==null)
                return "";
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getHasMore() {
            return hasMore;
        }

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }

        public String getGroupColor() {
            if(groupColor==null)
                return "";
            return groupColor;
        }

        public void setGroupColor(String groupColor) {
            this.groupColor = groupColor;
        }

        /**
         * As with the outer list getters, a null list yields a new empty list that the bean does
         * not keep.
         */
        public List<SpecialHomeContentBean> getContentVOList() {
            if(contentVOList==null)
                return new ArrayList<>();
            return contentVOList;
        }

        public void setContentVOList(List<SpecialHomeContentBean> contentVOList) {
            this.contentVOList = contentVOList;
        }

        public String getModuleNameZh() {
            return moduleNameZh;
        }

        public void setModuleNameZh(String moduleNameZh) {
            this.moduleNameZh = moduleNameZh;
        }
    }
}
