package com.nearme.network.cache;

/**
 * Interface for a client side network cache.
 */
public interface NetworkCache {

    /**
     * @param key used to fetch the cache
     */
    public <K, V> V get(K key);

    /**
     * @param key used to store the cache
     * @param value the value to cache
     */
    public <K, V> void put(K key, V value);

    /**
     * Updates the cache entry identified by key
     */
    public <K> void update(K key, K value, int timeInMs);

}
