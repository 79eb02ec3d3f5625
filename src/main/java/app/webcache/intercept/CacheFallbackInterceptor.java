/*
 * Serves a WebView request from the network engine's cache and, on a hit, re-requests the same URL
 * from the network in the background. The cached response is used when it passes
 * WebCacheUtil.isCacheHit or when the request's referer passes UrlUtils.isOkntUrl, provided it is
 * non-null. Otherwise it returns null so the chain moves on to the next interceptor.
 */
package app.webcache.intercept;

import android.util.Log;
import android.webkit.WebResourceResponse;

import app.component2.ComponentManager;
import app.util6.Logger;
import app.util2.AppUtils;
import app.web.UrlUtils;
import app.web.WebCacheUtil;
import com.jalrovik.common.worker.BackgroundExecutor;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.request.TypedRequest;

import java.util.Map;

public class CacheFallbackInterceptor implements Interceptor<WebRequestInfo> {
    public static final String TAG = "h";
    /**
     * Builds the request on the caller's thread, then sends it on the executor from
     * getSerialExecutor; the response is discarded and any Throwable thrown inside the task is
     * only logged.
     */
    private void fetchInBackground(String url, Map<String, String> headers) {
        final TypedRequest request = WebCacheUtil.createRequest(url, headers);
        BackgroundExecutor.getSerialExecutor().execute(() -> {
            try {
                INetRequestEngine requestEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
                requestEngine.request(request);
            } catch (Throwable e) {
                Log.w(TAG, "H5Cache request form net err:" + e.getLocalizedMessage());
            }
        });
    }
    @Override
    public String getName() {
        return CacheFallbackInterceptor.class.getSimpleName();
    }
    @Override
    public WebResourceResponse intercept(Chain<WebRequestInfo> chain) {
        // The wrapped WebResourceRequest is required because its headers are forwarded to both the
        // cache request and the network request.
        if (chain == null || chain.getRequest() == null || chain.getRequest().getRequest() == null) {
            return null;
        }
        String url = chain.getRequest().getUrl();
        Map<String, String> headers = chain.getRequest().getRequest().getRequestHeaders();
        WebResourceResponse cacheResp = null;
        INetRequestEngine requestEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
        TypedRequest<WebResourceResponse> cacheRequest = WebCacheUtil.createRequest(url, headers);
        try {
            // A failed cache read is logged and leaves cacheResp null, which later falls through
            // to returning null even when the referer check passes.
            cacheResp = requestEngine.requestCache(cacheRequest);
        } catch (BaseDALException e) {
            Logger.error("OkWebViewClient", "getCacheWebResp:" + e.getMessage());
        }
        if (UrlUtils.isOkntUrl(chain.getRequest().getReferer()) || WebCacheUtil.isCacheHit(cacheResp)) {
            try {
                if (cacheResp != null) {
                    Logger.info("OkWebViewClient", "hit cache:" + url);
                    fetchInBackground(url, headers);
                    return cacheResp;
                }
                Logger.warn("OkWebViewClient", "no hit cache:" + cacheRequest.getUrl());
            } catch (Exception e) {
                Logger.error("OkWebViewClient", "getCacheWebResp:" + e.getMessage());
            }
        }
        return null;
    }
}
