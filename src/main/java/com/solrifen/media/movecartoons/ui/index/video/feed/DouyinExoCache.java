/*
 * Lazily builds one process-wide SimpleCache in the app's cache directory, with
 * least-recently-used eviction capped at MAX_BYTES and its index kept in a standalone database;
 * every caller of get shares that single instance.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * 单例的exo磁盘缓存, 全 app 共用一个缓存池, 300MB 上限.
 * 第二次播放同一个 url 时可以直接读本地磁盘.
 */
public final class DouyinExoCache {

    /**
     * The L suffix keeps the product in long arithmetic: 300 * 1024 * 1024 = 314,572,800 bytes.
     */
    private static final long MAX_BYTES = 300L * 1024 * 1024; // 300MB
    private static final String DIR_NAME = "exo_douyin";

    private static Cache sCache;

    private DouyinExoCache() {}

    /**
     * Synchronized so two concurrent first calls cannot both build a SimpleCache, because only one
     * SimpleCache may use a given folder at a time. The application context is used so the static
     * field never holds an Activity.
     */
    public static synchronized Cache get(Context context) {
        if (sCache == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
            sCache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_BYTES),
                    new StandaloneDatabaseProvider(context.getApplicationContext()));
        }
        return sCache;
    }
}
