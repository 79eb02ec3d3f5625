/*
 * Answers a request from an offline cache entry found by URL through DisconnectTool, loading it
 * with WebResourceUtils.loadDirectHtml. Returns null when there is no entry, the entry's b field
 * is empty, or loading yields nothing.
 */
package app.webcache.intercept;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import app.util6.Logger;
import com.pririvan.webview.tool.DisconnectTool;
import webview.cache.WebResourceUtils;

public class DirectCacheInterceptor implements Interceptor<WebRequestInfo> {
    public static final String TAG = "d";
    @Override
    public String getName() {
        return DirectCacheInterceptor.class.getSimpleName();
    }
    @Override
    public WebResourceResponse intercept(Chain<WebRequestInfo> chain) {
        WebResourceResponse response;
        // Unlike the network-backed interceptors, only the URL is needed, so a missing
        // WebResourceRequest does not stop this one.
        if (chain == null || chain.getRequest() == null) {
            return null;
        }
        DisconnectTool.CacheEntry cacheInfo = DisconnectTool.getOfflineCache(chain.getRequest().getUrl());
        if (cacheInfo == null || TextUtils.isEmpty(cacheInfo.b)) {
            Logger.info(InterceptorChain.TAG, "cacheHtmlFilePath is empty");
            return null;
        }
        WebResourceResponse directResponse = WebResourceUtils.loadDirectHtml(chain.getRequest().getUrl(), cacheInfo);
        // A hit is logged; a failed load returns null so later interceptors still run.
        if (directResponse != null) {
            response = directResponse;
            Log.i(InterceptorChain.TAG, "hit direct :url=" + chain.getRequest().getUrl());
        } else {
            response = null;
        }
        return response;
    }
}
