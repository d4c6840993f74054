package com.tk.exo_player_library.factory;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * 缓存处理
 */

public class VideoCache {

    /**sDownloadCache 为全局唯一的缓存实例**/
    private static volatile SimpleCache sDownloadCache;

    /**
     * The path is used only when the instance is first created. Every later call returns that same
     * cache.
     */
    public static SimpleCache getInstance(String path) {
        if (sDownloadCache == null) {
            synchronized (VideoCache.class){
                if (sDownloadCache == null) {
                    // With NoOpCacheEvictor, nothing is evicted and the cache keeps growing.
                    sDownloadCache = new SimpleCache(
                            new File(path),
                            new NoOpCacheEvictor());
                }
            }
        }


        return sDownloadCache;
    }
}
