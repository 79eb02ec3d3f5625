/*
 * Defines the callback that WebResourceHook forwards WebView resource requests to. It returns a
 * response to serve, or null to let the request proceed.
 */
package app.image;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 拦截器，用于拦截WebView的资源请求，可以自定义一个实现类
 */
public interface WebResourceInterceptor {
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request);
}
