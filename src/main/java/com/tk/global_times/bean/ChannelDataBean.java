/*
 * Holds the user's channels and the remaining channels as two lists. A null list reads as a new
 * empty ArrayList, so callers can iterate without null checks, but changes to that returned list
 * are kept only if it is passed back through the setter.
 */
package com.tk.global_times.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelDataBean implements Serializable {
    private List<ChannelBean> myChannels;
    private List<ChannelBean> moreChannels;

    public List<ChannelBean> getMyChannels() {
        return myChannels == null ? new ArrayList<>() : myChannels;
    }

    public void setMyChannels(List<ChannelBean> myChannels) {
        this.myChannels = myChannels;
    }

    public List<ChannelBean> getMoreChannels() {
        return moreChannels == null ? new ArrayList<>() : moreChannels;
    }

    public void setMoreChannels(List<ChannelBean> moreChannels) {
        this.moreChannels = moreChannels;
    }
}
