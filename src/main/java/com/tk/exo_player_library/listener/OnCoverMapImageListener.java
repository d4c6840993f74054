package com.tk.exo_player_library.listener;

import android.widget.ImageView;

/**
 * 获取封面图
 */

public interface OnCoverMapImageListener {

    /**
     * 播放封面图设置点击
     *
     * @param coverMapImage 封面图控件
     */
    void onCoverMap(ImageView coverMapImage);

}
