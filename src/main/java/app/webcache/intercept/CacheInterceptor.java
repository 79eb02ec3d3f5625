/*
 * Answers a WebView request with a resource from ResourceInterceptor.interceptByConfig, looked up
 * by URL only, and then fires a background network request for the same URL with the original
 * headers. Returns null when there is no configured resource or the request lacks its
 * WebResourceRequest, letting the chain try later interceptors.
 */
package app.webcache.intercept;

import android.webkit.WebResourceResponse;

import app.component2.ComponentManager;
import app.util6.Logger;
import app.util2.AppUtils;
import app.web.WebCacheUtil;
import com.jalrovik.common.worker.BackgroundExecutor;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.request.TypedRequest;
import webview.cache.ResourceInterceptor;

import java.util.Map;

public class CacheInterceptor implements Interceptor<WebRequestInfo> {
    public static final String TAG = "c";
    @Override
    public String getName() {
        return CacheInterceptor.class.getSimpleName();
    }
    @Override
    public WebResourceResponse intercept(Chain<WebRequestInfo> chain) {
        // Headers come from the wrapped WebResourceRequest, so a request without one is skipped.
        if (chain == null || chain.getRequest() == null || chain.getRequest().getRequest() == null) {
            return null;
        }
        String url = chain.getRequest().getUrl();
        Map<String, String> headers = chain.getRequest().getRequest().getRequestHeaders();
        WebResourceResponse response = ResourceInterceptor.interceptByConfig(url);
        if (response != null) {
            // serve the configured resource and refresh it from the network in the background
            requestFromNetwork(url, headers);
            return response;
        }
        return null;
    }
    /**
     * Builds the request before queuing it on the serial executor; the task looks up the net
     * engine itself, discards the result, and logs any Exception it throws.
     */
    public final void requestFromNetwork(String url, Map<String, String> headers) {
        final TypedRequest request = WebCacheUtil.createRequest(url, headers);
        BackgroundExecutor.getSerialExecutor().execute(() -> {
            try {
                INetRequestEngine requestEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
                requestEngine.request(request);
            } catch (Exception e) {
                Logger.error(TAG, "H5Cache request form net err:" + e.getLocalizedMessage());
            }
        });
    }
}
