/*
 * Fetches a WebView request through the network engine on the calling thread, using the original
 * URL and headers, and returns the engine's response. Any exception is logged and turned into
 * null, so the chain continues.
 */
package app.webcache.intercept;

import android.webkit.WebResourceResponse;

import app.component2.ComponentManager;
import app.util2.AppUtils;
import app.web.WebCacheUtil;
import app.webview2.WebLogger;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.request.TypedRequest;

import java.util.Map;

public class NetInterceptor implements Interceptor<WebRequestInfo> {
    public static final String TAG = "f";
    @Override
    public String getName() {
        return NetInterceptor.class.getSimpleName();
    }
    @Override
    public WebResourceResponse intercept(Chain<WebRequestInfo> chain) {
        if (chain == null || chain.getRequest() == null || chain.getRequest().getRequest() == null) {
            return null;
        }
        String url = chain.getRequest().getUrl();
        Map<String, String> headers = chain.getRequest().getRequest().getRequestHeaders();
        // The engine is looked up from the component manager on every call rather than held in a
        // field.
        INetRequestEngine requestEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");
        TypedRequest<WebResourceResponse> request = WebCacheUtil.createRequest(url, headers);
        try {
            return requestEngine.request(request);
        } catch (Exception e) {
            WebLogger.logInfo("WebClientRequest", "getNetWebResp:" + e.getMessage());
            return null;
        }
    }
}
