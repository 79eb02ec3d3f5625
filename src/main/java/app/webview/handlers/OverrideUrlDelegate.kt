/*
 * Default WebViewCallback that only logs each navigation event. It returns false from all three
 * boolean hooks, which leaves the decision with the caller.
 */
package app.webview.handlers

import android.os.Bundle
import android.webkit.WebView
import app.util6.Logger
import com.jalrovik.webview.delegate.WebViewCallback

/**
 * Component to delegate the URL handling e.g. for ShouldOverrideUrlLoading
 */
class OverrideUrlDelegate : WebViewCallback {
    private val TAG = "MyShouldOverrideUrlLoadingDelegate"

    /**
     * 处理代理网页的open_url
     */
    override fun shouldOverrideUrl(webView: WebView?, url: String, bundle: Bundle?): Boolean {
        Logger.debug(TAG, "OpenUrl url: $url")
        return false
    }

    override fun onPageStarted(webView: WebView?, url: String, callResume: Boolean) {
        Logger.debug(TAG, "onPageFinish url: $url, callResume: $callResume")
    }

    override fun onPageFinished(webView: WebView?, url: String, callResume: Boolean) {
        Logger.debug(TAG, "onPageStart url: $url, callResume: $callResume")
    }

    /**
     * 处理代理网页的open_new_page
     */
    override fun onPageNavigated(
        webView: WebView?, url: String,
        canGoRefresh: Boolean, bundle: Bundle?
    ): Boolean {
        Logger.debug(TAG, "openNewPage url: $url, canGoRefresh: $canGoRefresh")
        return false
    }

    /**
     * 处理代理网页url加载
     */
    override fun customShouldOverrideUrlLoading(webView: WebView?, url: String, bundle: Bundle?): Boolean {
        Logger.debug(TAG, "customShouldOverrideUrlLoading url: $url")
        // UrlOverrideManager returns this value as its own result for every URL that is not
        // blocked. A false here therefore lets each such URL through.
        return false
    }
}
