package settings;

/**
 * Cache lifetimes in seconds: the shortest and longest an entry may be kept, and the default.
 * 0 means no bound.
 */
public class CacheTimeConfig {

    private final int minCacheTime;
    private final int maxCacheTime;
    private final int defaultCacheTime;

    public CacheTimeConfig(int minCacheTime, int maxCacheTime, int defaultCacheTime) {
        this.minCacheTime = minCacheTime;
        this.maxCacheTime = maxCacheTime;
        this.defaultCacheTime = defaultCacheTime;
    }

    public int getMinCacheTime() {
        return minCacheTime;
    }

    public int getMaxCacheTime() {
        return maxCacheTime;
    }

    public int getDefaultCacheTime() {
        return defaultCacheTime;
    }
}
