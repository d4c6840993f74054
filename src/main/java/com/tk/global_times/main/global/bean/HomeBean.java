/*
 * Holds one response of an older home layout: banners, an editorial, top news, HuSays items, a
 * story, a content feed and topic banners. It is marked @Deprecated and has only getters, so it is
 * read-only once filled.
 */
package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.ChannelNewsBean;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeBean {
    private List<BannerBean> banners;//banner列表	Array
    private TodayEditorialBean todayEditorial;//今日主编	Object
    private List<TopNewsBean> topNews;//首页顶部重大新闻	Array
    private List<HuSaysBean> huSays;//胡说	Array
    private StoryBean storys;//图集轮播	Object
    private List<ChannelNewsBean> otherContents;//信息流	Array
    private List<BannerBean> topicBanners;//专题轮播	Array

    public List<BannerBean> getBanners() {
        return banners == null ? new ArrayList<>() : banners;
    }

    /**
     * getTodayEditorial and getStorys return their raw fields and can give null.
     */
    public TodayEditorialBean getTodayEditorial() {
        return todayEditorial;
    }

    public List<TopNewsBean> getTopNews() {
        return topNews == null ? new ArrayList<>() : topNews;
    }

    public List<HuSaysBean> getHuSays() {
        return huSays == null ? new ArrayList<>() : huSays;
    }

    public StoryBean getStorys() {
        return storys;
    }

    public List<ChannelNewsBean> getOtherContents() {
        return otherContents == null ? new ArrayList<>() : otherContents;
    }

    /**
     * Only the first topic banner is exposed. A null or empty list yields a new empty BannerBean
     * rather than null, so callers can read it without checks.
     */
    public BannerBean getTopicBanners() {
        if (topicBanners == null || topicBanners.isEmpty()) {
            return new BannerBean();
        }
        return topicBanners.get(0) ;
    }
}
