package com.tk.exo_player_library.listener;

/**
 * 手势左侧上下滑动亮度[取值范围0 - 255]
 */

public interface OnGestureBrightnessListener {

    /**
     * 左侧亮度实现
     * @param totalWindowBrightness 最大亮度
     * @param windowBrightness 当前亮度
     */
    void setBrightnessPosition(int totalWindowBrightness, int windowBrightness);
}
