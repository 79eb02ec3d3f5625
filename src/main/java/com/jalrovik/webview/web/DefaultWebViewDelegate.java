/*
 * A serializable, abstract WalletWebViewClient.WebViewCallback whose implemented methods do
 * nothing: no URL loading is overridden, the web view, URL and origin URL come back null, setUrl
 * is ignored and isAdded reports false; getWebView and getUrl are final, so subclasses cannot
 * replace them.
 */
package com.jalrovik.webview.web;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.Serializable;

public abstract class DefaultWebViewDelegate implements WalletWebViewClient.WebViewCallback, Serializable {

    @Override
    public boolean customShouldOverrideUrlLoading(WebView webView, String url, Bundle stat) {
        return false;
    }

    @Override
    public final WebView getWebView() {
        return null;
    }

    @Override
    public final String getUrl() {
        return null;
    }

    @Override
    public String getOriginUrl() {
        return null;
    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public boolean isAdded() {
        return false;
    }

}
