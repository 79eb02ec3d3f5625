/*
 * Runs synchronous HTTP requests on OkHttp for the network layer: execute turns a NetRequestBase
 * into an OkHttp Request via buildRequest, sends it with a client picked by getClientByType, and
 * converts the result to a NetworkResponse. One client is built lazily per client type and cached
 * in clients. All clients share one disk cache, and each gets the interceptors, hostname verifier
 * and listeners registered on the engine before it was built. execute loops until it succeeds or
 * throws, retrying after a 4xx/5xx on a rewritten URL or when the request's retry handler accepts
 * a failure, and reports each attempt to NetMonitor. clearConnections drops the cached clients so
 * the next call rebuilds them.
 */
package com.nearme.network.engine.impl;

import net.syrovel.DeepSleepMonitor;
import net.syrovel.NetMonitor;
import net.syrovel.NetStateManager;
import net.syrovel.NetEventListener;
import net.syrovel.RequestRecord;

import app.util2.AppUtils;
import app.util2.NetworkUtils;

import app.addon.AddonRegistry;
import app.network.NetworkConverter;
import app.network.adapter.OkHttpAdapter;
import common.AppInfo;
import common.DebugFlags;
import app.util6.Logger;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.network.cache.CacheFactory;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.exception.CertificateValidityException;
import com.nearme.network.exception.ProxyCertificateException;
import com.nearme.network.exception.RedirectException;
import com.nearme.network.exception.RootCertificateNotExistException;
import com.nearme.network.internal.GzipRequestBody;
import com.nearme.network.internal.NetRequestBase;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.monitor.NetError;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import core.NetworkEngine;

public class OkHttpEngine implements NetworkEngine {

    /**
     * Minimum gap between HttpDNS refreshes triggered from execute: 60 * 1000 = 60000 ms.
     */
    public static final long updateIntervalMs = 60 * 1000;

    /**
     * Source-only int constants used as keys into clients; NFC also turns off OkHttp's retry on
     * connection failure.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientType {
        int OTHER = 0;
        int STAT = 1; // 统计类
        int H5 = 2; // H5页面
        int NFC = 3; // NFC请求
        int API = 4;
    }

    public final int maxRetries = 3;
    public HostnameVerifier hostnameVerifier;
    /**
     * Copy-on-write so execute can iterate the listeners while other threads add to them.
     */
    public List<RequestListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read only when a client is built; interceptors added later reach a type's client only after
     * clearConnections removes it.
     */
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    public final List<Interceptor> appInterceptors = new ArrayList<>();
    public CacheFactory cache;
    /**
     * Keyed by ClientType value; filled by getClientByType and emptied by clearConnections.
     */
    public ConcurrentHashMap<Integer, OkHttpClient> clients = new ConcurrentHashMap<>();
    /**
     * Time of the last HttpDNS refresh in ms; starting at 0 makes the first execute trigger a
     * refresh.
     */
    public AtomicLong lastCleanupTime = new AtomicLong(0);
    /**
     * Shared by every client and created once, on the first client build.
     */
    private Cache httpCache;

    public OkHttpEngine(CacheFactory cache) {
        this.cache = cache;
    }

    public OkHttpEngine() {

    }

    @Override
    public void clearAllConnections() {
        clearConnections(true);
    }

    @Override
    public void clearIdleConnections() {
        clearConnections(false);
    }

    @Override
    public void addListeners(List<RequestListener> listeners) {
        if (listeners != null) {
            this.listeners.addAll(listeners);
        }
    }

