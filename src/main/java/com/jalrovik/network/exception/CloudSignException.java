package com.jalrovik.network.exception;

/**
 * Checked exception with the same constructor set as ElnoLinException, including the variant
 * with suppression and a writable stack trace.
 */
public class CloudSignException extends Exception {
    public CloudSignException() {

    }

    public CloudSignException(final String message) {
        super(message);
    }

    public CloudSignException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public CloudSignException(final Throwable cause) {
        super(cause);
    }

    public CloudSignException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
