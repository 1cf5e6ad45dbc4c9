/*
 * Keeps up to five transformed bitmaps keyed by transform string, each paired with a flag telling
 * whether the filter came from history.
 */
package com.velvoro.fix.artbot.cache;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;


public class BitmapCache {
  private LruMap<String, Pair<Bitmap, Boolean>> cache = new LruMap<>(5);

  /**
   * Uses LinkedHashMap's default insertion order, so eviction drops the oldest inserted entry
   * rather than the least recently read one; for example, a sixth distinct put removes the first.
   */
  public static class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    LruMap(int maxSize) {
      this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
      return size() > maxSize;
    }
  }

  public void put(String transform, Bitmap bitmap, boolean artbotFilterFromHistory) {
    cache.put(transform, new Pair<>(bitmap, artbotFilterFromHistory));
  }

  public Pair<Bitmap, Boolean> get(String transform) {
    boolean containsKey = cache.containsKey(transform);
    Timber.d("containsKey '%s'? %s", transform, containsKey);
    if (containsKey) {
      return cache.get(transform);
    } else {
      return null;
    }
  }
}
