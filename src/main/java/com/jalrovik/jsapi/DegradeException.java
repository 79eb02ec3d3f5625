package com.jalrovik.jsapi;

/**
 * Thrown when a JS call has no method in the jsapi table, so the call falls back to the older
 * jsbridge dispatch.
 */
public class DegradeException extends Exception {
    public DegradeException(String message) {
        super(message);
    }
}
