/*
 * Base news record plus a channel id, where a null id reads as empty.
 */
package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.BaseNewsBean;

public class TopNewsBean extends BaseNewsBean {
    private String channelId;

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }
}
