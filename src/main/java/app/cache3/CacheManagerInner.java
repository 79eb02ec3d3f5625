package app.cache3;

import app.util2.AppUtils;
import app.util2.DeviceUtils;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import app.cache.BaseCache;
import app.util6.Logger;
import wallet.storage.RootDir;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps named caches.
 *
 * Register for memory callbacks with init and unregister with destroy
 * <pre>
 *     cacheManager.init(context)
 *     ......
 *     cacheManager.destroy();
 * </pre>
 */
public class CacheManagerInner implements CacheManagerApi, ComponentCallbacks2 {
    /**
     * Memory caches by name
     */
    public final ConcurrentHashMap<String, Cache> memoryCaches = new ConcurrentHashMap<>();

    /**
     * Caches with given memory and disk sizes, by name
     */
    public final ConcurrentHashMap<String, Cache> sizedCaches = new ConcurrentHashMap<>();

    /**
     * Disk caches with a chosen algorithm, by name
     */
    public final ConcurrentHashMap<String, Cache> fileCaches = new ConcurrentHashMap<>();

    /**
     * Set by init and read only by destroy. It is null before init, and destroy allows for that.
     */
    public Context context;

    @Override
    public void trimMemory(int level) {
        // Levels are checked from the highest down. TRIM_MEMORY_BACKGROUND (40) is above
        // TRIM_MEMORY_UI_HIDDEN (20), so swapping the checks would stop BACKGROUND and higher from
        // clearing. Levels below 20 change nothing.
        if (level >= TRIM_MEMORY_BACKGROUND) {
            // clearAll keeps fileCaches. Dropped caches are created again, empty, on the next get.
            clearAll();
            return;
        }
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            for (Map.Entry<String, Cache> entry : memoryCaches.entrySet()) {
                Cache value = entry.getValue();
                if (value instanceof BaseCache) {
                    app.cache.Cache lruCache = (BaseCache) value;
                    lruCache.setCurrentSize(lruCache.getCurrentSize() / 2L);
                }
            }
        }
    }

    /**
     * Create a memory cache, 0 means the default size
     *
     * @return Cache
     */
    public final Cache createMemCache(int size) {
        // Only 0 means the default of 10485760 bytes. Negative sizes pass through unchanged.
        if (size == 0) {
            size = DiskCache.DEFAULT_MEM_SIZE;
        }
        return new DiskCache(size);
    }

    /**
     * Create a disk cache, 0 means the default size
     *
     * @param size : Disk cache size
     * @return Cache
     */
    public final Cache createFileCache(String path, int size, boolean aes) {
        if (size == 0) {
            size = DiskCache.DEFAULT_DISK_SIZE;
        }
        return new DiskCache(path, size, aes);
    }

    /**
     * Zero sizes fall back to 10 MB of memory and 200 MB of disk. dcache widens to the
     * constructor's long parameter.
     */
    public final Cache createSizedCache(String path, int memsize, int dcache) {
        if (memsize == 0) {
            memsize = DiskCache.DEFAULT_MEM_SIZE;
        }
        if (dcache == 0) {
            dcache = DiskCache.DEFAULT_DISK_SIZE;
        }
        return new DiskCache(path, memsize, dcache);
    }

    /**
     * Get Cache
     *
     * @param filename Name of the memory cache
     * @return Cache
     */
    @Override
    public Cache getCache(String filename) {
        return getMemCache(filename, DiskCache.DEFAULT_MEM_SIZE);
    }

    /**
     * Get a memory cache
     *
     * @param name : If not, create a new cache
     * @param size : Memory cache size in bytes
     * @return Cache
     */
    @Override
    public Cache getMemCache(String name, int size) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // The size counts only when the name is first seen. Later calls get the existing cache
        // whatever size they pass.
        Cache cache = memoryCaches.get(name);
        if (cache != null) {
            return cache;
        }
        cache = createMemCache(size);
        Cache existing = memoryCaches.putIfAbsent(name, cache);
        return existing != null ? existing : cache;
    }

    /**
     * Get a disk cache
     *
     * @param name       If not exist, a new cache will be created
     * @param size       : Memory cache size in bytes
     * @param dcachesize The size of the disk cache in bytes
     * @return Disk cache
     */
    @Override
    public Cache getCacheWithSizes(String name, int size, int dcachesize) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Cache cache = sizedCaches.get(name);
        if (cache != null) {
            return cache;
        }
        // The path comes from the name under the wallet root. The directory is used only if it
        // already exists.
        cache = createSizedCache(resolveCachePath(name), size, dcachesize);
        Cache existing = sizedCaches.putIfAbsent(name, cache);
        return existing != null ? existing : cache;
    }

    /**
     * Get a disk cache
     *
     * @param name If not exist, a new cache will be created, memory: default 10MB, disk: 200MB
     * @return 磁盘缓存
     */
    @Override
    public Cache getCacheWithDefaults(String name) {
        return getCacheWithSizes(name,
                DiskCache.DEFAULT_MEM_SIZE,
                DiskCache.DEFAULT_DISK_SIZE);
    }

    /**
     * Get a disk cache with the default algorithm
     *
     * @param name        The cache configuration name
     * @param diskSize16M Disk cache size
     * @return Cache
     */
    @Override
    public Cache getPersistentCache(String name, int diskSize16M) {
        return getCacheWithOptions(name, diskSize16M, false);
    }

    /**
     * Get a disk cache
     *
     * @param onlydisk  Whether to use the AES algorithm
     * @param diskSizem Disk cache size
     * @return Disk cache
     */
    @Override
    public Cache getCacheWithOptions(String name, int diskSizem, boolean onlydisk) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Entries are keyed by name alone, so the size and AES choice of the first call stick.
        // getPersistentCache shares this map with the AES flag off.
        Cache cache = fileCaches.get(name);
        if (cache != null) {
            return cache;
        }
        cache = createFileCache(resolveCachePath(name), diskSizem, onlydisk);
        Cache existing = fileCaches.putIfAbsent(name, cache);
        return existing != null ? existing : cache;
    }

    public final String resolveCachePath(String cacheName) {
        final String rootDir = RootDir.getWalletDir().getAbsolutePath();
        return DeviceUtils.resolveFile(
                AppUtils.getAppContext(), rootDir, cacheName).getAbsolutePath();
    }

    /**
     * Init
     *
     * @param context Context
     */
    public void init(Context context) {
        this.context = context;
        context.registerComponentCallbacks(this);
    }

    /**
     * Unlike clearAll, this also drops fileCaches. It works before init because context is checked
     * for null.
     */
    public void destroy() {
        memoryCaches.clear();
        sizedCaches.clear();
        fileCaches.clear();
        if (context != null) {
            context.unregisterComponentCallbacks(this);
        }
    }

    /**
     * Remove a file cache by name
     *
     * @param name Cache name
     */
    public void removeCache(String name) {
        // Only file caches are removed; the same name in the other maps stays.
        fileCaches.remove(name);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // not handle config changes
    }

    @Override
    public void onLowMemory() {
        Logger.log("CacheManagerInner", "onLowMemory: ");
        // Behaves like the top trim level, so file caches survive.
        clearAll();
    }

    @Override
    public void clearAll() {
        // fileCaches are left alone; only destroy or removeCache drop those.
        memoryCaches.clear();
        sizedCaches.clear();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.log("CacheManagerInner", "onTrimMemory: level = " + level);
        trimMemory(level);
    }
}
