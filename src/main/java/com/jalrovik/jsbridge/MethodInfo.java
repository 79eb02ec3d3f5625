/*
 * Plain holder implementing JsMethodInfo with values set at construction, though the public fields
 * can still be reassigned.
 */
package com.jalrovik.jsbridge;

import java.lang.reflect.Method;

public class MethodInfo implements JsMethodInfo {
    public boolean cache;
    /**
     * Lifetime in milliseconds, compared by JsCallDispatcher with elapsed wall-clock time; 0 or
     * less makes it use its default.
     */
    public long cacheTime;
    public Class<? extends FragmentWebManagerAware> clazz;
    public Method method;
    public int methodId;
    /**
     * Backs isMainThread: true runs the method on the main thread, false on the pool.
     */
    public boolean runOnUi;

    public MethodInfo(Method method, boolean cache, long cacheTime, boolean runOnUi, int methodId, Class<? extends FragmentWebManagerAware> clazz) {
        this.method = method;
        this.cache = cache;
        this.cacheTime = cacheTime;
        this.runOnUi = runOnUi;
        this.methodId = methodId;
        this.clazz = clazz;
    }

    @Override
    public int getMethodId() {
        return this.methodId;
    }

    @Override
    public long getCacheTime() {
        return this.cacheTime;
    }

    @Override
    public Class<? extends FragmentWebManagerAware> getApiClass() {
        return this.clazz;
    }

    @Override
    public Method getMethod() {
        return this.method;
    }

    @Override
    public boolean isCache() {
        return this.cache;
    }

    @Override
    public boolean isMainThread() {
        return this.runOnUi;
    }
}
