package net.zalrorix;

import app.cache2.WeightedCache;

import app.util6.Logger;

import dnsconfig.CacheManager;

import android.text.TextUtils;

import java.util.HashMap;

import net.syrovel.NetStateManager;

public class DnsCache {
    public static final int MAX_FAIL_COUNT = 8;
    public static HashMap<String, WeightedCache> cacheEntries = new HashMap();
    public static HashMap<String, Integer> failCounts = new HashMap();

    public static WeightedCache getCache(String str) {
        String cacheKey = cacheKey(str);
        if (cacheEntries.containsKey(cacheKey)) {
            return cacheEntries.get(cacheKey);
        }
        return null;
    }

    public static void putCache(String str, WeightedCache weightedCache) {
        // Caches without values are never stored.
        if (!TextUtils.isEmpty(str) && weightedCache != null && weightedCache.hasValues()) {
            cacheEntries.put(cacheKey(str), weightedCache);
        }
    }

    public static void refreshEntry(String str) {
        WeightedCache cache = getCache(str);
        if (cache != null) {
            cache.onUse();
            if (cache.hasValues()) {
                // Persists only when the entry still holds values after onUse.
                CacheManager.persist();
            }
        }
    }

    public static void recordFailure(String str) {
        Logger.info("DNS", "cache fail host=" + str);
        String cacheKey = cacheKey(str);
        if (failCounts.containsKey(cacheKey)) {
            HashMap<String, Integer> hashMap = failCounts;
            hashMap.put(cacheKey, Integer.valueOf(hashMap.get(cacheKey).intValue() + 1));
            return;
        }
        failCounts.put(cacheKey, 1);
    }

    public static boolean hasTooManyFailures(String str) {
        String cacheKey = cacheKey(str);
        // Uses > 8, so this turns true only from the ninth recorded failure.
        return failCounts.containsKey(cacheKey) && failCounts.get(cacheKey).intValue() > 8;
    }

    public static String cacheKey(String str) {
        // The key includes the current network tag, so entries and failure counts are kept per
        // network and do not carry over after a switch.
        return str + NetStateManager.getInstance().getNetTag();
    }
}
