package com.tk.global_times.bean;

import java.io.Serializable;

/**
 * An audio: the audios of a detail and the audio of a home podcast item. url may be null.
 */
public class AudioBean implements Serializable {
    private String id;
    private String url;
    private int duration;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }
}
