/*
 * Wraps an HTTP engine with request building, header encryption and a response cache that can be
 * created on first use, for an Android client. Callers pass an IRequest to sendWithExtraHeaders or
 * getCachedData. The request is turned into an encrypted JSON or byte/proto BaseRequest by
 * buildJsonRequest or buildProtoRequest, then sent through a new RequestExecutor that looks up the
 * cache this class exposes as a CacheFactory. Which encryption headers are added depends on shared
 * AppInfo state: the cipher type, the cipher key and a session ticket that RequestExecutor
 * refreshes from responses.
 */
package app.network5;

import common.AppInfo;
import netinit.NetworkInitializer;
import core.NetworkEngine;
import httpengine.NetworkEngineFactory;

import app.addon.AddonRegistry;
import app.net.encrypted.EncryptedJsonRequest;
import app.util2.AppUtils;
import app.util2.CryptoUtils;
import network.encrypt.EncryptedBytesRequest;
import network.encrypt.EncryptedRequest;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.cache.NetworkCache;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.json.JsonGetRequest;
import com.nearme.network.json.JsonPostRequest;
import com.nearme.network.proto.ByteProtoGetRequest;
import com.nearme.network.proto.ByteProtoPostRequest;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.IRequest;
import com.nearme.network.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

/**
 * 网络请求客户端封装类。
 */
public class NetworkClient implements CacheFactory {

    /**
     * Set either directly by the constructor or on first demand from cacheProvider. It is volatile
     * so that the unlocked read in getCache sees a fully published reference across threads.
     */
    public volatile NetworkCache cache;

    /**
     * Consulted only while cache is still null; once a non-null cache has been obtained, the
     * provider is no longer called.
     */
    public CacheProvider cacheProvider;

    /**
     * Lets the cache be created on first use instead of at construction.
     */
    public interface CacheProvider {

        NetworkCache getCache();
    }

    public final Context context;

    public final NetworkEngine httpEngine;

