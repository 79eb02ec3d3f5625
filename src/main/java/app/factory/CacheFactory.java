package app.factory;

import app.algorithm.CacheAlgorithm;
import app.algorithm.DefaultAlgorithm;
import app.cache.BaseCache;

import java.io.File;

/**
 * Builds the caches behind app.cache3.DiskCache: in memory, on disk, or both (memory in front of
 * disk).
 */
public final class CacheFactory {

    private CacheFactory() {
    }

    /** Memory in front of disk. */
    public static Builder newBuilder() {
        return new Builder(true, true);
    }

    public static Builder newMemoryBuilder() {
        return new Builder(true, false);
    }

    public static Builder newDiskBuilder() {
        return new Builder(false, true);
    }

    public static final class Builder {
        private final boolean memory;
        private final boolean disk;
        private CacheAlgorithm algorithm = new DefaultAlgorithm();
        private int memorySize = Integer.MAX_VALUE;
        private long diskSize = Long.MAX_VALUE;
        private int limit = Integer.MAX_VALUE;
        private File directory;

        Builder(boolean memory, boolean disk) {
            this.memory = memory;
            this.disk = disk;
        }

        public Builder algorithm(CacheAlgorithm algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        /** Most bytes of values the memory level keeps (byte arrays and strings are counted). */
        public Builder memorySize(int memorySize) {
            this.memorySize = memorySize;
            return this;
        }

        /** Most bytes of files the disk level keeps. */
        public Builder diskSize(long diskSize) {
            this.diskSize = diskSize;
            return this;
        }

        /** Most entries the memory level keeps. */
        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        /** Without a directory the disk level is left out and the cache lives in memory. */
        public BaseCache build() {
            File dir = disk ? directory : null;
            boolean withMemory = memory || dir == null;
            return new StoreCache(withMemory, limit, memorySize, dir, diskSize, algorithm);
        }
    }
}
