/*
 * In-memory LRU cache of bitmaps keyed by address, bounded by total bytes instead of entry count.
 * A recycled bitmap found during lookup is evicted and reported as missing. Null keys and values
 * are never stored.
 */
package com.ralrovel.utils.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（LRU），容量为应用可用内存的1/4
 */
public class ImageMemoryCache {

	private LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// 缓存大小（字节）
		int cacheSize = 1024 * 1024 * memClass / 4;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entry size is the bitmap's pixel byte count, so the limit is measured in the
				// same unit as cacheSize.
				return value == null ? 0 : value.getByteCount();
			}
		};
	}

	/**
	 * 从缓存中取图片，没有或已回收时为null
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = mLruCache.get(url);
		if (bitmap != null && bitmap.isRecycled()) {
			mLruCache.remove(url);
			return null;
		}
		return bitmap;
	}

	/**
	 * 添加图片到缓存
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
