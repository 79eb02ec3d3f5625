/*
 * Contract for filling a string-keyed map with method-info registrar classes.
 */
package com.jalrovik.jsbridge;

import java.util.Map;

public interface TemplateClassRegistrar {
    void register(Map<String, Class<? extends MethodInfoRegistrar>> map);
}
