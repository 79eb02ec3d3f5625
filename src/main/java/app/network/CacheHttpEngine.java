/*
 * OkHttpEngine subclass that stores successful responses in a cache and falls back to them when a
 * request fails. execute fetches cache type 1 from the factory into cache2 on first use, runs the
 * request through the parent, then hands the response to cacheResponse. If the request throws, a
 * cacheable request gets a stored response for its origin-URL cache key instead; otherwise the
 * original exception is rethrown.
 */
package app.network;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.cache.NetworkCache;
import com.nearme.network.engine.impl.OkHttpEngine;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.internal.NetworkResponse;

import app.util6.Logger;

public class CacheHttpEngine extends OkHttpEngine {

    /**
     * Null until the first execute, then reused for every later request.
     */
    public NetworkCache cache2;

    public CacheHttpEngine(CacheFactory cacheFactory) {
        super(cacheFactory);
        if (cacheFactory == null) {
            throw new IllegalArgumentException(
                    "initial CacheHttpEngine failed for null cacheManager impl");
        }
        // Stores the factory in the inherited cache field that execute reads to obtain cache2.
        this.cache = cacheFactory;
    }

    @Override
    public NetworkResponse execute(NetRequestBase netRequest) throws BaseDALException {
        if (this.cache2 == null) {
            this.cache2 = this.cache.getCache(1);
            if (this.cache2 == null) {
                throw new IllegalArgumentException(
                        "CacheHttpEngine execute failed for null cache impl");
            }
        }
        try {
            NetworkResponse netResponse = super.execute(netRequest);
            Logger.log("network", "return netData,start cacheResponse");
            cacheResponse(netRequest, netResponse);
            Logger.log("network", "return netData,end cacheResponse");
            return netResponse;
        } catch (Exception e) {
            // Non-cacheable requests never fall back; a cacheable one rethrows only when no stored
            // entry exists.
            if (!netRequest.isCacheable()) {
                throw e;
            }
            NetworkResponse cacheResponse = (NetworkResponse) this.cache2.get(
                    netRequest.getCacheKey(netRequest.getOriginUrl()));
            if (cacheResponse != null) {
                return cacheResponse;
            }
            throw e;
        }
    }

    /**
     * Stores only non-null responses that both CacheStrategy and the request allow, with status
     * 200 and non-empty data. Force-cache requests use the configured force TTL; otherwise, unless
     * no-cache is set, the TTL is the header max-age in milliseconds, e.g. max-age=60 gives 60000.
     * Any failure is printed and swallowed, so caching never fails the request.
     */
    public final void cacheResponse(NetRequestBase netRequest, NetworkResponse netResponse) {
        if (netResponse != null && CacheStrategy.isCacheable(netResponse,
                netRequest.getCacheControl()) && netRequest.isCacheable()) {
            try {
                byte[] content = netResponse.getData();
                if (netResponse.statusCode == 200 && content != null && content.length != 0) {
                    if (netRequest.getCacheControl().isForceCache()) {
                        this.cache2.update(netRequest.getCacheKey(netRequest.getOriginUrl()),
                                netResponse, netRequest.getCacheControl().getForceCacheTTL());
                    } else if (!netRequest.getCacheControl().noCache()) {
                        CacheStrategy strategy = CacheStrategy.parse(netResponse.headers);
                        if (strategy.maxAgeSeconds() > 0) {
                            int ttl = strategy.maxAgeSeconds() * 1000;
                            // max-age times 1000 can overflow int to a negative value, e.g.
                            // 2147484 seconds; such a TTL is skipped.
                            if (ttl > 0) {
                                this.cache2.update(netRequest.getCacheKey(netRequest.getOriginUrl()),
                                        netResponse, ttl);
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
