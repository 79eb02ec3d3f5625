/*
 * Executes a BaseRequest through the engine under a cache-aware policy. It reads any cached
 * response first, sends that entry's etag as a conditional header, and falls back to the cached
 * copy when the network call fails or returns a status other than 200. getData drives the flow:
 * execute, status check, parse, session-ticket refresh into AppInfo, then the cache write. The
 * cache is obtained on first use from the CacheFactory as type 1 and kept per instance;
 * NetworkClient creates a new instance for each call.
 */
package app.network5;

import common.AppInfo;
import common.DebugFlags;
import app.util6.Logger;
import netcore.ResponseUtils;
import core.NetworkEngine;

import android.text.TextUtils;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.cache.NetworkCache;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetWorkError;
import com.nearme.network.internal.NetworkResponse;

import java.net.HttpURLConnection;
import java.util.Map;

public class RequestExecutor<T> {

    /**
     * Null until first needed, then filled from cacheProvider.getCache(1) by getCachedResponse or
     * getData.
     */
    public NetworkCache cache;

    public NetworkEngine httpEngine;

    public CacheFactory cacheProvider;

    /**
     * Fails fast on a null engine, since every path through execute uses it.
     */
    public RequestExecutor(NetworkEngine engine) {
        httpEngine = engine;
        if (httpEngine == null) {
            throw new IllegalArgumentException("Http Engine can not be initial with null!");
        }
    }

    public RequestExecutor(NetworkEngine engine, CacheFactory cacheFactory) {
        this(engine);
        cacheProvider = cacheFactory;
    }

    /**
     * A request may use the cache unless it is a POST that disallows post caching, or it carries a
     * cache control marked no-cache or no-store. For example, a GET with no cache control returns
     * true, while a POST whose canPostCache is false returns false before the cache control is
     * checked.
     */
    public final boolean canUseCache(BaseRequest<?> request) {
        // 方法 1 为 POST
        if (request.getMethod() == 1 &&
                request.canPostCache() == false) {
            return false;
        }

        if (request.getCacheControl() == null) {
            return true;
        }

        if (request.getCacheControl() != null &&
                (request.getCacheControl().noCache() || request.getCacheControl().noStore())) {
            return false;
        }

        return true;
    }

    public NetworkResponse execute(BaseRequest request) throws BaseDALException {
        // Requests that cannot use the cache go straight to the engine, and any exception
        // propagates unchanged.
        if (!canUseCache(request)) {
            return httpEngine.execute(request);
        }
        // Must run before the network call, because it may add the x-if-none-match header to the
        // very request being sent.
        NetworkResponse oldCacheResponse = getCachedResponse(request);
        NetworkResponse response = null;
        String traceApiUrl = null;
        BaseDALException exception = null;
        try {
            traceApiUrl = request.getUrl();
            response = httpEngine.execute(request);
        } catch (Exception ex) {
            // A network failure is captured instead of thrown so that a cached response can still
            // be returned; exceptions of other types are wrapped in BaseDALException.
            if (DebugFlags.DEBUG) {
                ex.printStackTrace();
            }
            if (ex instanceof BaseDALException) {
                exception = (BaseDALException) ex;
            } else {
                exception = new BaseDALException(ex);
            }
            response = null;
        }
        // On HTTP 200, a response whose EX_DATA_HEADER header is "true" is replaced by the cached
        // copy when one exists; any other 200 response is returned as fetched.
        if (response != null && response.getCode() == HttpURLConnection.HTTP_OK) {
            if (response.headers != null && response.headers.containsKey(
                    DebugFlags.EX_DATA_HEADER) && "true".equals(response.headers.get(DebugFlags.EX_DATA_HEADER))) {
                boolean hasCacheData = oldCacheResponse != null;
                Logger.debug("network",
                        "url: " + traceApiUrl + ", has exData, return " + (hasCacheData ?
                                "cacheData" :
                                "exData"));
                return hasCacheData ? oldCacheResponse : response;
            }
            Logger.debug("network", "url: " + traceApiUrl + ", return netData");
            return response;
        } else {
            // On any other status or on failure, the cached copy wins. Without one, the captured
            // exception is rethrown; if the call did not fail, the non-200 response is returned
            // for getData to judge.
            if (oldCacheResponse != null) {
                Logger.debug("network", "url: " + traceApiUrl + ", return cacheData");
                return oldCacheResponse;
            } else {
                if (exception != null) {
                    throw exception;
                }
                return response;
            }
        }
    }

