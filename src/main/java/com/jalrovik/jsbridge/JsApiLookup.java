/*
 * Looks up entries of the shared JsBridgeMaps.methodInfoMap by JS method name through one lazily
 * created instance. Both lookups return null for a null or empty name, for a name not in the
 * table, or for a name mapped to null.
 */
package com.jalrovik.jsbridge;

import android.text.TextUtils;

public class JsApiLookup {
    /**
     * volatile lets the double-checked locking publish a fully constructed instance to other
     * threads.
     */
    public static volatile JsApiLookup instance = null;

    /**
     * 获取 JsApiLookup 的单例实例（双重检查锁定）。
     */
    public static JsApiLookup getInstance() {
        if (instance == null) {
            synchronized (JsApiLookup.class) {
                if (instance == null) {
                    instance = new JsApiLookup();
                }
            }
        }
        return instance;
    }

    /**
     * Public entry points; each delegates to the matching final find method.
     */
    public Class getApiClass(String methodName) {
        return findApiClass(methodName);
    }

    public JsMethodInfo getApiInfo(String methodName) {
        return findApiInfo(methodName);
    }

    public final Class<? extends FragmentWebManagerAware> findApiClass(String methodName) {
        if (!TextUtils.isEmpty(methodName) && JsBridgeMaps.methodInfoMap.containsKey(methodName) && JsBridgeMaps.methodInfoMap.get(methodName) != null) {
            JsMethodInfo methodInfo = JsBridgeMaps.methodInfoMap.get(methodName);
            if (methodInfo != null) {
                return methodInfo.getApiClass();
            }
        }
        return null;
    }

    public final JsMethodInfo findApiInfo(String methodName) {
        if (TextUtils.isEmpty(methodName) || !JsBridgeMaps.methodInfoMap.containsKey(methodName) || JsBridgeMaps.methodInfoMap.get(methodName) == null) {
            return null;
        }
        return JsBridgeMaps.methodInfoMap.get(methodName);
    }
}
