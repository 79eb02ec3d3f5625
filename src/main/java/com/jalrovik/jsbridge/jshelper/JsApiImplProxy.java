/*
 * Keeps one process-wide registry, held by the enum's single constant, that maps a jsbridge key to
 * its JsApiImplHelper.
 */
package com.jalrovik.jsbridge.jshelper;

import jsapi.JsApiImplHelper;

import androidx.annotation.Keep;

import java.util.concurrent.ConcurrentHashMap;

@Keep
public enum JsApiImplProxy {
    INSTANCE;
    private final ConcurrentHashMap<String, JsApiImplHelper> jsApiImplHelperMap = new ConcurrentHashMap<>();

    public void addJsApiImplHelper(String jsbridgeKey, JsApiImplHelper helper) {
        // The first helper registered under a key stays, and later registrations for the same key
        // are dropped.
        if (!jsApiImplHelperMap.containsKey(jsbridgeKey)) {
            jsApiImplHelperMap.put(jsbridgeKey, helper);
        }
    }

    public JsApiImplHelper getJsApiImplHelper(String jsbridgeKey) {
        if (jsApiImplHelperMap.containsKey(jsbridgeKey)) {
            return jsApiImplHelperMap.get(jsbridgeKey);
        }
        return null;
    }
}
