/*
 * Process-wide static tables, plain HashMaps, filled by registrars and read by JsApiLookup.
 */
package com.jalrovik.jsbridge;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeMaps {
    public static Map<Integer, String> idToNameMap = new HashMap();
    public static Map<String, JsMethodInfo> methodInfoMap = new HashMap();
    public static Map<String, String> nameToValueMap = new HashMap();
}
