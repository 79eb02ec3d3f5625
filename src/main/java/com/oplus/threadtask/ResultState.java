package com.oplus.threadtask;

/**
 * How a task wrapped by TimeoutCallable ended, as reported to its ResultCallback.
 */
public enum ResultState {
    SUCCESS,
    TIMEOUT,
    FAIL
}
