/*
 * Both sides count in kilobytes: the limit is the max heap / 1024 / 8, and each bitmap weighs its
 * byte count / 1024, so LruCache evicts the least recently used entries once their total passes
 * the limit.
 */
package com.solterix.rds.library.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Shared in-memory bitmap cache keyed by URL, sized to an eighth of the VM heap.
 */
public class MemoryCache {

    private final LruCache<String, Bitmap> cache;

    public MemoryCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // At least 1, so tiny bitmaps still count toward the limit.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap get(String url) {
        return (url != null) ? cache.get(url) : null;
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
