/*
 * Player helpers; isLand reads the applied resource configuration, not a requested orientation.
 */
package com.tk.exo_player_library.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 播放器工具
 */
public class VideoPlayUtils {

    /**
     * Whether the screen is in landscape.
     */
    public static boolean isLand(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
