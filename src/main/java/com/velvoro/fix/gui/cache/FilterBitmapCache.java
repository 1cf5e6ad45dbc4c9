/*
 * Caches bitmaps by string key in an LRU cache whose capacity is counted in bytes, because each
 * entry weighs its bitmap's getByteCount().
 */
package com.velvoro.fix.gui.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU-кеш битмапов, размер записи считается в байтах.
 */
public class FilterBitmapCache extends LruCache<String, Bitmap> {

    public FilterBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

}
