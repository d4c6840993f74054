// Stand-in for the in-house cn.pdnews.library logger (not published): writes to android.util.Log.
package cn.pdnews.library.io.lru.utils;

import android.util.Log;

public class AppLog {
    private static final String DEFAULT_TAG = "AppLog";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /** msg may be any object; its toString is logged. */
    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}
