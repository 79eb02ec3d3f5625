package app.web;

import android.webkit.WebView;

import app.util2.DeviceUtils;
import com.jalrovik.webview.delegate.OkWebViewClient;

/**
 * 为WebView自定义的WebViewClient逻辑：封装自定义WebViewClient
 *
 */
public class WebViewHelper {
    /**
     * 替换预设的WebViewClient
     *
     * @param webView    用于加载H5资源的 {@link WebView}
     * @param customView {@link OkWebViewClient}，自定义WebView控制类
     */
    public static void bindWebViewClient(WebView webView, OkWebViewClient customView) {
        // This flag is always true, and bindWebViewClientWithFlag does not read it, so both
        // methods behave the same.
        boolean FLAG_CUSTOM_X5_WEBVIEW_CLIENT = true;
        bindWebViewClientWithFlag(webView, customView, FLAG_CUSTOM_X5_WEBVIEW_CLIENT);
    }

    /**
     * 设置WebViewClient
     *
     * @param webView    用于加载H5资源的 {@link WebView}
     * @param customView {@link OkWebViewClient}，自定义 WebViewClient
     * @param on         保留参数，当前不影响行为
     */
    public static void bindWebViewClientWithFlag(WebView webView, OkWebViewClient customView, boolean on) {
        // Runs before setWebViewClient on every bind, and replaces any client that was set before.
        DeviceUtils.prepareWebViewClient();
        webView.setWebViewClient(customView);
    }

}
