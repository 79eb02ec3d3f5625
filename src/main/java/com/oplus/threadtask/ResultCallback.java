/*
 * Receives a run's state, result, running thread and any error.
 */
package com.oplus.threadtask;

public interface ResultCallback<V> {
    void onComplete(ResultState state, V result, Thread blockThread, Throwable e);
}
