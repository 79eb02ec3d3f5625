/*
 * Checked exception that CloudSignHelper throws for every initialization and signing failure; its
 * constructors only pass their arguments on to Exception.
 */
package com.jalrovik.network.exception;

public class ElnoLinException extends Exception {
    /**
     * Leaves both the message and the cause null.
     */
    public ElnoLinException() {

    }

    public ElnoLinException(final String message) {
        super(message);
    }

    public ElnoLinException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ElnoLinException(final Throwable cause) {
        super(cause);
    }

    public ElnoLinException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
