/*
 * Fixed build constants: the application id, a release build type, a version name, and two flags,
 * both false.
 */
package app.webview.js;

public final class WebViewBuildConfig {
    public static final String APPLICATION_ID = "com.jalrovik.webview";
    public static final String BUILD_TYPE = "release";
    public static final boolean ENABLED_FLAG = false;
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "5.2.1.17";
}
