/*
 * Contract for adding entries to the method table, instantiated by class name.
 */
package com.jalrovik.jsbridge;

import java.util.Map;

public interface MethodInfoRegistrar {
    void register(Map<String, JsMethodInfo> map);
}
