/*
 * Declares WebView navigation callbacks taking a view and URL: three return booleans with a Bundle
 * of extras, and the page start and finish hooks carry an isFromTimeout flag.
 */
package com.jalrovik.webview.delegate;

import android.os.Bundle;
import android.webkit.WebView;

public interface WebViewCallback {

    boolean shouldOverrideUrl(WebView view, String url, Bundle extra);

    void onPageStarted(WebView view, String url, boolean isFromTimeout);

    boolean onPageNavigated(WebView webView, String url, boolean isIntercept, Bundle extra);

    boolean customShouldOverrideUrlLoading(WebView webView, String url, Bundle extra);

    void onPageFinished(WebView webView, String url, boolean isFromTimeout);
}