    /**
     * Synchronized so two threads asking for the same type cannot each build a client; a cached
     * client is returned as is, so settings changed after it was built do not apply to it.
     */
    @Override
    public synchronized OkHttpClient getClientByType(@ClientType int clientType) {
        OkHttpClient client = clients.get(clientType);
        if (client == null) {
            NetworkUtils.addListener(NetStateManager.getInstance());
            DeepSleepMonitor.getInstance().start();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect timeout 10 s, read and write 30 s; the pool keeps up to getPoolSize() idle
            // connections for 5 minutes each.
            builder.connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(getPoolSize(), 5, TimeUnit.MINUTES));
            if (httpCache == null) {
                // 10 * 1024 * 1024 = 10485760 bytes of disk cache in the app cache directory.
                httpCache = new Cache(AppUtils.getAppContext().getCacheDir(), 10 * 1024 * 1024);
            }
            builder.cache(httpCache);
            // NFC clients do not retry failed connections; all other types do.
            builder.retryOnConnectionFailure(clientType != ClientType.NFC);
            if (AddonRegistry.getHttpDns() != null && AddonRegistry.getHttpDns().getResolver() != null) {
                builder.dns(AddonRegistry.getHttpDns().getResolver());
            }
            // Read from the HTTPS_CHECK system property, default "true"; any value other than
            // "true" in any case gives false.
            DebugFlags.httpsCheckEnabled = Boolean.valueOf(System.getProperty("HTTPS_CHECK", "true"));
            builder.eventListenerFactory(NetEventListener.FACTORY);
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
            // OkHttpAdapter.configure is applied only when that flag is false.
            if (!DebugFlags.httpsCheckEnabled) {
                OkHttpAdapter.configure(builder);
            }
            // Network interceptors see each request OkHttp actually sends, while app interceptors
            // below run once per call.
            if (networkInterceptors.size() > 0) {
                for (Interceptor networkInterceptor : networkInterceptors) {
                    builder.addNetworkInterceptor(networkInterceptor);
                }
            }
            if (appInterceptors.size() > 0) {
                for (Interceptor appInterceptor : appInterceptors) {
                    builder.addInterceptor(appInterceptor);
                }
            }
            client = builder.build();
            clients.put(clientType, client);
        }
        return client;
    }

    @Override
    public void addListener(RequestListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public NetworkResponse execute(NetRequestBase req) throws BaseDALException {
        if (DebugFlags.logEnabled) {
            Log.i("network", "OkHttpEngine, execute: " + req.getUrl());
        }
        // 周期性刷新httpdns缓存
        try {
            // compareAndSet lets only one of several concurrent callers refresh per interval; a
            // failing refresh is swallowed so it cannot stop the request.
            long now = System.currentTimeMillis();
            long lastCleanup = lastCleanupTime.get();
            if ((now - lastCleanup >= updateIntervalMs) && lastCleanupTime.compareAndSet(lastCleanup, now)) {
                if (AddonRegistry.getHttpDns() != null) {
                    AddonRegistry.getHttpDns().refresh();
                }
            }
        } catch (Exception e) {
        }
        // Only methods 0, 1, 2 and 4 pass; these are the codes buildRequest handles.
        if (req == null || !isSupportedMethod(req.getMethod())) {
            throw new BaseDALException(new IllegalArgumentException("request cannot be null ! or current protocol is not support"));
        }
        OkHttpClient okHttpClient = getClientByType(req.getClientType());
        // onStart goes only to listeners whose shouldSkip returns true; the same test gates every
        // onResult below.
        if (listeners != null && !listeners.isEmpty()) {
            for (RequestListener listener : listeners) {
                if (listener.shouldSkip(req)) {
                    listener.onStart(req);
                }
            }
        }
        // The sequence id and current time go out as the rsq and ct headers; all four headers are
        // skipped for an empty URL or one that is just "http:" in any case.
        long reqId = NetMonitor.assignRequestSeq(req);
        long ct = System.currentTimeMillis();
        if (!TextUtils.isEmpty(req.getUrl()) && !req.getUrl().toLowerCase().equals("http:")) {
            req.getRequestHeader().put("rsq", "" + reqId);
            req.getRequestHeader().put("ct", ct + "");
            req.getRequestHeader().put("appid", AppInfo.getAppId());
            req.getRequestHeader().put("appversion", AppInfo.getAppVersion());
        }
        // Collects one RequestRecord per monitored attempt; updateNetMonitor appends to it.
        ArrayList<RequestRecord> requestItemList = new ArrayList<>();
        int retryCount = 0;
        boolean isMonitored = false;
        NetworkResponse response = null;
        // Each pass is one attempt; the loop leaves only by break on success or by a thrown
        // exception.
        while (true) {
            Request request = null;
            try {
                // Rebuilt every pass because the 4xx/5xx branch below can change req's URL.
                Request.Builder builder = buildRequest(req);
                request = builder.build();
                NetMonitor.track(request, req);
                // Exposes the attempt number, 0 for the first, through req's extras.
                req.getExtras().put("REQUEST_RETRY_COUNT", String.valueOf(retryCount));
                // Whether the request is monitored is decided on the first attempt and reused by
                // later ones.
                if (retryCount > 0) {
                    // 复用此url被分配到的HttpDNS IP
                    req.getExtras().remove("extHttpDnsIp");
                } else {
                    isMonitored = NetMonitor.isMonitored(request);
                }
                Response rsp = okHttpClient.newCall(request).execute();
                reportResponse(rsp);
                // A 4xx/5xx on a URL that differs from the origin URL, ignoring case, is retried
                // against the origin URL; e.g. a 503 from a rewritten host resets the URL, and on
                // the next pass the URLs match, so any status is accepted.
                if (!req.getUrl().equalsIgnoreCase(req.getOriginUrl()) && rsp.code() >= 400
                        && (rsp.code() <= 599)) {
                    Logger.debug("network", "orgUrl not equal originUrl");
                    req.setUrl(req.getOriginUrl());
                    retryCount = NetMonitor.getRetryCount(request) + 1;
                    updateNetMonitor(isMonitored, request, reqId, true, null, requestItemList);
                    // Closing releases the connection back to the pool before the next attempt.
                    rsp.close();
                    continue;
                }
                response = NetworkConverter.toNetworkResponse(rsp);
                if (listeners != null && !listeners.isEmpty()) {
                    for (RequestListener listener : listeners) {
                        if (listener.shouldSkip(req)) {
                            listener.onResult(req, response, null);
                        }
                    }
                }
                if (DebugFlags.logEnabled) {
                    Logger.info("network", "OkHttpEngine, execute end, originUrl: " + req.getOriginUrl()
                            + ", url: " + req.getUrl() + ", code: " + response.getCode());
                }
                updateNetMonitor(isMonitored, request, reqId, true, null, requestItemList);
                response.setTransferData(req.getTransferData());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                updateNetMonitor(isMonitored, request, reqId, false, e, requestItemList);
                // 异常归集
                Throwable error = e;
                // Walks to the innermost cause; e.g. an IOException wrapping a certificate
                // exception yields the certificate exception.
                while (error.getCause() != null) {
                    error = error.getCause();
                }

                Logger.info("network", "Exception cause: " + error);

                String redirectUrl = "";
                // Certificate errors are never retried: listeners get onResult and the root cause
                // itself is thrown.
                if (error instanceof CertificateValidityException
                        || error instanceof RootCertificateNotExistException
                        || error instanceof ProxyCertificateException) {
                    if (listeners != null && !listeners.isEmpty()) {
                        for (RequestListener listener : listeners) {
                            if (listener.shouldSkip(req)) {
                                listener.onResult(req, response, (BaseDALException) error);
                            }
                        }
                    }
                    throw (BaseDALException) error;
                } else {
                    // Other failures go to the retry handler; if it returns normally the loop runs
                    // again with a higher retry count, and if it throws or none is set, listeners
                    // get onResult and the exception propagates.
                    try {
                        retryRequest(req, TextUtils.isEmpty(redirectUrl)
                                ? new BaseDALException(e)
                                : new RedirectException(redirectUrl, e));
                        retryCount = NetMonitor.getRetryCount(request) + 1;
                    } catch (Exception e1) {
                        if (listeners != null && !listeners.isEmpty()) {
                            for (RequestListener listener : listeners) {
                                if (listener.shouldSkip(req)) {
                                    listener.onResult(req, response, e1);
                                }
                            }
                        }
                        throw e1;
                    }
                }
            }
        }
        return response;
    }

    /**
     * Throws the given exception when req has no retry handler; otherwise the handler decides, and
     * a normal return makes execute try again.
     */
    public final void retryRequest(NetRequestBase req, BaseDALException exception) throws BaseDALException {
        if (req.getRetryHandler() == null) {
            throw exception;
        }
        req.getRetryHandler().handleFailure(req, exception);
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return getClientByType(ClientType.OTHER);
    }

    /**
     * Copies req into an OkHttp builder: the URL, the tag only when a host header exists, and
     * every header whose name and value are both non-empty.
     */
    public final Request.Builder buildRequest(NetRequestBase req)
            throws IOException {
        Request.Builder builder = new Request.Builder().url(req.getUrl());
        if (req.getRequestHeader() != null && req.getRequestHeader().get("host") != null) {
            builder.tag(req.getTag());
        }
        for (Map.Entry<String, String> entry : req.getRequestHeader().entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        NetRequestBody requestBody = req.getRequestBody();
        // Gzip wraps the body and adds the Content-Encoding header after the headers copied from
        // req.
        if (req.getRequestBody() != null && req.isNeedGzip()) {
            builder.addHeader("Content-Encoding", "gzip");
            requestBody = new GzipRequestBody(req.getRequestBody());
        }
        // Method codes: 0 GET, 1 POST, 2 PUT, 4 HEAD; GET and HEAD send no body even when one is
        // set.
        if (req.getMethod() == 0) {
            builder.get();
        } else {
            if (req.getMethod() == 4) {
                builder.head();
                return builder;
            }
            if (req.getMethod() == 1) {
                builder.post(NetworkConverter.toRequestBody(requestBody));
                return builder;
            }
            if (req.getMethod() == 2) {
                builder.put(NetworkConverter.toRequestBody(requestBody));
            }
        }
        return builder;
    }


    /**
     * Must match the codes handled in buildRequest; execute rejects anything else with a
     * BaseDALException.
     */
    public boolean isSupportedMethod(int method) {
        return method == 0 || method == 1 || method == 2 || method == 4;
    }

    /**
     * Runs on a new thread so the caller does not wait for cancelling and eviction; with
     * cancelCalls true, in-flight calls are cancelled as well.
     */
    public void clearConnections(boolean cancelCalls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<Integer> it;
                if (clients != null && !clients.isEmpty()) {
                    it = clients.keySet().iterator();
                    while (it.hasNext()) {
                        int type = it.next();
                        OkHttpClient client = clients.get(type);
                        if (client != null) {
                            if (cancelCalls) {
                                client.dispatcher().cancelAll();
                            }
                            client.connectionPool().evictAll();
                        }
                    }
                    // Emptying the map makes getClientByType build fresh clients, which pick up
                    // interceptor or verifier changes made since.
                    clients.clear();
                }
                NetMonitor.monitoredRequests.clear();
            }
        }).start();
    }

    /**
     * Reads OKHTTP_POOL_SIZE, default "5"; a value that does not parse as an int, e.g. "abc",
     * falls back to 5.
     */
    public final int getPoolSize() {
        String sysPoolSize = System.getProperty("OKHTTP_POOL_SIZE", "5");
        int poolSize;
        try {
            poolSize = Integer.parseInt(sysPoolSize);
        } catch (Exception e) {
            poolSize = 5;
        }
        return poolSize;
    }

    /**
     * Passes every raw response to HttpDNS when it is present, including responses that execute
     * then retries.
     */
    public final void reportResponse(Response response) {
        if (AddonRegistry.getHttpDns() != null) {
            AddonRegistry.getHttpDns().setConfig(response);
        }
    }


    /**
     * The first flag is execute's isMonitored; when it is false, or when the request was never
     * built, nothing is recorded. Otherwise the record's success becomes 1 or -1 and its originUrl
     * field takes NetError's result for originError.
     */
    public final void updateNetMonitor(boolean success, Request request, long reqId, boolean reqSuc, Exception originError, ArrayList<RequestRecord> requestItemList) {
        if (!success) {
            return;
        }
        if (request == null || requestItemList == null) {
            return;
        }
        RequestRecord item = NetMonitor.getRecord(request);
        if (item != null) {
            item.success = reqSuc ? 1 : -1;
            item.originUrl = NetError.getErrorFromException(originError, false);
            requestItemList.add(item);
        } else {
            Logger.warn("NetMonitor", "updateNetMonitorData fail, item is null, " + reqId, false);
        }
    }

    /**
     * Takes effect only for clients built after this call.
     */
    @Override
    public void registerAppInterceptor(Interceptor interceptor) {
        appInterceptors.add(interceptor);
    }

    @Override
    public void registerNetworkInterceptor(Interceptor interceptor) {
        networkInterceptors.add(interceptor);
    }

    /**
     * Applies only to clients built after this call.
     */
    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }
}
