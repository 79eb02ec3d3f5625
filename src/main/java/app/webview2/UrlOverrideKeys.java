/*
 * Holds two constant string keys for URL-override settings and has no behaviour of its own.
 */
package app.webview2;

public class UrlOverrideKeys {

    public static final String KEY_SHOULD_OVERRIDE_URL = "should_override_url";
    public static final String KEY_SHOULD_OVERRIDE_URL_APPEND = "should_override_url_append";

}
