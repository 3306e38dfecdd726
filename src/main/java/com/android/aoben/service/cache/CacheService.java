/*
 * Contract shared by the caches: entries are put, put as large, read and removed by string key.
 */
package com.android.aoben.service.cache;

public abstract class CacheService {
	public abstract void put(String key, Object value);

	public abstract void putLarge(String key, Object value);

	public abstract Object get(String key);

	public abstract void remove(String key);

}
