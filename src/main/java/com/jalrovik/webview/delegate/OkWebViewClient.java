/*
 * Intercepts WebView resource loads and decides, for each non-POST request, whether the client
 * serves it itself or lets the WebView fetch it. shouldInterceptRequest checks three things in
 * turn: business-API lists, the global proxy switch and the per-page control mode from
 * ResourceControl. It then calls proxyResource, which gates on a JS-permission check before
 * fetchResource. fetchResource tries five sources in order: direct-output cache, offline provider,
 * network cache, preset resource and live network. Each hit tags the response with a cwa-Type
 * header and, when the resource is the page itself, notifies resourceListener. Subclasses supply
 * the page URL through getHtmlUrl. The static business-API map is shared by all instances.
 */
package com.jalrovik.webview.delegate;

import control.ResourceControl;

import app.util2.AppUtils;

import service.ServiceLocator;

import config.ConfigProvider;

import config.ConfigStore;

import app.webview2.WebLogger;

import app.web.WebCacheUtil;
import app.web.UrlUtils;

import app.component2.ComponentManager;

import app.statistics.StatisticsReporter;

import offline.OfflineManager;

import webview.cache.WebResourceUtils;
import webview.cache.ResourceInterceptor;

import app.image.WebResourceHook;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrovik.common.worker.BackgroundExecutor;
import com.jalrovik.jsbridge.JsCallMethodCheck;
import com.jalrovik.jsbridge.JsMethodInfo;
import com.jalrovik.jsbridge.JsApiLookup;
import com.jalrovik.webview.web.TimeoutCheckWebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.exception.BaseDALException;
import com.pririvan.webview.tool.DisconnectTool;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OkWebViewClient extends WebViewClient {
    public static final String CACHE_CONTROL_HEADER = "Cache-Control";
    public static final String CWA_TYPE_HEADER = "cwa-Type";
    public static final String TEXT_HTML_MIME = "text/html";
    public static final String HTML_URL_LABEL = ", htmlUrl ";
    public static final String ERROR_LABEL = ", error ";
    public static final String ONLINE_TYPE = "online";
    /**
     * Method id of the JS API "useNativeCacheResource"; it stays 0 if that API is not registered.
     * proxyResource passes it to JsCallMethodCheck to ask whether the page may use native caching.
     */
    public int useNativeCache;
    /**
     * ConfigStore key whose value is a JSON object mapping host to path, parsed on every
     * isBusinessApi call.
     */
    public static final String BUSINESS_API_CONFIG_KEY = "key_business_api_0724";
    /**
     * Host-to-path pairs shared across all instances; because the host is the key, each host keeps
     * one path and a later putAll overwrites it. All reads and writes lock on the map itself.
     */
    public static final Map<String, String> LOCAL_BUSINESS_APIS = new HashMap<>();
    /**
     * Receives the source type ("direct", "offline", "netCache", "preload", "online") only for
     * requests whose URL equals the page URL.
     */
    public TimeoutCheckWebView.OnUrlListener resourceListener;
    /**
     * Told the page URL once the page document itself has been fetched from the live network.
     */
    public TimeoutCheckWebView.OnPageUrlListener startNetRequestListener;


    /**
     * Each new instance merges the CONFIG_URL provider's map into the shared static map, so
     * entries accumulate and are never removed.
     */
    public OkWebViewClient() {
        JsMethodInfo method = JsApiLookup.getInstance().getApiInfo("useNativeCacheResource");
        if (method != null) {
            useNativeCache = method.getMethodId();
        }
        ConfigProvider configProvider = (ConfigProvider) ServiceLocator.getInstance().getService("CONFIG_URL");
        if (configProvider != null) {
            Map<String, String> map = configProvider.getConfigMap();
            if (map != null && !map.isEmpty()) {
                synchronized (LOCAL_BUSINESS_APIS) {
                    LOCAL_BUSINESS_APIS.putAll(map);
                }
            }
        }
    }

    /**
     * The base class returns an empty string. Subclasses override it to supply the page URL that
     * every intercept decision and listener check compares against.
     */
    public String getHtmlUrl() {
        return "";
    }

    public String getFallbackUrl() {
        return "";
    }

    /**
     * Strips entity headers through WebCacheUtil, then tags the response with the source type. The
     * default max-age is 30 × 86400 = 2592000 seconds. Only the two spellings "Cache-Control" and
     * "cache-control" are checked, so a header in other casing still gets the default added. A
     * null header map is replaced, so setResponseHeaders always receives a map.
     */
    public final void addCustomHeaders(String htmlUrl, String resUrl, WebResourceResponse resp, String cwaType) {
        Map<String, String> headers = resp.getResponseHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        WebCacheUtil.stripEntityHeaders(resp.getMimeType(), headers);
        headers.put(CWA_TYPE_HEADER, cwaType);
        String cacheControlValue = "";
        //非HTML且没有缓存控制时,默认缓存30天
        String mimeType = resp.getMimeType();
        if (!headers.containsKey(CACHE_CONTROL_HEADER) && !headers.containsKey("cache-control") && (!TextUtils.equals(OkWebViewClient.TEXT_HTML_MIME, mimeType)) ) {
            cacheControlValue = " max-age=2592000";
            headers.put(CACHE_CONTROL_HEADER, cacheControlValue);
        }
        resp.setResponseHeaders(headers);
    }

    /**
     * Refreshes a resource in the background after a cached or preset copy was served. The serial
     * executor runs refreshes one at a time, the returned response is discarded, and failures are
     * only logged.
     */
    public final void requestResourceAsync(final com.nearme.network.request.TypedRequest<WebResourceResponse> request) {
        BackgroundExecutor.getSerialExecutor().execute(() -> {
            INetRequestEngine netRequestEngine = null;
            try {
                netRequestEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
                netRequestEngine.request(request);
            } catch (Throwable e) {
                WebLogger.logError("WebClientRequest", "请求网络资源异常2, url " + request.getUrl() + ERROR_LABEL + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns the first source that yields a response, or whatever the network-cache lookup gave
     * (possibly null) if the live request fails.
     */
    public final WebResourceResponse fetchResource(String htmlUrl, String resUrl, Map<String, String> headers) {
        WebLogger.logError("WebClientRequest", "interceptRequest:url=" + resUrl);
        WebResourceResponse resourceResponse = null;
        //-------------------直出资源------------------------------
        DisconnectTool.CacheEntry cacheEntry = DisconnectTool.getOfflineCache(resUrl);
        // A direct-output entry counts only when its field b is non-empty and WebResourceUtils can
        // build a response from it.
        if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.b)) {
            resourceResponse = WebResourceUtils.loadDirectHtml(resUrl, cacheEntry);
            if (resourceResponse != null) {
                addCustomHeaders(htmlUrl, resUrl, resourceResponse, "direct");
                notifyResourceListener(htmlUrl, resUrl, "direct");
                WebLogger.logInfo("WebClientRequest", "命中直出资源, url " + resUrl + ", cacheHtmlPath " + cacheEntry.b);
                return resourceResponse;
            }
        }
        //离线资源
        if (OfflineManager.instance.getProvider() != null) {
            resourceResponse = OfflineManager.instance.getProvider().getResponse(htmlUrl, resUrl, headers);
            if (resourceResponse != null) {
                addCustomHeaders(htmlUrl, resUrl, resourceResponse, "offline");
                notifyResourceListener(htmlUrl, resUrl, "offline");
                Map<String, String> respHeaders = resourceResponse.getResponseHeaders();
                if (respHeaders != null) {
                    // Only the host is compared, so a page on a.com loading offline script from
                    // b.com gets Access-Control-Allow-Origin "*", while same-host resources are
                    // left unchanged.
                    if (isCrossOrigin(htmlUrl, resUrl)) {
                        respHeaders.put("Access-Control-Allow-Origin", "*");
                    }
                }
                WebLogger.logInfo("WebClientRequest", "命中离线资源, url " + resUrl);
                return resourceResponse;
            }
        }
        final INetRequestEngine netRequestEngine = (INetRequestEngine)
                ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
        final com.nearme.network.request.TypedRequest<WebResourceResponse> request = WebCacheUtil.createRequest(resUrl, headers);
        //网络缓存
        WebResourceResponse response = null;
        try {
            // A failed cache lookup leaves response null, and fetchResource carries on to later
            // sources.
            response = netRequestEngine.requestCache(request);
        } catch (BaseDALException | RuntimeException e) {
            WebLogger.logError("WebClientRequest", "查找网络缓存过程异常1, url "
                    + resUrl + ERROR_LABEL + e.getLocalizedMessage());
        }
        // When the page URL passes UrlUtils.isOkntUrl, any cached response is served even if
        // WebCacheUtil.isCacheHit rejects it.
        boolean isOkNetUrl = UrlUtils.isOkntUrl(getHtmlUrl());
        if (isOkNetUrl || WebCacheUtil.isCacheHit(response)) {
            try {
                if (response != null) {
                    addCustomHeaders(htmlUrl, resUrl, response, ONLINE_TYPE);
                    notifyResourceListener(htmlUrl, resUrl, "netCache");
                    // The cached copy is returned immediately while the same request refreshes it
                    // in the background.
                    requestResourceAsync(request);
                    WebLogger.logInfo("WebClientRequest", "命中网络缓存, url " + resUrl);
                    return response;
                } else {
                    WebLogger.logInfo("WebClientRequest", "未命中网络缓存, 继续下一个流程获取资源, url " + resUrl);
                }
            } catch (Throwable e) {
                WebLogger.logError("WebClientRequest", "查找网络缓存过程异常2, url "
                        + resUrl + ERROR_LABEL + e.getLocalizedMessage());
            }
        }
        //预置资源
        resourceResponse = ResourceInterceptor.interceptByConfig(resUrl);
        if (resourceResponse != null) {
            addCustomHeaders(htmlUrl, resUrl, resourceResponse, "preload");
            notifyResourceListener(htmlUrl, resUrl, "preload");
            requestResourceAsync(request);
            WebLogger.logInfo("WebClientRequest", "命中预置资源, url " + resUrl);
            return resourceResponse;
        }
        //请求网络资源,失败时返回已查到的网络缓存
        try {
            // If this throws, response keeps the network-cache result found above, which becomes
            // the return value.
            response = netRequestEngine.request(request);
            addCustomHeaders(htmlUrl, resUrl, response, ONLINE_TYPE);
            notifyResourceListener(htmlUrl, resUrl, ONLINE_TYPE);
            // Fires only when the page document itself came from the network, not for
            // sub-resources.
            if (TextUtils.equals(htmlUrl, resUrl) && startNetRequestListener != null) {
                startNetRequestListener.onPageUrl(htmlUrl);
            }
        } catch (Throwable e) {
            WebLogger.logError("WebClientRequest", "请求网络资源异常1, url "
                    + resUrl + ERROR_LABEL + e.getMessage());
        }
        WebLogger.logInfo("WebClientRequest", "命中网络资源, url " + request.getUrl());
        return response;
    }

    /**
     * The page proceeds to fetchResource either when isMainReq is true, or when the resource is
     * loadable (or is the page itself) and the page may invoke the native-cache method. For
     * example, with isMainReq false, an image on a page lacking that permission returns null, and
     * the caller falls back to the WebView.
     */
    public final WebResourceResponse proxyResource(String htmlUrl, String resUrl, Map<String, String> headers, boolean isMainReq) {
        boolean useNative = JsCallMethodCheck.getInstance().isInvokeNativeMethod(htmlUrl, useNativeCache);
        boolean isLoadImgInHtml = UrlUtils.isLoadableUrl(resUrl) || htmlUrl.equalsIgnoreCase(resUrl);
        if ((isLoadImgInHtml && useNative) || isMainReq) {
            WebLogger.logInfo("WebClientRequest", "开始处理资源代理, resUrl " + resUrl);
            WebResourceResponse response = fetchResource(htmlUrl, resUrl, headers);
            if (response != null) {
                WebLogger.logInfo("WebClientRequest", "客户端代理成功, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                return response;
            }
            WebLogger.logError("WebClientRequest", "客户端代理失败, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
        }
        return null;
    }

    public boolean isCrossOrigin(final String htmlUrl, final String resUrl) {
        Uri uri1 = Uri.parse(htmlUrl);
        Uri uri2 = Uri.parse(resUrl);
        return !TextUtils.equals(uri1.getHost(), uri2.getHost());
    }

    public final boolean isBusinessApi(final String url) {
        try {
            URI uri = URI.create(url);
            synchronized (LOCAL_BUSINESS_APIS) {
                for (Map.Entry<String, String> stringStringEntry : LOCAL_BUSINESS_APIS.entrySet()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) stringStringEntry;
                    String host = entry.getKey();
                    String path = entry.getValue();
                    if (TextUtils.equals(host, uri.getHost()) && TextUtils.equals(path, uri.getPath())) {
                        WebLogger.logInfo("WebClientRequest", "isBusinessApi: found in local ");
                        return true;
                    }
                }
            }
            //从configx中获取业务接口配置,命中的请求不走资源代理
            String apis = ConfigStore.getString(AppUtils.getAppContext(), BUSINESS_API_CONFIG_KEY, "");
            // An absent or empty config means only the static map can mark a URL as a business
            // API.
            if (TextUtils.isEmpty(apis)) return false;
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {
                // empty implementation
            }.getType();
            Map<String, String> configMap = gson.fromJson(apis, type);
            if (configMap != null && !configMap.isEmpty()) {
                Set<Map.Entry<String, String>> entries = configMap.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String host = entry.getKey();
                    String path = entry.getValue();
                    if (TextUtils.equals(host, uri.getHost()) && TextUtils.equals(path, uri.getPath())) {
                        WebLogger.logInfo("WebClientRequest", "isBusinessApi: found in configX ");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            WebLogger.logInfo("WebClientRequest", "isBusinessApi: error = " + e.getMessage());
        }
        return false;
    }

    /**
     * Fires only when the resource is the page itself, so sub-resource sources are never reported.
     */
    public final void notifyResourceListener(final String htmlUrl, final String resUrl, final String type) {
        if (TextUtils.equals(htmlUrl, resUrl) && resourceListener != null) {
            resourceListener.onUrl(type);
        }
    }

    public void setOnStartNetRequestListener(TimeoutCheckWebView.OnPageUrlListener listener) {
        this.startNetRequestListener = listener;
    }

    public void setResourceListener(TimeoutCheckWebView.OnUrlListener listener) {
        this.resourceListener = listener;
    }

    /**
     * Null and POST requests skip all proxy logic and go straight to WebResourceHook. Business
     * APIs bypass both the proxy and WebResourceHook.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response;
        if (request != null && !"POST".equalsIgnoreCase(request.getMethod())) {
            String htmlUrl = getHtmlUrl();
            String resUrl = request.getUrl().toString();
            if (isBusinessApi(resUrl)) {
                WebLogger.logInfo("WebClientRequest", "业务接口不做资源代理, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                return super.shouldInterceptRequest(view, request);
            }
            //---------------资源代理总开关------------
            if (!ResourceControl.getInstance().isProxyEnabled(htmlUrl)) {
                notifyResourceListener(htmlUrl, resUrl, ONLINE_TYPE);
                WebLogger.logInfo("WebClientRequest", "强制关闭客户端资源代理, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                ResourceControl.getInstance().forceDisableProxy(htmlUrl, resUrl);
                return super.shouldInterceptRequest(view, request);
            }
            //---------------------根据页面加载管控结果处理------------
            int controlMode = ResourceControl.getInstance().getControlMode(htmlUrl);
            // Only main-frame requests with a mode other than -1 are reported, so each page load
            // is counted once.
            if (request.isForMainFrame() && controlMode != -1) {
                new StatisticsReporter().reportAction(htmlUrl, controlMode);
            }
            WebLogger.logInfo("WebClientRequest", "获取资源管控:" + controlMode + ", resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
            //-------------1关闭-----------------------------
            if (controlMode == 1) {
                notifyResourceListener(htmlUrl, resUrl, ONLINE_TYPE);
                WebLogger.logInfo("WebClientRequest", "当前页面管控规则为：强制关闭资源代理, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                // Mode 1 lets the WebView load the request and records it through
                // forceEnableProxy.
                ResourceControl.getInstance().forceEnableProxy(htmlUrl, resUrl);
                return super.shouldInterceptRequest(view, request);
            }
            //-------------2启用-----------------------------
            if (controlMode == 2) {
                WebLogger.logInfo("WebClientRequest", "当前页面管控规则为：强制启用资源代理, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                // Passing isMainReq true skips proxyResource's permission and loadable-URL checks.
                // If this returns null, control falls through to the requiresClientProxy check
                // below and may try again with isMainReq false.
                response = proxyResource(htmlUrl, resUrl, request.getRequestHeaders(), true);
                if (response != null) {
                    return response;
                }
            }
            //--------------3仅禁用HTML-----------------------------
            if (controlMode == 3) {
                WebLogger.logInfo("WebClientRequest", "当前页面管控规则为：仅HTML禁用资源代理, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                // Mode 3 hands only the main document to the WebView; sub-resources still go
                // through the proxy.
                if (request.isForMainFrame()) {
                    WebLogger.logInfo("WebClientRequest", "仅HTML禁用资源代理, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                    ResourceControl.getInstance().forceEnableProxy(htmlUrl, resUrl);
                    return super.shouldInterceptRequest(view, request);
                } else {
                    response = proxyResource(htmlUrl, resUrl, request.getRequestHeaders(), false);
                    if (response != null) {
                        return response;
                    }
                }
            }
            // Both the page URL and the resource URL must require client proxying. If they do but
            // the proxy returns null, control reaches WebResourceHook below instead of returning
            // early.
            if (ResourceControl.getInstance().requiresClientProxy(htmlUrl) && ResourceControl.getInstance().requiresClientProxy(resUrl)) {
                response = proxyResource(htmlUrl, resUrl, request.getRequestHeaders(), false);
                if (response != null) {
                    return response;
                }
            } else {
                notifyResourceListener(htmlUrl, resUrl, ONLINE_TYPE);
                WebLogger.logInfo("WebClientRequest", "不需要客户端代理, resUrl " + resUrl + HTML_URL_LABEL + htmlUrl);
                // The WebView loads the request, and ResourceControl records the skipped proxy
                // through disableProxy.
                ResourceControl.getInstance().disableProxy(htmlUrl, resUrl);
                return super.shouldInterceptRequest(view, request);
            }
        }
        // Reached for null or POST requests, and when the proxy attempt in the requiresClientProxy
        // branch yields nothing.
        response = WebResourceHook.shouldIntercept(view, request);
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }
}
