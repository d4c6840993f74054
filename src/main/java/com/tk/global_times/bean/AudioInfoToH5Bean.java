package com.tk.global_times.bean;

/**
 * Player state sent to the article page's playAudioByApp as JSON; the opposite direction of
 * H5ToAppAudioBean, with the same field names.
 */
public class AudioInfoToH5Bean {
    private String audioId;
    private String progress;
    private String speed;
    private boolean isPlay;

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
