package com.tk.exo_player_library.listener;

/**
 * Notified when playback moves from one window index to another.
 */
public interface VideoWindowListener {

    /**
     * @param currentWindowIndex  当前播放的
     * @param newWindowIndex      将要播放的
     */
    void onCurrentIndex(int currentWindowIndex,int newWindowIndex);
}
