/*
 * Supplies ExoPlayer data sources that read media through one process-wide SimpleCache. Every
 * constructor delegates to the five-argument one, which picks a cache directory, fetches the
 * shared cache from VideoCache and builds an upstream factory. createDataSource then wraps a fresh
 * upstream source with a FileDataSource for cache reads and a CacheDataSink that writes into the
 * same cache, so each call yields an independent source over shared storage.
 */
package com.tk.exo_player_library.factory;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class DefaultCacheDataSourceFactory implements DataSource.Factory {
    private SimpleCache simpleCache;
    /**
     * Size in bytes used for the eviction limit on first cache creation, and also given to
     * CacheDataSink as the largest size of a single cache file.
     */
    private long maxCacheSize;
    private final JDefaultDataSourceFactory defaultDataSourceFactory;
    private final CacheDataSource.EventListener listener;

    public DefaultCacheDataSourceFactory(Context context) {
        // 默认缓存大小 1 TB
        this(context, null, 1099511627776L, null, null);
    }

    public DefaultCacheDataSourceFactory(Context context, long maxCacheSize) {
        this(context, null, maxCacheSize, null, null);
    }
    public DefaultCacheDataSourceFactory(Context context, long maxCacheSize, byte[] secretKey) {
        this(context, null, maxCacheSize, secretKey,null);
    }
    /**
     * @param context   A context.
     * @param maxCacheSize 缓存的大小，单位是B
     * @param secretKey  未使用
     * @param listener  缓存接口监听
     */
    public DefaultCacheDataSourceFactory(Context context, long maxCacheSize, byte[] secretKey, CacheDataSource.EventListener listener) {
        this(context, null, maxCacheSize,secretKey, listener);
    }

    public DefaultCacheDataSourceFactory(Context context, String userAgent, long maxCacheSize, byte[] secretKey, CacheDataSource.EventListener listener) {
        this.listener = listener;
        this.maxCacheSize = maxCacheSize;
        String path;
        // Internal storage is chosen here only when both tests hold; for example, unmounted but
        // non-removable storage falls to the else branch, where a null getExternalCacheDir still
        // yields the internal directory.
        if (!"mounted".equals(Environment.getExternalStorageState()) &&  Environment.isExternalStorageRemovable()) {//外部存储没有挂载且可移除时使用内部缓存目录
            path = context.getCacheDir().getPath();
        } else {
            if (context.getExternalCacheDir() == null) {//外部缓存目录不可用时使用内部缓存目录
                path = context.getCacheDir().getPath();
            } else {
                path = context.getExternalCacheDir().getPath();
            }
        }
        Log.e("path = ", " path = " + path);
        // The first path and size passed to VideoCache win. Later factories reuse that cache even
        // if theirs differ.
        simpleCache = VideoCache.getInstance(path, maxCacheSize);
        defaultDataSourceFactory = new JDefaultDataSourceFactory(context);
    }

    @Override
    public DataSource createDataSource() {
        // FLAG_BLOCK_ON_CACHE makes a read wait while another source holds the lock on the same
        // cached span instead of bypassing the cache; listener is null when built through the
        // first three constructors.
        return new CacheDataSource(simpleCache, defaultDataSourceFactory.createDataSource(),
                new FileDataSource(),
                new CacheDataSink(simpleCache, maxCacheSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE, listener);
    }
}
