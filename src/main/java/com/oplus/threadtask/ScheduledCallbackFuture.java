/*
 * Adds a completion callback to ScheduledFuture, optionally delivered on the main thread.
 */
package com.oplus.threadtask;

import java.util.concurrent.ScheduledFuture;

public interface ScheduledCallbackFuture<V> extends ScheduledFuture<V> {
    void setCallback(ResultCallback<V> callback, boolean callbackOnMainThread);
}
