/*
 * Exposes a static saveCache entry point that takes a context, a key and data.
 */
package com.tk.global_times.api;

import android.content.Context;

public class CacheImpl {

    public static void saveCache(Context context, String key, String data) {

    }

}
