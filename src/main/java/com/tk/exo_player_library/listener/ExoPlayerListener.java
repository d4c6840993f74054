/*
 * Playback control callbacks for creating, starting and replaying players, switching source by
 * position, and window detachment.
 */
package com.tk.exo_player_library.listener;

public interface ExoPlayerListener {

    void startPlayers();

    void playVideoUri();

    void replayPlayers();

    void onCreatePlayers();

    void land();

    void switchUri(int position);

    void onDetachedFromWindow(boolean flag);//true 跳出退出全屏 false:表示横向全屏和竖向全屏切换


}
