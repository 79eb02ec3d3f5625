/*
 * Subclasses WalletWebViewClient but passes each overridden WebView callback to a separately set
 * delegate WalletWebViewClient instead of handling it, and logs most events under TAG first. The
 * constructor callbacks go only to the superclass; forwarding uses the delegate field alone. Until
 * setDelegate is called, callbacks are only logged, and the two Boolean-returning ones answer
 * false. Visited-history updates are also reported to historyListener after the delegate sees
 * them, and getCurrentUrl reads the delegate's htmlUrl.
 */
package app.webview3

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import app.util6.Logger

import com.jalrovik.webview.web.WalletWebViewClient

class ForwardingWebViewClient(
    mainWebViewDelegate: WalletWebViewClient.WebViewCallback?,
    subDelegate: WalletWebViewClient.WebViewCallback?
) : WalletWebViewClient(
    mainWebViewDelegate, subDelegate
) {

    @JvmField
    var historyListener: ((String, Boolean) -> Unit)? = null

    /**
     * Target of every forwarded callback; when null, each override does nothing beyond its
     * logging.
     */
    @JvmField
    var delegate: WalletWebViewClient? = null

    @JvmField
    val TAG = "MyWebViewClient"

    fun setHistoryListener(listener: ((String, Boolean) -> Unit)?) {
        historyListener = listener
    }

    fun setDelegate(walletWebViewClient: WalletWebViewClient?){
        delegate=walletWebViewClient
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        delegate?.onLoadResource(view,url)
    }

    override fun detachCallbacks() {
        delegate?.detachCallbacks()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        Logger.warn(TAG, "shouldOverride:$url")
        // The Elvis fallback maps both a missing delegate and a null answer to false, which tells
        // the WebView to load the URL itself.
        return delegate?.shouldOverrideUrlLoading(view,url)?:false
    }

    override fun onPageCommitVisible(view: WebView?, url: String) {
        Logger.warn(TAG, "onPageCommitVisible url = $url")
        delegate?.onPageCommitVisible(view,url)
    }

    override fun onPageFinished(view: WebView?, url: String) {
        Logger.warn(TAG, "onPageFinished url=$url")
        delegate?.onPageFinished(view,url )
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        Logger.warn(
            TAG,
            "onReceived HttpError WebResourceResponse = ${errorResponse.statusCode} url=${request.url}"
        )
        delegate?.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        Logger.warn(
            TAG,
            "onReceivedError WebResourceError = ${error.errorCode} errorDesc:${error.description} url=${request.url}"
        )
        delegate?.onReceivedError(view, request, error)
    }

    /**
     * Older platform overload that reports an integer code and failing URL instead of request and
     * error objects; it is forwarded on its own path to the delegate's matching overload.
     */
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String
    ) {
        Logger.warn(
            TAG,
            "onReceivedError errorCode = $errorCode" + " failingUrl:" + failingUrl
        )
        delegate?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        Logger.warn(TAG, "onPageStarted url=$url")
        delegate?.onPageStarted(view, url, favicon)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
        delegate?.onReceivedSslError(view,handler,error)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // The superclass method is invoked only to build this log message; its result is not what
        // this override returns.
        Logger.warn(
            TAG,
            "onRenderProcessGone detail, return ${super.onRenderProcessGone(view, detail)}"
        )

        // Without a delegate the answer is false.
        return delegate?.onRenderProcessGone(view, detail)?:false
    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        Logger.debug(TAG, "onSafeBrowsingHit request url = ${request.url}")
        delegate?.onSafeBrowsingHit(view, request, threatType, callback)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        Logger.warn(TAG, "doUpdateVisitedHistory url====$url    isReload ====$isReload")
        delegate?.doUpdateVisitedHistory(view, url, isReload)
        // The listener is called after the delegate, so any history work the delegate does has
        // already run when the listener sees the URL.
        historyListener?.invoke(url, isReload)
    }

    fun getCurrentUrl(): String? {
        // Null both when no delegate is set and when the delegate's htmlUrl is null.
        return delegate?.htmlUrl
    }
}
