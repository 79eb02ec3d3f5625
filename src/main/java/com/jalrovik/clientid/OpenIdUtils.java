/*
 * Static helpers that pass each call straight to the StdidUtils.INSTANCE singleton: reading an
 * OUID, initializing its tracker with a Context, and requesting IDs through a callback.
 */
package com.jalrovik.clientid;

import android.content.Context;

import app.util6.StdidUtils;

/**
 * OpenId 工具类
 */
public class OpenIdUtils {

    /**
     * 仅从缓存获取 OUID
     *
     * @return OUID
     */
    public static String getOuidFromCache() {
        return StdidUtils.INSTANCE.getOuid();
    }

    public static void initSdk(Context context) {
        StdidUtils.INSTANCE.initTracker(context);
    }

    public static void getOpenId(StdidUtils.IdsCallback callback) {
        StdidUtils.INSTANCE.getIdsCached(callback);
    }
}
