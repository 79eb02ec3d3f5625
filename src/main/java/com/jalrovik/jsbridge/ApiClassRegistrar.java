/*
 * Contract for filling a string-keyed map with API classes.
 */
package com.jalrovik.jsbridge;

import java.util.Map;

public interface ApiClassRegistrar {
    void register(Map<String, Class<? extends FragmentWebManagerAware>> map);
}
