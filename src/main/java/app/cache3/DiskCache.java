package app.cache3;

import app.util2.FileUtil;

import android.text.TextUtils;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

import app.algorithm.AesAlgorithm;
import app.algorithm.CacheAlgorithm;
import app.algorithm.DefaultAlgorithm;
import app.cache.BaseCache;
import app.factory.CacheFactory;
import app.util6.Logger;

import java.io.File;

/**
 * Cache that delegates to a memory cache and, when the given directory exists, a disk cache.
 * Errors from the delegate are logged and swallowed.
 */
public class DiskCache implements Cache {
    /**
     * Default memory cache size 10M
     */
    @DoNotProGuard
    public static final int DEFAULT_MEM_SIZE = 1024 * 1024 * 10;

    /**
     * The default disk cache size 200M
     */
    @DoNotProGuard
    public static final int DEFAULT_DISK_SIZE = 1024 * 1024 * 200;

    /**
     * All Cache calls go through this delegate, which each constructor sets once.
     */
    public BaseCache delegate;

    /**
     * Uses DEFAULT_MEM_SIZE (10485760 bytes) and DEFAULT_DISK_SIZE (209715200 bytes). The path is
     * honoured only if it already exists.
     */
    public DiskCache(String disk) {
        this(disk, DEFAULT_MEM_SIZE, DEFAULT_DISK_SIZE);
    }

    /**
     * Cache without a disk directory
     *
     * @param cache The size of the memory cache
     */
    public DiskCache(int cache) {
        // This cache is memory only, since no directory or disk size is given. Every constructor
        // uses the same limit of Integer.MAX_VALUE.
        delegate = CacheFactory.newMemoryBuilder()
                .algorithm(new DefaultAlgorithm())
                .memorySize(cache)
                .limit(Integer.MAX_VALUE)
                .build();
    }

    /**
     * Default algorithm, given memory cache size and disk cache size; the disk cache path is used only if it exists
     *
     * @param disk   The path of the disk cache
     * @param mcache The size of the memory cache
     * @param dcache The size of the disk cache
     */
    public DiskCache(String disk, int mcache, long dcache) {
        CacheFactory.Builder diskLruBuilder = CacheFactory.newBuilder()
                .algorithm(new DefaultAlgorithm())
                .memorySize(mcache)
                .diskSize(dcache)
                .limit(Integer.MAX_VALUE);

        // A null, empty or missing path leaves the directory unset. The directory is never created
        // here, so it must exist beforehand.
        if (!TextUtils.isEmpty(disk) && FileUtil.fileExists(disk)) {
            File tmpstore = new File(disk);
            diskLruBuilder.directory(tmpstore);
        }

        delegate = diskLruBuilder.build();
    }

    /**
     * Specify the disk cache path, the algorithm and the disk cache size
     *
     * @param disk   The path of the disk cache
     * @param dcache The size of the disk cache
     * @param aes    Algorithm : true for AesAlgorithm, false for DefaultAlgorithm
     */
    public DiskCache(String disk, long dcache, boolean aes) {
        CacheAlgorithm mAlgo = aes ? new AesAlgorithm() : new DefaultAlgorithm();
        // This builder gets no memory size, and the algorithm follows the aes flag.
        CacheFactory.Builder cacheBuilder = CacheFactory.newDiskBuilder()
                .algorithm(mAlgo)
                .limit(Integer.MAX_VALUE)
                .diskSize(dcache);

        if (!TextUtils.isEmpty(disk) && FileUtil.fileExists(disk)) {
            File mDir = new File(disk);
            cacheBuilder.directory(mDir);
        }
        delegate = cacheBuilder.build();
    }

    @DoNotProGuard
    public BaseCache getDelegate() {
        return delegate;
    }

    @Override
    public <K> void putWithTtl(K key, K entry, int ttl) {
        // Failures are logged by message only and then swallowed, so a caller cannot tell a failed
        // put from a successful one.
        try {
            delegate.putWithDuration(key, entry, ttl);
        } catch (Exception localException) {
            Logger.log("cache put", localException.getMessage());
        }
    }

    @Override
    public <K, V> V get(K key) {
        // Null comes back both on a miss and on a failure. The result is cast unchecked to the
        // caller's V, so a wrong V fails at the call site.
        try {
            return delegate.get(key);
        } catch (Exception localException) {
            Logger.log("cache get", localException.getMessage());
        }
        return null;
    }

    @Override
    public <K, V> void put(K key, V entry) {
        try {
            delegate.put(key, entry);
        } catch (Exception localException) {
            Logger.log("cache put", localException.getMessage());
        }
    }

}
