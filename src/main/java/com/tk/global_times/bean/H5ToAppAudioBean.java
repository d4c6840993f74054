/*
 * Plain holder for audio playback values, with a setter and a getter for each field. None of the
 * getters substitutes a default for null.
 */
package com.tk.global_times.bean;

public class H5ToAppAudioBean {
    private int audioId;
    /**
     * Progress and speed are floats that are stored with no range checking.
     */
    private float progress;
    private int isPlay;
    private String source;
    private String title;
    private String contentId;
    private int duration;
    private float speed;

    /**
     * The id is stored as an int but read back as a String, so setAudioId(42) gives "42" and an
     * unset id gives "0".
     */
    public String getAudioId() {
        return audioId+"";
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * The play state stays a raw int and is not turned into a boolean.
     */
    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
