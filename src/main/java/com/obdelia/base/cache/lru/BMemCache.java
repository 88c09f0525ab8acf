package com.obdelia.base.cache.lru;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.obdelia.base.cache.Cache;

/**
 * Process-wide in-memory bitmap cache. Least recently used bitmaps are dropped once the cache
 * holds more than an eighth of the heap.
 */
public class BMemCache implements Cache<Bitmap> {

    private static final BMemCache INSTANCE = new BMemCache();

    private final LruCache<String, Bitmap> cache;

    private BMemCache() {
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static BMemCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the bitmap stored under key, or null.
     */
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public Bitmap get(String key, Bitmap dflt) {
        Bitmap bitmap = cache.get(key);
        return bitmap == null ? dflt : bitmap;
    }

    @Override
    public void put(String key, Bitmap value) {
        cache.put(key, value);
    }
}