    /**
     * Double-checked locking on this: the outer check avoids synchronising once the cache exists,
     * and the inner check stops two threads from both calling the provider. If the provider is
     * absent or returns null, the result is null and the provider is asked again on the next call.
     */
    public final NetworkCache getCache() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    if (cacheProvider != null) {
                        cache = cacheProvider.getCache();
                    }
                }
            }
        }
        return cache;
    }

    /**
     * 根据context，新建一个NetworkClient对象。
     *
     * @param context 上下文
     */
    public NetworkClient(Context context, CacheProvider cacheProvider) throws Exception {
        this(context, cacheProvider, null);
    }

    /**
     * Implements CacheFactory; the calls in RequestExecutor and getCachedData pass 1. Any other
     * type, such as 0 or 2, yields null.
     */
    @Override
    public NetworkCache getCache(int type) {
        // 只提供类型 1 的缓存
        switch (type) {
            case 1:
                return getCache();
        }
        return null;
    }

    /**
     * 根据context，新建一个NetworkClient对象。
     *
     * @param context 上下文
     */
    public NetworkClient(Context context, NetworkCache cache) throws Exception {
        this(context, null, cache);
    }

    /**
     * 根据context、cacheProvider和cache，新建一个NetworkClient对象。
     */
    public NetworkClient(Context context, CacheProvider cacheProvider, NetworkCache cache) throws Exception {
        // Rejects null before AppInfo or the engine are touched, so a failed construction leaves
        // that global initialisation undone.
        if (context == null) {
            throw new Exception("context cannot be null");
        }
        this.context = context;
        // Initialises the shared AppInfo state whose cipher type, key and session ticket are later
        // read by both build methods and by RequestExecutor.getData.
        AppInfo.init(context);
        NetworkInitializer.getInstance(context).init();
        // The engine receives this client as its CacheFactory while cache and cacheProvider are
        // still unassigned.
        this.httpEngine = NetworkEngineFactory.getInstance().create(this);
        this.cache = cache;
        this.cacheProvider = cacheProvider;
        // Runs last, after every field is assigned, so whatever dispatch passes the client to sees
        // a fully initialised object.
        AddonRegistry.dispatch(this);
    }

    public void setHostnameVerifier(final HostnameVerifier hostnameVerifier) {
        httpEngine.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * 添加请求拦截器。
     */
    public void addRequestInterceptor(RequestListener interceptor) {
        // Same effect as addInterceptor: both register a single listener with the engine.
        httpEngine.addListener(interceptor);
    }

    /**
     * 添加多个请求拦截器，列表为空时忽略。
     */
    public void addInterceptors(List<RequestListener> interceptors) {
        // A null list is ignored; an empty list is still passed to the engine.
        if (interceptors != null) {
            httpEngine.addListeners(interceptors);
        }
    }

    public void addInterceptor(RequestListener requestListener) {
        httpEngine.addListener(requestListener);
    }

    public void cancelAll() {
        // Delegates to the engine's connection clearing; no cache entries are removed.
        httpEngine.clearAllConnections();
    }

    public NetworkResponse execute(NetRequestBase request) throws BaseDALException {
        // Goes straight to the engine, bypassing RequestExecutor, so no cache lookup, etag header,
        // cache fallback or cache write happens here.
        return httpEngine.execute(request);
    }

    /**
     * Converts a JsonPostRequest or JsonGetRequest into an EncryptedJsonRequest; any other
     * IRequest type yields null, so callers route only those two types here. The double cast at
     * the end only changes the static generic type of the returned object.
     */
    public final <T> BaseRequest<T> buildJsonRequest(String reqTag, IRequest request, HashMap<String, String> extraHeader) {
        EncryptedJsonRequest baseRequest = null;
        // 方法 1 为 POST，0 为 GET
        if (request instanceof JsonPostRequest) {
            // POST keeps the request URL and carries over its gzip flag and any body; no cache
            // strategy is set on this path.
            baseRequest = new EncryptedJsonRequest(
                    1, request.getUrl());
            baseRequest.setEnableGzip(((JsonPostRequest) request).gzip());
            NetRequestBody body = ((JsonPostRequest) request).getRequestBody();
            if (body != null) {
                baseRequest.setRequestBody(body);
            }
        } else if (request instanceof JsonGetRequest) {
            // For GET, the second constructor argument is the output of generateRequestBody
            // instead of getUrl.
            baseRequest = new EncryptedJsonRequest(
                    0, ((JsonGetRequest) request).generateRequestBody());
            // Cache type 2 forces the cache and 3 forces the network; any other value, for example
            // 0 or 1, falls back to the request's own cacheStrategy().
            int policy = request.getCacheType();
            if (policy == 2) {
                baseRequest.setCacheStragegy(CacheStrategy.FORCE_CACHE);
            } else if (policy == 3) {
                baseRequest.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
            } else {
                baseRequest.setCacheStragegy(((JsonGetRequest) request).cacheStrategy());
            }
        }

        if (baseRequest == null) {
            return null;
        }
        baseRequest.setCacheSaveTime(request.getCacheSaveTime());
        baseRequest.setTransferData(request.getTransferData());
        baseRequest.addExtCacheKey(request.getCacheKey());

        // Encryption headers and keys are added only when the request asks for encryption and
        // AppInfo has an instance; otherwise the request is sent without them.
        if (request.needEncrypt() && AppInfo.getInstance() != null) {
            // With the GCM cipher type, the plain encrypt key goes into X-Key. Otherwise, while
            // there is no session ticket, X-Key carries the encrypt key encrypted with AppInfo's
            // cipher key. Once a ticket exists, which RequestExecutor.getData stores from a
            // response header, only X-Session-Ticket is sent.
            if ("CLOUD_GCM_CIPHER".equals(AppInfo.getInstance().getCipherType())) {
                baseRequest.addHeader("X-Key", request.getEncryptKey());
            } else {
                if (TextUtils.isEmpty(AppInfo.getInstance().getSessionTicket())) {
                    baseRequest.addHeader("X-Key",
                            CryptoUtils.encrypt(request.getEncryptKey(), AppInfo.getInstance().getCipherKey()));
                } else {
                    baseRequest.addHeader("X-Session-Ticket", AppInfo.getInstance().getSessionTicket());
                }
            }
            // The encrypt and public keys are attached in every encrypting branch, whichever
            // header was chosen above.
            baseRequest.setEncryptKey(request.getEncryptKey());
            baseRequest.setPublicKey(request.getPublicKey());
        }

        if (extraHeader != null) {
            for (Map.Entry<String, String> entry : extraHeader.entrySet()) {
                String value = entry.getValue();
                // Each value is URL-encoded as UTF-8, so "a b" is sent as "a+b". If encoding
                // throws, the raw value is kept and sent instead.
                try {
                    value = URLEncoder.encode(entry.getValue(),"UTF-8");
                } catch (UnsupportedEncodingException ex){
                    ex.printStackTrace();
                }
                baseRequest.addHeader(entry.getKey(), value);
            }
        }
        if (reqTag != null) {
            baseRequest.setTag(reqTag);
        }
        baseRequest.setClientType(request.getClientType());
        // Version code and name are attached only when the request asks for them; sendRequest can
        // set them again under the same flag.
        if (request.isNeedSetVersion()) {
            baseRequest.setVersion(AppUtils.getVersionCode(context), AppUtils.getVersionName(context));
        }
        return (BaseRequest<T>) (BaseRequest) baseRequest;
    }

    /**
     * Handles four kinds of request. Byte-proto POST and GET become EncryptedBytesRequest, while a
     * plain PostRequest and every other type become EncryptedRequest. The final branch casts to
     * GetRequest, so only a GetRequest is expected there. Unlike buildJsonRequest, this method
     * never returns null, and it also sets the area code and result class.
     */
    public final <T> EncryptedRequest<T> buildProtoRequest(String reqTag, IRequest request, HashMap<String, String> extraHeader) {
        EncryptedRequest<T> baseRequest = null;
        // 方法 1 为 POST，0 为 GET
        if (request instanceof ByteProtoPostRequest) {
            baseRequest = (EncryptedRequest) new EncryptedBytesRequest(
                    1, request.getUrl());
            baseRequest.setEnableGzip(((ByteProtoPostRequest) request).gzip());
            NetRequestBody body = ((ByteProtoPostRequest) request).getRequestBody();
            if (body != null) {
                baseRequest.setRequestBody(body);
            }
        } else if (request instanceof ByteProtoGetRequest) {
            baseRequest = (EncryptedRequest) new EncryptedBytesRequest(
                    0, ((ByteProtoGetRequest) request).generateRequestBody());
            // Same cache-type mapping as in buildJsonRequest: 2 forces the cache, 3 forces the
            // network, and anything else uses the request's own strategy.
            int policy = request.getCacheType();
            if (policy == 2) {
                baseRequest.setCacheStragegy(CacheStrategy.FORCE_CACHE);
            } else if (policy == 3) {
                baseRequest.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
            } else {
                baseRequest.setCacheStragegy(((ByteProtoGetRequest) request).cacheStrategy());
            }
        } else if (request instanceof PostRequest) {
            baseRequest = new EncryptedRequest<>(
                    1, request.getUrl());
            baseRequest.setEnableGzip(((PostRequest) request).gzip());
            NetRequestBody body = ((PostRequest) request).getRequestBody();
            if (body != null) {
                baseRequest.setRequestBody(body);
            }
        } else {
            baseRequest = new EncryptedRequest<>(
                    0, ((GetRequest) request).generateRequestBody());
            int policy = request.getCacheType();
            if (policy == 2) {
                baseRequest.setCacheStragegy(CacheStrategy.FORCE_CACHE);
            } else if (policy == 3) {
                baseRequest.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
            } else {
                baseRequest.setCacheStragegy(((GetRequest) request).cacheStrategy());
            }
        }

        baseRequest.setCacheSaveTime(request.getCacheSaveTime());
        baseRequest.setTransferData(request.getTransferData());
        baseRequest.addExtCacheKey(request.getCacheKey());
        baseRequest.setAreaCode(request.getAreaCode());

        // Hands the request's declared DTO class to the built request as its result type, through
        // an unchecked cast.
        baseRequest.setResultClass((Class<T>) request.getResultDtoClass());

        // Same header selection as in buildJsonRequest: the plain key for GCM, the encrypted key
        // without a ticket, otherwise the session ticket.
        if (request.needEncrypt() && AppInfo.getInstance() != null) {
            if ("CLOUD_GCM_CIPHER".equals(AppInfo.getInstance().getCipherType())) {
                baseRequest.addHeader("X-Key", request.getEncryptKey());
            } else {
                if (TextUtils.isEmpty(AppInfo.getInstance().getSessionTicket())) {
                    baseRequest.addHeader("X-Key",
                            CryptoUtils.encrypt(request.getEncryptKey(), AppInfo.getInstance().getCipherKey()));
                } else {
                    baseRequest.addHeader("X-Session-Ticket", AppInfo.getInstance().getSessionTicket());
                }
            }

            baseRequest.setEncryptKey(request.getEncryptKey());
            baseRequest.setPublicKey(request.getPublicKey());
        }

        if (extraHeader != null) {
            for (Map.Entry<String, String> entry : extraHeader.entrySet()) {
                String value = entry.getValue();
                try {
                    value = URLEncoder.encode(entry.getValue(),"UTF-8");
                } catch (UnsupportedEncodingException ex){
                    ex.printStackTrace();
                }
                baseRequest.addHeader(entry.getKey(), value);
            }
        }
        if (reqTag != null) {
            baseRequest.setTag(reqTag);
        }
        baseRequest.setClientType(request.getClientType());
        if (request.isNeedSetVersion()) {
            baseRequest.setVersion(AppUtils.getVersionCode(context),
                    AppUtils.getVersionName(context));
        }
        return baseRequest;
    }

    public final Context getContext() {
        return context;
    }

    public final NetworkEngine getHttpEngine() {
        return httpEngine;
    }

    public <T> T sendRequest(BaseRequest<T> baseRequest) throws BaseDALException {
        // Defaults to attaching the app's version code and name before sending.
        return sendRequest(baseRequest, true);
    }

    public <T> T sendRequest(BaseRequest<T> baseRequest, boolean isNeedSetVersion)
            throws BaseDALException {
        if (isNeedSetVersion) {
            baseRequest.setVersion(AppUtils.getVersionCode(context), AppUtils.getVersionName(context));
        }
        // A new executor is created on every call, wired to the shared engine and to this client
        // as CacheFactory, so its own cache field is filled again through getCache(1) each time.
        RequestExecutor<T> baseNetworkClient =
                new RequestExecutor<>(httpEngine, this);
        return baseNetworkClient.getData(baseRequest);
    }

    public <T> T sendWithExtraHeaders(String reqTag, IRequest request, HashMap<String, String> extraHeader)
            throws BaseDALException {
        BaseRequest baseRequest = null;
        // Only the two JSON types go to buildJsonRequest, so its null return cannot reach
        // addHeader here; every other type goes to buildProtoRequest.
        if (request instanceof JsonPostRequest || request instanceof JsonGetRequest) {
            baseRequest = buildJsonRequest(reqTag, request, extraHeader);
        } else {
            baseRequest = buildProtoRequest(reqTag, request, extraHeader);
        }

        // Headers carried by the request itself are added after the built ones and, unlike the
        // extraHeader argument, without URL encoding.
        HashMap<String, String> map = request.getExtraHeader();
        if (map != null) {
            final Iterator<String> ite = request.getExtraHeader().keySet().iterator();
            while(ite.hasNext()) {
                String key = ite.next();
                baseRequest.addHeader(key, map.get(key));
            }
        }
        // The request's own isNeedSetVersion decides whether sendRequest sets the version once
        // more.
        return (T) sendRequest(baseRequest, request.isNeedSetVersion());
    }

    /**
     * 從緩存讀取數據
     */
    public <T> T getCachedData(BaseRequest<T> baseRequest) throws BaseDALException {
        // Reads only the type 1 cache and never the network, so a cache must be configured. The
        // version is set first, then the key is derived from the origin URL and the stored
        // response is parsed.
        baseRequest.setVersion(AppUtils.getVersionCode(context), AppUtils.getVersionName(context));
        NetworkCache networkCache = getCache(1);
        String cacheKey = baseRequest.getCacheKey(baseRequest.getOriginUrl());
        NetworkResponse response = (NetworkResponse) networkCache.get(cacheKey);
        return baseRequest.parseNetworkResponse(response);
    }

    /**
     * 從緩存讀取數據
     */
    public <T> T getCachedData(String reqTag, IRequest request, HashMap<String, String> extraHeader)
            throws BaseDALException {
        // Builds the request exactly as sendWithExtraHeaders does, including encryption headers,
        // but uses it only to derive the cache key and parse the cached entry.
        BaseRequest baseRequest = null;

        if (request instanceof JsonPostRequest || request instanceof JsonGetRequest) {
            baseRequest = buildJsonRequest(reqTag, request, extraHeader);
        } else {
            baseRequest = buildProtoRequest(reqTag, request, extraHeader);
        }

        NetworkCache networkCache = getCache(1);
        String cacheKey = baseRequest.getCacheKey(baseRequest.getOriginUrl());
        NetworkResponse response = (NetworkResponse) networkCache.get(cacheKey);
        return (T) baseRequest.parseNetworkResponse(response);
    }
}
