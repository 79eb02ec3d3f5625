package com.nearme.network.cache;

import com.nearme.network.internal.NetworkResponse;

import java.util.Map;

/**
 * How a request uses the response cache, and what a reply's Cache-Control header allows.
 * FORCE_CACHE keeps a reply for its request's own time; FORCE_NETWORK never keeps one; STANDERED
 * and AUTOMATIC follow the reply's max-age.
 */
public class CacheStrategy {

    /** One day, the time a forced cache entry is kept. */
    public static final int FORCE_CACHE_TTL_MS = 24 * 60 * 60 * 1000;

    public static final CacheStrategy STANDERED = new CacheStrategy(false, false, -1, false);
    public static final CacheStrategy AUTOMATIC = new CacheStrategy(false, false, -1, false);
    public static final CacheStrategy FORCE_CACHE = new CacheStrategy(false, false, -1, true);
    public static final CacheStrategy FORCE_NETWORK = new CacheStrategy(true, true, -1, false);

    private final boolean noCache;
    private final boolean noStore;
    private final int maxAgeSeconds;
    private final boolean forceCache;

    private CacheStrategy(boolean noCache, boolean noStore, int maxAgeSeconds, boolean forceCache) {
        this.noCache = noCache;
        this.noStore = noStore;
        this.maxAgeSeconds = maxAgeSeconds;
        this.forceCache = forceCache;
    }

    public boolean noCache() {
        return noCache;
    }

    public boolean noStore() {
        return noStore;
    }

    public int maxAgeSeconds() {
        return maxAgeSeconds;
    }

    public boolean isForceCache() {
        return forceCache;
    }

    public int getForceCacheTTL() {
        return FORCE_CACHE_TTL_MS;
    }

    /**
     * Reads the Cache-Control header (any case) of a reply: no-cache, no-store and max-age=N.
     * Headers without it give a strategy with max-age -1.
     */
    public static CacheStrategy parse(Map<String, String> headers) {
        boolean noCache = false;
        boolean noStore = false;
        int maxAge = -1;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null
                        || !"Cache-Control".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }
                String value = entry.getValue();
                int pos = 0;
                while (pos < value.length()) {
                    int tokenStart = pos;
                    pos = ParseUtils.skipUntilAnyOf(value, pos, "=,;");
                    String directive = value.substring(tokenStart, pos).trim();
                    String parameter = null;
                    if (pos < value.length() && value.charAt(pos) == '=') {
                        pos = ParseUtils.skipWhitespace(value, pos + 1);
                        int parameterStart = pos;
                        pos = ParseUtils.skipUntilAnyOf(value, pos, ",;");
                        parameter = value.substring(parameterStart, pos).trim();
                        if (parameter.length() > 1 && parameter.startsWith("\"") && parameter.endsWith("\"")) {
                            parameter = parameter.substring(1, parameter.length() - 1);
                        }
                    }
                    pos++;
                    if ("no-cache".equalsIgnoreCase(directive)) {
                        noCache = true;
                    } else if ("no-store".equalsIgnoreCase(directive)) {
                        noStore = true;
                    } else if ("max-age".equalsIgnoreCase(directive)) {
                        maxAge = ParseUtils.parseIntOrDefault(parameter, -1);
                    }
                }
            }
        }
        return new CacheStrategy(noCache, noStore, maxAge, false);
    }

    /**
     * A reply may be stored when it exists and neither the request's strategy nor the reply's own
     * Cache-Control forbids storing it.
     */
    public static boolean isCacheable(NetworkResponse response, CacheStrategy requestStrategy) {
        if (response == null) {
            return false;
        }
        if (requestStrategy != null && requestStrategy.noStore()) {
            return false;
        }
        return !parse(response.headers).noStore();
    }
}
