/*
 * Describes one bridge method: target class, reflective Method, id, caching rules and thread
 * choice.
 */
package com.jalrovik.jsbridge;

import java.lang.reflect.Method;

public interface JsMethodInfo {
    Class<? extends FragmentWebManagerAware> getApiClass();

    long getCacheTime();

    Method getMethod();

    int getMethodId();

    boolean isCache();

    boolean isMainThread();
}
