package com.tk.exo_player_library.factory;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * 缓存处理
 */

public class VideoCache {

    /**sDownloadCache 为全局唯一的缓存实例**/
    private static volatile SimpleCache sDownloadCache;

    /**
     * The path and size limit are used only when the instance is first created. Every later call
     * returns that same cache.
     */
    public static SimpleCache getInstance(String path, long maxCacheSize) {
        if (sDownloadCache == null) {
            synchronized (VideoCache.class){
                if (sDownloadCache == null) {
                    // The least recently used data is evicted once the cache passes its limit.
                    sDownloadCache = new SimpleCache(
                            new File(path),
                            new LeastRecentlyUsedCacheEvictor(maxCacheSize));
                }
            }
        }


        return sDownloadCache;
    }
}
