/*
 * Adapts a NetworkClient to the INetRequestEngine and Component interfaces. Synchronous request
 * and execute calls forward to the client, and interceptors and OkHttp access go through its HTTP
 * engine. The configuration setters write static state in AppInfo and ProtostuffCodec, so they
 * affect the whole process rather than this instance. The callback form of request wraps the
 * request in a RequestTransaction scheduled at high priority. init does nothing and isInitialed
 * always returns true, so the engine can be used right after construction.
 */
package app.network2;

import app.cache3.Cache;
import app.cache3.CacheManagerApi;
import app.component2.Component;
import app.network5.NetworkClient;
import app.util2.AppUtils;
import common.AppInfo;
import serialization.ProtostuffCodec;

import android.content.Context;

import com.nearme.network.INetRequestEngine;
import com.nearme.network.cache.NetworkCache;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;

import dispatch.Tagged;
import com.nearme.transaction.ResultCallback;

import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * <p>Describe: netengine</p>
 */
public class NetEngine implements Component, INetRequestEngine {

    public final NetworkClient engine;

    public NetEngine(NetworkClient engine) {
        this.engine = engine;
    }


    /**
     * A mutable static that wrapCache reads when it is called, so changing it affects only caches
     * wrapped afterwards.
     */
    public static String OFFLINE_TAG = "offline";


    /**
     * The Cache is looked up once here, and the returned NetworkCache sends every later call to
     * that same instance.
     */
    public static NetworkCache wrapCache(CacheManagerApi cacheManager) {
        final Cache cache = cacheManager.getCacheWithDefaults(OFFLINE_TAG);
        return new NetworkCache() {
            @Override
            public <K> void update(K key, K value, int time) {
                // The time argument becomes the entry's TTL. Key and value share type K, as the
                // interface declares.
                cache.putWithTtl(key, value, time);
            }

            @Override
            public <K,V> V get(K key) {
                // Unchecked cast: the caller chooses V, and a mismatched stored type fails with
                // ClassCastException where the value is used.
                return (V)cache.get(key);
            }

            @Override
            public <K,V> void put(K key, V value) {
                cache.put(key, value);
            }
        };
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isInitialed() {
        return true;
    }

    @Override
    public void destroy() {
        // Cancels the client's pending requests only. isInitialed still reports true afterwards.
        engine.cancelAll();
    }

    @Override
    public String getName() {
        return "netengine";
    }


    @Override
    public OkHttpClient getOkHttpClient() {
        return this.engine.getHttpEngine().getOkHttpClient();
    }

    @Override
    public void registerNetworkInterceptor(Interceptor interceptor) {
        engine.getHttpEngine().registerNetworkInterceptor(interceptor);
    }

    @Override
    public void registerAppInterceptor(Interceptor interceptor) {
        engine.getHttpEngine().registerAppInterceptor(interceptor);
    }

    @Override
    public void registerRequestInterceptor(RequestListener listener) {
        engine.addRequestInterceptor(listener);
    }


    @Override
    public void setAppId(String appId) {
    	AppInfo.setAppId(appId);
    }

    @Override
    public void setAppVersion(String appVersion) {
    	AppInfo.setAppVersion(appVersion);
    }

    @Override
    public void setDeserializeWithJson(boolean enable) {
    	// Sets both the codec flag and the AppInfo flag, so the choice applies process-wide.
    	ProtostuffCodec.nonFinalPojosEnabled = enable;
        AppInfo.setDeserializeWithJson(enable);
    }

    @Override
    public void setNeedHttpDns(boolean need) {
    	AppInfo.setNeedHttpDns(need);
    }

    @Override
    public void setNeedPublicDns(boolean need) {
    	AppInfo.setNeedPublicDns(need);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        engine.setHostnameVerifier(hostnameVerifier);
    }

    @Override
    public NetworkResponse execute(NetRequestBase netRequest) throws BaseDALException {
        return engine.execute(netRequest);
    }

    /**
     * A null tagged sends the request with a null tag.
     */
    @Override
    public  <T> T request(Tagged tagged, IRequest request,HashMap<String, String> headers) throws BaseDALException {
        return this.engine.sendWithExtraHeaders(tagged != null?tagged.getTag():null, request, headers);
    }

    @Override
    public <T> T requestCache(Tagged tagged, IRequest request, HashMap<String, String> headers) throws BaseDALException {
        // Derives the tag the same way as request, null for a null tagged, but reads through
        // getCachedData.
        return this.engine.getCachedData(tagged != null?tagged.getTag():null, request, headers);
    }


    @Override
    public <T> T request(BaseRequest<T> request) throws BaseDALException {
        return this.engine.sendRequest(request);
    }

    @Override
    public <T> T requestCache(BaseRequest<T> request) throws BaseDALException {
        return this.engine.getCachedData(request);
    }

    @Override
    public <T> void request(BaseRequest<T> request, ResultCallback<T> callback) {
        // Stamps the app version code and name from the client's context before the request is
        // queued.
        request.setVersion(AppUtils.getVersionCode(engine.getContext()), AppUtils.getVersionName(engine.getContext()));
        // The NetworkClient is passed as the CacheFactory, while its HTTP engine serves as the
        // transport.
        BaseTransaction transaction = new RequestTransaction<>(request, engine.getHttpEngine(), this.engine, BaseTransaction.Priority.HIGH);
        transaction.setListener(callback);
        // The transaction carries the request's own tag rather than one taken from a Tagged.
        transaction.setTag(request.getTag());
        // Returns at once. The outcome reaches the callback through notifyResult or notifyFailure
        // in RequestTransaction.execute.
        transaction.scheduleHigh();
    }


}
