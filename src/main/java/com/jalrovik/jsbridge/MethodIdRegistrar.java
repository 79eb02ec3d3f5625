/*
 * Contract for filling the id-to-name and name-to-value tables from JsBridgeInitializer.
 */
package com.jalrovik.jsbridge;

import java.util.Map;

public interface MethodIdRegistrar {
    void register(Map<Integer, String> idToName, Map<String, String> nameToValue);
}
