/*
 * Keeps a WeightedCache and a failure count per host in static maps keyed by host plus the current
 * network tag, so each network has its own entries. putCache, getCache and refreshEntry manage
 * entries, and refreshEntry persists through CacheManager; recordFailure and hasTooManyFailures
 * track failures.
 */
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

    public static WeightedCache getCache(String host) {
        String cacheKey = cacheKey(host);
        if (cacheEntries.containsKey(cacheKey)) {
            return cacheEntries.get(cacheKey);
        }
        return null;
    }

    public static void putCache(String host, WeightedCache weightedCache) {
        // Empty hosts and caches without values are dropped, so a stored entry always had values
        // when it was put.
        if (!TextUtils.isEmpty(host) && weightedCache != null && weightedCache.hasValues()) {
            cacheEntries.put(cacheKey(host), weightedCache);
        }
    }

    public static void refreshEntry(String host) {
        WeightedCache cache = getCache(host);
        if (cache != null) {
            // Persists only if the entry still has values after onUse.
            cache.onUse();
            if (cache.hasValues()) {
                CacheManager.persist();
            }
        }
    }

    public static void recordFailure(String host) {
        Logger.info("DNS", "cache fail host=" + host);
        String cacheKey = cacheKey(host);
        if (failCounts.containsKey(cacheKey)) {
            // Nothing here resets or removes a count, so it only grows for that host and network.
            failCounts.put(cacheKey, Integer.valueOf(failCounts.get(cacheKey).intValue() + 1));
            return;
        }
        failCounts.put(cacheKey, 1);
    }

    public static boolean hasTooManyFailures(String host) {
        String cacheKey = cacheKey(host);
        // Uses > MAX_FAIL_COUNT (8), so this turns true only from the ninth recorded failure.
        return failCounts.containsKey(cacheKey) && failCounts.get(cacheKey).intValue() > MAX_FAIL_COUNT;
    }

    public static String cacheKey(String host) {
        // Plain concatenation: host a.com with tag X gives a.comX, and a null host gives nullX.
        return host + NetStateManager.getInstance().getNetTag();
    }
}
