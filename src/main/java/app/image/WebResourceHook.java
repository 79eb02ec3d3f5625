/*
 * Gives a static entry point that a WebView client's shouldInterceptRequest can call. It forwards
 * to whichever WebResourceInterceptor was last registered.
 */
package app.image;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RestrictTo;

/**
 * shouldInterceptRequest的桥接，转发给已注册的{@link WebResourceInterceptor}
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WebResourceHook {
    public static volatile WebResourceInterceptor interceptor;

    public static WebResourceResponse shouldIntercept(WebView view, WebResourceRequest request) {
        // The volatile field is read once, so a concurrent setInterceptor(null) cannot leave the
        // null check and the call seeing different values.
        WebResourceInterceptor current = interceptor;
        if (current != null) {
            return current.shouldInterceptRequest(view, request);
        }
        // A null response lets the WebView load the request normally.
        return null;
    }

    /**
     * 注册拦截器
     */
    public static void setInterceptor(WebResourceInterceptor interceptor) {
        // The latest call replaces any earlier interceptor, and passing null turns interception
        // off.
        WebResourceHook.interceptor = interceptor;
    }
}
