package com.oplus.threadtask;

/**
 * Handed to the ResultCallback when the watchdog interrupted a task at its timeout.
 */
public class TimeoutException extends Exception {
    public TimeoutException(Throwable cause) {
        super(cause);
    }
}
