/*
 * Implements ScheduledExecutor over a wrapped ScheduledExecutorService, and the plain
 * ExecutorService methods pass straight through. Each of the four scheduling methods wraps the
 * caller's callable in a TimeoutCallable that arms the watchdog and reports every outcome. That
 * outcome goes either to a CallbackFuture returned to the caller or, for
 * executeWithFlagAndTimeout, to the caller's own callback. The periodic methods reuse one
 * TimeoutCallable across all runs.
 */
package com.oplus.threadtask;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SchedulerExecutorService implements ExecutorService, ScheduledExecutor {

    /**
     * Every task, timed or plain, runs on this executor, so shutting it down also stops the timed
     * scheduling.
     */
    public final ScheduledExecutorService scheduler;

    public SchedulerExecutorService(ScheduledExecutorService exec) {
        this.scheduler = exec;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown() {
        scheduler.shutdown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Runnable> shutdownNow() {
        return scheduler.shutdownNow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isShutdown() {
        return scheduler.isShutdown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTerminated() {
        return scheduler.isTerminated();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return scheduler.awaitTermination(timeout, unit);
    }

    @Override
    public <V> ScheduledCallbackFuture<V> scheduleWithInitialDelay(Callable<V> callable, long delay, long timeout, TimeUnit timeUnit) {
        // Created first because the TimeoutCallable needs it as its callback; the scheduled future
        // is attached only after schedule returns.
        CallbackFuture<V> callbackFuture = new CallbackFuture<>();
        // False here so TimeoutCallable delivers on a pool thread and CallbackFuture alone applies
        // the main-thread choice made later through setCallback.
        TimeoutCallable<V> timeoutCallable = new TimeoutCallable<>(callable, callbackFuture, false);
        // Example with SECONDS, delay 2 and timeout 5: the run starts about 2 s after scheduling
        // and is interrupted if it is still running 5 s after it started.
        timeoutCallable.setTimeout(timeout, timeUnit);
        // TimeoutCallable.call catches the callable's exceptions and returns null, so get on this
        // future yields null on failure and the error is seen only by the callback.
        callbackFuture.setFuture(scheduler.schedule(timeoutCallable, delay, timeUnit));
        return callbackFuture;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Runnable command) {
        scheduler.execute(command);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        return scheduler.submit(callable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Future<T> submit(Runnable command, T result) {
        return scheduler.submit(command, result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Future<?> submit(Runnable task) {
        return scheduler.submit(task);
    }

    @Override
    public <V> void executeWithFlagAndTimeout(Callable<V> callable, ResultCallback<V> callback, boolean callbackOnMainThread, long timeout, TimeUnit timeUnit) {
        final TimeoutCallable<V> timeoutCallable = new TimeoutCallable<>(callable, callback, callbackOnMainThread);
        timeoutCallable.setTimeout(timeout, timeUnit);
        // A zero delay runs the task as soon as a pool thread is free; no future is kept, so the
        // outcome reaches only the callback.
        scheduler.schedule(timeoutCallable, 0, TimeUnit.NANOSECONDS);
    }

    @Override
    public ScheduledCallbackFuture<Void> scheduleFixedRate(Callable<Void> callable, long initialDelay, long retryInterval,
                                                           long taskTimeout, TimeUnit timeUnit) {
        CallbackFuture<Void> callbackFuture = new CallbackFuture<>();
        // One instance serves every period; each call resets its cancelled flag, thread and start
        // time and arms a new watchdog check.
        final TimeoutCallable<Void> timeoutCallable = new TimeoutCallable<>(callable, callbackFuture, false);
        timeoutCallable.setTimeout(taskTimeout, timeUnit);
        // The cast only narrows ScheduledFuture<?>. Since call swallows the callable's exceptions,
        // a failing run does not end the schedule; only cancel or shutdown does, and get blocks
        // until then.
        callbackFuture.setFuture((java.util.concurrent.ScheduledFuture<Void>) scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                timeoutCallable.call();
            }
        }, initialDelay, retryInterval, timeUnit));
        return callbackFuture;
    }

    @Override
    public ScheduledCallbackFuture<Void> scheduleFixedDelay(Callable<Void> callable, long initialDelay, long retryInterval,
                                                            long taskTimeout, TimeUnit timeUnit) {
        CallbackFuture<Void> callbackFuture = new CallbackFuture<>();
        final TimeoutCallable<Void> timeoutCallable = new TimeoutCallable<>(callable, callbackFuture, false);
        timeoutCallable.setTimeout(taskTimeout, timeUnit);
        // Unlike fixed rate, the interval counts from the end of one run. With initial delay 0, an
        // interval of 5 s and runs lasting 2 s, fixed rate starts runs at 0, 5 and 10 s, while
        // fixed delay starts them at 0, 7 and 14 s.
        callbackFuture.setFuture((java.util.concurrent.ScheduledFuture<Void>) scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                timeoutCallable.call();
            }
        }, initialDelay, retryInterval, timeUnit));
        return callbackFuture;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends java.util.concurrent.Callable<T>> tasks) throws InterruptedException {
        return scheduler.invokeAll(tasks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends java.util.concurrent.Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return scheduler.invokeAll(tasks, timeout, unit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T invokeAny(Collection<? extends java.util.concurrent.Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return scheduler.invokeAny(tasks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T invokeAny(Collection<? extends java.util.concurrent.Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, java.util.concurrent.TimeoutException {
        return scheduler.invokeAny(tasks, timeout, unit);
    }
}
