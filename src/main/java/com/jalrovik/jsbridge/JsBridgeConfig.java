/*
 * Build-time constants for the bridge module. DEBUG is always false, because it compares the
 * literal "true" with the literal "false".
 */
package com.jalrovik.jsbridge;

public final class JsBridgeConfig {

    public static final String PACKAGE_NAME = "com.jalrovik.jsbridge";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = "true".equals("false");
    public static final boolean ENABLE_TRACE = false;

}
