/*
 * Holds the app-wide gray-mode flag that the Gray* layouts read when they are built and on every
 * draw. init loads the flag from SharedPreferences, and it stays false until then.
 */
package com.tk.core_library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 控制全局变灰模式
 */

public class GrayModeHelper {
    private static boolean grayMode;
    private static GrayModeHelper instance;

    public static GrayModeHelper getInstance(){
        if (instance == null) {
            synchronized(GrayModeHelper.class) {
                if (instance == null) {
                    instance = new GrayModeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * GrayModeHelper初始化时，读取SharePreferences数据来确定是否需要变灰
     *
     */
    public void init(Context context){
        // Must run before any gray layout is constructed, because those layouts set their filter
        // paint only in the constructor.
        SharedPreferences sharedPreferences = context.getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        grayMode = sharedPreferences.getBoolean("grayMode", false);
    }

    public boolean isGray() {
        return grayMode;
    }

}
