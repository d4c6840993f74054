package com.tk.global_times.bean;

/**
 * Update check result. notify 0 means no dialog; forceUpdate 1 means the update is forced;
 * downloadUrl is the address of the new package.
 */
public class UpdateAppBean {
    private int notify;
    private String desc;
    private int forceUpdate;
    private String downloadUrl;

    public int getNotify() {
        return notify;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
