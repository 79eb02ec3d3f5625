/*
 * Receives messages sent from page script and passes each one to the shared JsCallDispatcher. It
 * sends the message along with the manager and the URL it reads from urlProvider at that moment,
 * so the dispatcher always sees the page the call came from. WebViewContainer registers and
 * removes the bridge under BRIDGE_NAME.
 */
package com.jalrovik.webview.web;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;
import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallDispatcher;

/**
 * JavaScript bridge exposed to the WebView as "RainbowBridgeEx".
 * Dispatches JS-to-native calls through JsCallDispatcher.
 */
public final class RainbowBridge {

    public static final String BRIDGE_NAME = "RainbowBridgeEx";

    public FragmentWebManager fragmentWebManager;
    /**
     * Its getUrl is read on every call, not at construction, so it follows navigation.
     */
    public WalletWebViewClient.WebViewCallback urlProvider;

    public RainbowBridge(FragmentWebManager fragmentWebManager, WalletWebViewClient.WebViewCallback urlProvider) {
        this.fragmentWebManager = fragmentWebManager;
        this.urlProvider = urlProvider;
    }

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    @DoNotProGuard
    public String rainbowCallNative(String jsonMessage) {
        System.currentTimeMillis();
        JsCallDispatcher.getInstance().dispatch(jsonMessage, fragmentWebManager, urlProvider.getUrl());
        // Nothing is returned to the page through this value; it is always an empty string.
        return "";
    }
}
