/*
 * Maps a cache type string to a lazily created shared cache. APP_GOODS_CACHE_TYPE gives the
 * AoBenGoodsImgCache and APP_STOREIMG_CACHE_TYPE the AoBenStoreLogoCache. Any other value,
 * including null, returns null.
 */
package com.android.aoben.service.cache;

import com.android.aoben.fusion.FusionField;

public class CacheFactory {

	private static AoBenGoodsImgCache goodsCacheInstance;
	private static AoBenStoreLogoCache storeLogoCacheInstance;

	public static CacheService getInstance(final String cacheType) {
		CacheService cacheProvider = null;
		if (FusionField.APP_GOODS_CACHE_TYPE.equals(cacheType)) {
			cacheProvider = getIconCacheInstance();
		} else if (FusionField.APP_STOREIMG_CACHE_TYPE.equals(cacheType)) {
			cacheProvider = getStoreLogoCacheInstance();
		}
		
		return cacheProvider;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	private static synchronized AoBenGoodsImgCache getIconCacheInstance() {
		if (goodsCacheInstance == null) {
			goodsCacheInstance = new AoBenGoodsImgCache();
		}
		return goodsCacheInstance;
	}

	private static synchronized AoBenStoreLogoCache getStoreLogoCacheInstance() {
		if (storeLogoCacheInstance == null) {
			storeLogoCacheInstance = new AoBenStoreLogoCache();
		}
		return storeLogoCacheInstance;
	}
}
