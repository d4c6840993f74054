/*
 * Receives total and current volume values from a vertical swipe.
 */
package com.tk.exo_player_library.listener;

/**
 * 手势右侧上下滑动音量[取值范围0 - 100]
 */

public interface OnGestureVolumeListener {
    void setVolumePosition(int total,int seekPosition);
}
