/*
 * Keeps decoded bitmaps in one process-wide LRU map measured in kilobytes. When the total passes
 * an eighth of the heap limit, the least recently used bitmaps are evicted.
 */
package com.bm.unimpeded.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片缓存
 */
public class BitmapCache {

	// 最多占用可用内存的1/8, 以KB计
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// E.g. a 100×100 ARGB_8888 bitmap has 400 row bytes, so 40000 / 1024 = 39 KB.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	/**
	 * 没有缓存时为null
	 */
	public static Bitmap getBitmapFromCache(String key) {
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	public static void addBitmapToCache(String key, Bitmap bitmap) {
		// LruCache throws on a null key or value, so those are ignored here instead.
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
