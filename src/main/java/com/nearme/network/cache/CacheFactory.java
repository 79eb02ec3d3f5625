/*
 * Returns a NetworkCache selected by an integer type code.
 */
package com.nearme.network.cache;

public interface CacheFactory {
	/**
	 * The constant is implicitly public static final.
	 */
	int CACHE_TYPE = 1;

    public NetworkCache getCache(int type);
}
