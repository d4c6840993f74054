package com.tk.global_times.bean;

/**
 * Update check result. notify 0 means no dialog; forceUpdate 1 means the update is forced.
 */
public class UpdateAppBean {
    private int notify;
    private String desc;
    private int forceUpdate;

    public int getNotify() {
        return notify;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
