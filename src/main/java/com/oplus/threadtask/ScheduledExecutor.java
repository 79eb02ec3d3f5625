/*
 * Extends ExecutorService with scheduling calls whose runs are each bounded by a timeout and
 * report through a ResultCallback. In every method the delays and the timeout share the one
 * TimeUnit argument.
 */
package com.oplus.threadtask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public interface ScheduledExecutor extends ExecutorService {
    <V> ScheduledCallbackFuture<V> scheduleWithInitialDelay(Callable<V> callable, long delay, long timeout, TimeUnit timeUnit);

    <V> void executeWithFlagAndTimeout(Callable<V> callable, ResultCallback<V> callback, boolean callbackOnMainThread,
                                       long timeout, TimeUnit timeUnit);

    /**
     * Periodic variants take Callable<Void>, and the callback on their returned future hears about
     * every run.
     */
    ScheduledCallbackFuture<Void> scheduleFixedRate(Callable<Void> callable, long initialDelay, long retryInterval,
                                                    long taskTimeout, TimeUnit timeUnit);

    ScheduledCallbackFuture<Void> scheduleFixedDelay(Callable<Void> callable, long initialDelay, long retryInterval,
                                                     long taskTimeout, TimeUnit timeUnit);
}
