package app.cache3;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

/**
 * In CacheManagerInner each name maps to one cache per family. getCache and getMemCache share the
 * memory caches, getCacheWithSizes and getCacheWithDefaults share the sized caches, and
 * getCacheWithOptions and getPersistentCache share the file caches. clearAll leaves file caches in
 * place.
 */
@DoNotProGuard
public interface CacheManagerApi {
    /**
     * To release memory cache, call when memory is insufficient:
     * Clears all when trimLevel is TRIM_MEMORY_BACKGROUND or above,
     * halves the memory caches when trimLevel is TRIM_MEMORY_UI_HIDDEN or above
     *
     * @param level Memory pressure level
     */
    void trimMemory(int level);

    /**
     * default cache
     *
     * @param filename Name of memory cache
     * @return cache
     */
    Cache getCache(String filename);

    /**
     * Gets the specified size of the cache
     *
     * @param name  Cache name
     * @param msize Memory cache size
     * @param size  Disk cache size
     * @return Cache
     */
    Cache getCacheWithSizes(String name, int msize, int size);

    /**
     * Gets the default size cache, memory cache: 10M, disk cache: 200M
     *
     * @param name Cache name
     * @return Cache
     */
    Cache getCacheWithDefaults(String name);

    /**
     * Get a memory cache with a specified name
     *
     * @param name If not exist, a new cache will be created
     * @param mem  Cache size
     * @return cache
     */
    Cache getMemCache(String name, int mem);

    /**
     * Get a cache
     *
     * @param aes  Whether to use the AES algorithm
     * @param name The cache name, which determines the file path
     * @param size The cached disk space size
     * @return Disk cache
     */
    Cache getCacheWithOptions(String name, int size, boolean aes);

    /**
     * Clear all memory cache
     */
    void clearAll();

    /**
     * Get a disk cache with the default algorithm
     *
     * @param name     The cache configuration name
     * @param diskSize Disk cache size
     * @return Cache
     */
    Cache getPersistentCache(String name, int diskSize);
}
