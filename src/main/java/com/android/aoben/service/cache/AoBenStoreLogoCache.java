/*
 * Caches store logo bitmaps by URL in two tiers. The first is a static access-ordered map holding
 * up to 20 strong references; the least recently used entry overflows into a static map of
 * SoftReferences. get tries the strong tier, then the soft tier, and returns null when both miss.
 * putLarge and remove leave both tiers untouched.
 */
package com.android.aoben.service.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AoBenStoreLogoCache extends CacheService {
	private static final int HARD_CACHE_CAPACITY = 20;

	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * eldest is the least recently accessed entry because accessOrder is true. For example, a 21st
	 * key pushes the size to 21, so one bitmap moves to the soft tier and 20 remain.
	 */
	private static final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		private static final long serialVersionUID = -57738079457331894L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {

				sSoftBitmapCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	@Override
	public void put(String url, Object obj) {
		synchronized (sHardBitmapCache) {
			if (sHardBitmapCache != null) {
				sHardBitmapCache.put(url, (Bitmap) obj);
			}
		}
	}

	@Override
	public Object get(String url) {
		Bitmap hardBitmap = null;
		Bitmap bitmap = null;
		SoftReference<Bitmap> bitmapReference = null;
		synchronized (sHardBitmapCache) {
			hardBitmap = sHardBitmapCache.get(url);
			if (hardBitmap != null) {
				// Re-inserting the hit refreshes its position so it is evicted last.
				sHardBitmapCache.remove(url);
				sHardBitmapCache.put(url, hardBitmap);
				return hardBitmap;
			}
		}
		bitmapReference = sSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				// A collected bitmap leaves an empty reference, which is removed so later lookups
				// skip it.
				sSoftBitmapCache.remove(url);
				return null;
			}
		}
		return null;
	}

	@Override
	@Deprecated
	public void remove(String key) {
	}

	@Override
	public void putLarge(String key, Object value) {

	}
}
