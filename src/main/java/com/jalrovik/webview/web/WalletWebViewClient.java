/*
 * Logs WebView events and forwards page start, page finish, errors and SSL failures to a primary
 * WebViewCallback and then to an optional secondary one. Page events reach the callbacks only
 * while the primary callback reports isAdded and has a WebView. An HTTP error on a sub-resource is
 * forwarded at once, while one on the page's own URL (as given by the primary callback's getUrl)
 * is stored in errorCode and reasonPhrase and emitted from onPageFinished. Before a URL load is
 * decided, parseUrlAppend strips a trailing "&wcps" parameter block and passes the cleaned URL
 * plus the parsed pairs to customShouldOverrideUrlLoading, falling back to the base class when
 * that returns false.
 */
package com.jalrovik.webview.web;

import app.webview2.WebLogger;
import app.statistics.StatisticsReporter;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.jalrovik.webview.delegate.OkWebViewClient;

public class WalletWebViewClient extends OkWebViewClient {
    public static final String TAG = "WalletWebViewClient";
    public static final String SEPARATOR = "&";
    public static final String KEY_VALUE_SEPARATOR = "=";
    /**
     * Searched with lastIndexOf; everything from this marker to the end of the URL is treated as
     * appended parameters.
     */
    public static final String WCPS_APPEND = "&wcps";
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Overwritten by every onReceivedHttpError call, including forwarded ones, and read by
     * onPageFinished only while httpErrorPending is set.
     */
    public int errorCode;
    public String reasonPhrase;
    public boolean pendingReload;
    public boolean httpErrorPending = false;
    /**
     * Added to the SslError primary error so SSL codes are reported in their own numeric range; a
     * primary error of 3 is passed on as 1103.
     */
    public static final int SSL_ERROR_CODE_OFFSET = 1100;
    /**
     * The primary callback gates page events and supplies the page URLs; the secondary callback
     * only receives forwarded events and is never queried.
     */
    public WebViewCallback callback;
    public WebViewCallback secondaryCallback;

    public WalletWebViewClient(WebViewCallback callback, WebViewCallback secondaryCallback) {
        this.callback = callback;
        this.secondaryCallback = secondaryCallback;
    }

    @Override
    public String getHtmlUrl() {
        // Without a callback the result is an empty string rather than null.
        String htmlUrl = "";
        if (null == callback) {
            return htmlUrl;
        }
        return callback.getUrl();
    }

    @Override
    public String getFallbackUrl() {
        String fallbackUrl = "";
        if (null == callback) {
            return fallbackUrl;
        }
        return callback.getOriginUrl();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        WebLogger.logInfo("WebClientLife", "doUpdateVisitedHistory, url " + url + ", isReload " + isReload);
    }

    public void reportPageEvent(String event, String url) {
        // Tracking defaults to off when no callback is attached; a new StatisticsReporter is
        // created for each event.
        boolean isTrackingEnabled = false;
        if (callback != null) {
            isTrackingEnabled = callback.isTrackingEnabled();
        }
        StatisticsReporter statisticsReporter = new StatisticsReporter();
        statisticsReporter.reportPageRestore(event, url, isTrackingEnabled);
    }

