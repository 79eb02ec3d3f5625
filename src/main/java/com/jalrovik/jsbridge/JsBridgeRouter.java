/*
 * Contract for resolving method info, registrars and mapped names for API objects.
 */
package com.jalrovik.jsbridge;

public interface JsBridgeRouter {
    JsMethodInfo getMethodInfo(String className, String methodName);

    MethodInfoRegistrar getRegistrar(FragmentWebManagerAware api);

    String getMappedName(String name);
}
