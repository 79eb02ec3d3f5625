/*
 * Shared HTTP header names, content-type values and status codes for the cache and network code.
 */
package com.nearme.network.cache;

public class HttpConstants {
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_PROTOSTUFF = "application/x-protostuff; charset=UTF-8";
    public static final String CONTENT_TYPE_PROTOSTUFF_ALT = "application/x-protostuff; charset=UTF-8";
    /**
     * Both content types set charset to UTF-8.
     */
    public static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    public static final String X_SESSION_TICKET = "X-Session-Ticket";
    public static final String X_KEY = "X-Key";
    public static final String X_CACHE_KEY = "X-Cache-Key";
    public static final String ACCEPT = "Accept";

    public static final int HTTP_OK = 200;
    public static final int HTTP_NO_CONTENT = 204;
    /**
     * A 304 response has no body, so a cached copy has to supply the content.
     */
    public static final int HTTP_NOT_MODIFIED = 304;
    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_CLIENT_CLOSED_REQUEST = 499;
}