    // Splits off the "&wcps" suffix and puts its key=value pairs into the bundle.
    public final Bundle parseUrlAppend(String url) {
        // Example: "p?x=1&wcps&k=v&m=" yields should_override_url "p?x=1",
        // should_override_url_append "&wcps&k=v&m=" and k=v; "m=" is dropped. Every return path,
        // including an empty or marker-free URL, puts should_override_url.
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url)) {
            bundle.putString("should_override_url", url);
            return bundle;
        }
        // lastIndexOf means only the last marker splits the URL, and "&wcpsid=5" also matches,
        // giving the pair id=5.
        int index = url.lastIndexOf(WCPS_APPEND);
        if (index == -1) {
            bundle.putString("should_override_url", url);
            return bundle;
        }
        String originUrl = url.substring(0, index);
        String appendStr = url.substring(index).trim();
        bundle.putString("should_override_url", originUrl);
        bundle.putString("should_override_url_append", appendStr);
        try {
            // A suffix that is exactly "&wcps" carries no pairs, so parsing is skipped.
            if (appendStr.length() > WCPS_APPEND.length()) {
                String[] kvs;
                appendStr = appendStr.substring(WCPS_APPEND.length());
                if (appendStr.contains(SEPARATOR)) {
                    kvs = appendStr.split(SEPARATOR);
                } else {
                    kvs = new String[]{appendStr};
                }
                for (String kv : kvs) {
                    if (!TextUtils.isEmpty(kv) && kv.contains(KEY_VALUE_SEPARATOR)) {
                        // String.split drops trailing empty strings, so "k=" gives one element and
                        // is skipped; "k=a=b" keeps only "a" as the value.
                        String[] pair = kv.split(KEY_VALUE_SEPARATOR);
                        if (pair.length >= 2) {
                            String key = pair[0];
                            String value = pair[1];
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                bundle.putString(key, value);
                                WebLogger.logInfo("WebClientLife",
                                        "parseUrlAppend: k: " + key + ", v: " + value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            WebLogger.logInfo("WebClientLife",
                    "parseUrlAppend: error " + e.getLocalizedMessage());
        }
        return bundle;
    }

    /**
     * After this every callback-null guard trips, so later WebView events are only logged and
     * passed to the base class.
     */
    public void detachCallbacks() {
        callback = null;
        secondaryCallback = null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        WebLogger.logInfo("WebClientLife", "onPageCommitVisible: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebLogger.logInfo("WebClientLife", "onPageFinished: " + url);
        // When the guard returns early, nothing is reported or forwarded, and a pending HTTP error
        // stays pending for a later finish.
        if (callback == null || !callback.isAdded()
                || callback.getWebView() == null)  {
            return;
        }
        reportPageEvent("finished", url);
        // The primary callback is always called before the secondary one.
        callback.onPageFinished(view, url);
        if (secondaryCallback != null) {
            secondaryCallback.onPageFinished(view, url);
        }
        // An HTTP error on the page's own URL is held until here so it arrives after
        // onPageFinished. It is then cleared so it is reported once.
        if (httpErrorPending) {
            callback.onWebError(view, errorCode, url, reasonPhrase);
            if (secondaryCallback != null) {
                secondaryCallback.onWebError(view, errorCode, url, reasonPhrase);
            }
            httpErrorPending = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebLogger.logInfo("WebClientLife", "onPageStarted: " + url);
        if (callback == null || !callback.isAdded()
                || callback.getWebView() == null) {
            return;
        }
        reportPageEvent("start", url);
        callback.onPageStarted(view, url);
        if (secondaryCallback != null) {
            secondaryCallback.onPageStarted(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebLogger.logInfo("WebClientError", "onReceivedError, errorCode " + errorCode
                + ", errorDesc " + description + ", url " + failingUrl);
        if (callback != null && callback.isAdded()) {
            WebView webView = callback.getWebView();
            if (null == webView) {
                return;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebLogger.logInfo("WebClientError", "onReceivedError HttpError, errorCode "
                + errorResponse.getStatusCode() + ", url " + request.getUrl());
        // A request is taken to be the page itself when its URL equals the primary callback's
        // getUrl.
        String url = request.getUrl().toString();
        errorCode = errorResponse.getStatusCode();
        reasonPhrase = errorResponse.getReasonPhrase();
        // With no callback attached, every HTTP error takes the deferred branch.
        if (callback != null && !url.equals(callback.getUrl())) {
            callback.onWebError(view, errorResponse.getStatusCode(), url, reasonPhrase);
            if (secondaryCallback != null) {
                secondaryCallback.onWebError(view, errorResponse.getStatusCode(), url, reasonPhrase);
            }
        } else {
            httpErrorPending = true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        WebLogger.logInfo("WebClientError", "onReceivedSslError: " + error.toString());
        // This local errorCode hides the field, so SSL errors never change the stored HTTP error.
        int errorCode = error.getPrimaryError() + SSL_ERROR_CODE_OFFSET;
        if (callback != null) {
            callback.onSslError(errorCode, error.getUrl(), error.toString());
        }
        if (secondaryCallback != null) {
            secondaryCallback.onSslError(errorCode, error.getUrl(), error.toString());
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        WebLogger.logInfo("WebClientLife", "onRenderProcessGone detail, return ");
        // When both arguments are present the primary callback alone decides the return value; the
        // secondary callback is not asked.
        if (null != callback && detail != null) {
            return callback.onRenderProcessGone(view, detail.didCrash());
        }
        return super.onRenderProcessGone(view, detail);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // Inside this method the name callback refers to the SafeBrowsingResponse parameter, not
        // the field.
        super.onSafeBrowsingHit(view, request, threatType, callback);
        WebLogger.logInfo("WebClientLife", "onSafeBrowsingHit: " + request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The cleaned URL, not the original, is logged, given to the callback and passed to the
        // base class.
        Bundle bundle = parseUrlAppend(url);
        url = bundle.getString("should_override_url");
        WebLogger.logInfo("WebClientLife", "shouldOverrideUrlLoading: " + url);
        boolean result =  callback != null && callback.customShouldOverrideUrlLoading(view, url, bundle);
        if (!result) {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebLogger.logInfo("WebClientError", "onReceivedError WebResourceError, errorCode "
                + error.getErrorCode() + ", errorDesc " + error.getDescription() + ", url " + request.getUrl());
        // Unlike HTTP errors, these errors are forwarded at once with no deferral to
        // onPageFinished.
        if (callback != null && callback.isAdded()) {
            WebView webView = callback.getWebView();
            if (null == webView) {
                return;
            }
            callback.onWebError(view, error.getErrorCode(), request.getUrl().toString(),
                error.getDescription().toString());
            if (secondaryCallback != null) {
                secondaryCallback.onWebError(view, error.getErrorCode(), request.getUrl().toString(),
                    error.getDescription().toString());
            }
        }
    }

    /**
     * Implemented by the page host: getUrl identifies the page's own URL for deferring HTTP
     * errors, and isAdded plus getWebView decide whether page events and resource errors are
     * forwarded.
     */
    public interface WebViewCallback {
        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url);

        void onWebError(WebView view, int errorCode, String url, String errorDesc);

        void onSslError(int errorCode, String url, String errorDesc);

        boolean onRenderProcessGone(WebView view, boolean didCrash);

        boolean customShouldOverrideUrlLoading(WebView view, String url, Bundle bundle);

        String getUrl();

        String getOriginUrl();

        WebView getWebView();

        boolean isAdded();

        void setUrl(String pageOriginUrl);

        String getPageOriginUrl();

        boolean isTrackingEnabled();
    }
}
