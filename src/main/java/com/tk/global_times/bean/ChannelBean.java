/*
 * Serializable channel entry read by Gson, with the JSON keys dragable and deleteable mapped onto
 * the drag and delete flags. These integer flags are exposed as booleans that are true only for 1.
 * Most string getters replace null with an empty string, but getRelationTopicId can return null.
 */
package com.tk.global_times.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelBean implements Serializable {
    private String channelId;
    private String name;
    private int num;
    /**
     * Any value other than 1 makes canDrag false, including 0 when the key is absent.
     */
    @SerializedName("dragable")
    private int dragAble;
    @SerializedName("deleteable")
    private int deleteAble;
    private int isNew;
    private String cover;
    private String icon;
    private String relationTopicId;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean canDrag() {
        return dragAble == 1;
    }

    public void setDragAble(int dragAble) {
        this.dragAble = dragAble;
    }

    public boolean canDel() {
        return deleteAble == 1;
    }

    public void setDeleteAble(int deleteAble) {
        this.deleteAble = deleteAble;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Unlike the other string getters, this one passes null through, so callers must check for it.
     */
    public String getRelationTopicId() {
        return relationTopicId;
    }

    public void setRelationTopicId(String relationTopicId) {
        this.relationTopicId = relationTopicId;
    }
}