    /**
     * Returns null when no cache can be obtained or the request is not cacheable. The lookup key
     * is the request's cache key for its origin URL, the same key getData writes under.
     */
    public final NetworkResponse getCachedResponse(BaseRequest request) {
        if (cache == null && cacheProvider != null) {
            cache = cacheProvider.getCache(1);
        }
        if (cache == null) {
            return null;
        }
        if (!request.isCacheable()) {
            return null;
        }
        String etag = "";
        String cacheKey = request.getCacheKey(request.getOriginUrl());
        NetworkResponse response = (NetworkResponse) cache.get(cacheKey);
        // A non-empty x-etag value from the cached entry is copied onto the outgoing request as
        // x-if-none-match.
        if (response != null && response.headers != null) {
            etag = getEtag(response.headers);
            if (!TextUtils.isEmpty(etag)) {
                request.addHeader("x-if-none-match", etag);
            }
        }
        return response;
    }

    /**
     * Matches the header name case-insensitively and keeps scanning, so when several keys match,
     * the last one iterated wins. Returns an empty string when none match.
     */
    public final String getEtag(Map<String, String> headers) {
        String etag = "";
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("x-etag")) {
                etag = entry.getValue();
            }
        }
        return etag;
    }

    /**
     * Failures after the status check, in parsing or in the ticket update, are rethrown as
     * NetWorkError together with the response.
     */
    public T getData(BaseRequest<T> baseRequest) throws BaseDALException {
        Logger.debug("network", "getData for " + baseRequest.getOriginUrl() + " started !!");
        long startTimeMills = System.currentTimeMillis();
        NetworkResponse response = execute(baseRequest);
        // Accepted statuses are 200 and 204, plus 301 and 302 only when the request does not
        // follow redirects. For example, a 302 with followRedirects true throws here, while the
        // same 302 with it false goes on to be parsed.
        if (response.getCode() != HttpURLConnection.HTTP_OK && response.getCode() != HttpURLConnection.HTTP_NO_CONTENT && (
                baseRequest.followRedirects() || response.getCode() != HttpURLConnection.HTTP_MOVED_PERM
                        && response.getCode() != HttpURLConnection.HTTP_MOVED_TEMP)) {
            throw new NetWorkError(response);
        }
        try {
            long endTimeMills = System.currentTimeMillis();
            Logger.debug("network", "return  NetworkResponse for " + baseRequest.getOriginUrl()
                    + " took " + (endTimeMills - startTimeMills) + " code=" + response.getCode());
            // Parsing happens before the ticket and cache steps, so a parse failure leaves both
            // AppInfo and the cache unchanged.
            T someThing = baseRequest.parseNetworkResponse(response);
            if (!"CLOUD_GCM_CIPHER".equals(AppInfo.getInstance().getCipherType())) {  // 非 GCM 加密方式时更新会话票据
                // Outside GCM mode, a returned X-Session-Ticket replaces AppInfo's ticket.
                // Encrypted requests built afterwards by NetworkClient then send that ticket
                // instead of an encrypted X-Key.
                String ticket = ResponseUtils.getHeader(response, "X-Session-Ticket");
                if (ticket != null) {
                    AppInfo.getInstance().setSessionTicket(ticket);
                }
            }
            if (cache == null && cacheProvider != null) {
                cache = cacheProvider.getCache(1);
            }
            if (cache != null && baseRequest.isCacheable() && canUseCache(baseRequest)) {
                // Any error while writing the cache is printed and swallowed, so the already
                // parsed result is still returned.
                try {
                    byte[] responseData = response.data;
                    // Only non-empty bodies are stored, and responses flagged "true" by
                    // EX_DATA_HEADER are returned without being cached.
                    if (responseData != null && responseData.length > 0) {
                        Map<String, String> responseHeaders = response.headers;
                        if (responseHeaders != null && responseHeaders.containsKey(
                                DebugFlags.EX_DATA_HEADER) && "true".equals(responseHeaders.get(DebugFlags.EX_DATA_HEADER))) {
                            return someThing;
                        }
                        // A positive save time stores the entry through update with that lifetime;
                        // zero or a negative value falls back to a plain put.
                        if (baseRequest.getCacheSaveTime() > 0) {
                            cache.update(baseRequest.getCacheKey(baseRequest.getOriginUrl()),
                                    response, baseRequest.getCacheSaveTime());
                        } else {
                            cache.put(baseRequest.getCacheKey(baseRequest.getOriginUrl()), response);
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            return someThing;
        } catch (Throwable throwable) {
            throw new NetWorkError(throwable, response);
        }
    }
}
