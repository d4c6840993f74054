/*
 * Callback for handing a SimpleExoPlayer to an implementer and later destroying it.
 */
package com.tk.exo_player_library.listener;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface BasePlayerListener {
    /**
     * 销毁播放器
     */
    void onDestroy();

    /**
     * 设置播放器
     */
    void setPlayer(SimpleExoPlayer player);

}
