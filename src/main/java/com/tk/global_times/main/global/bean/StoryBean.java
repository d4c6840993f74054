/*
 * Pairs the basic story record with its picture list. The record getter can return null, while a
 * null picture list becomes an empty one.
 */
package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.BaseNewsBean;
import com.tk.global_times.bean.PictureBean;

import java.util.ArrayList;
import java.util.List;

public class StoryBean {
    private BaseNewsBean reponseStoryVo;//	Object	故事基础信息
    private List<PictureBean> pictures;//Array	图片列表

    public BaseNewsBean getReponseStoryVo() {
        return reponseStoryVo;
    }

    public List<PictureBean> getPictures() {
        return pictures == null ? new ArrayList<>() : pictures;
    }
}
