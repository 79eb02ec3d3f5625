/*
 * Provides a shared front end over a SchedulerExecutorService backed by a four-thread scheduled
 * pool. Its overloads fill in defaults, a 10-second timeout and callbacks off the main thread,
 * then pass everything to the one scheduler. TimeoutCallable also uses execute on the shared
 * instance to deliver off-main-thread callbacks, so callbacks and tasks compete for the same four
 * threads.
 */
package com.oplus.threadtask;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadTaskManager {
    /**
     * Default timeout in seconds; the Default methods convert it into the caller's unit, for
     * example TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS) gives 10000.
     */
    public static final long DEFAULT_TIMEOUT_SECONDS = 10;
    /**
     * Core size of the scheduled pool; tasks beyond four running at once wait in its queue.
     */
    public static final int POOL_SIZE = 4;
    public final ScheduledExecutor scheduler;

    public static ThreadTaskManager getInstance() {
        return ThreadTaskManagerInstance.getInstance();
    }

    public final SchedulerExecutorService createScheduler() {
        final ScheduledExecutorService exec = Executors.newScheduledThreadPool(POOL_SIZE, new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                // Threads are numbered from zero in creation order: ThreadTaskManager-thread-0,
                // then -1, and so on.
                thread.setName("ThreadTaskManager-thread-" + counter.getAndIncrement());
                return thread;
            }
        });
        return new SchedulerExecutorService(exec);
    }

    /**
     * The callback runs on a pool thread and the task is interrupted after 10 seconds. A null
     * callback is allowed, since TimeoutCallable then skips delivery.
     */
    public <V> void execute(Callable<V> callable, ResultCallback<V> callback) {
        executeWithFlagAndTimeout(callable, callback, false, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public <V> void executeWithTimeout(Callable<V> callable, ResultCallback<V> callback, long timeout, TimeUnit timeUnit) {
        executeWithFlagAndTimeout(callable, callback, false, timeout, timeUnit);
    }

    public <V> void executeWithFlag(Callable<V> callable, ResultCallback<V> callback, boolean callbackOnMainThread) {
        executeWithFlagAndTimeout(callable, callback, callbackOnMainThread, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public <V> void executeWithFlagAndTimeout(Callable<V> callable, ResultCallback<V> callback, boolean callbackOnMainThread, long timeout, TimeUnit timeUnit) {
        scheduler.executeWithFlagAndTimeout(callable, callback, callbackOnMainThread, timeout, timeUnit);
    }

    public <V> ScheduledCallbackFuture<V> scheduleWithInitialDelay(Callable<V> callable, long delay, long timeout, TimeUnit timeUnit) {
        return scheduler.scheduleWithInitialDelay(callable, delay, timeout, timeUnit);
    }

    /**
     * The timeout is the 10-second default expressed in timeUnit, so the delay and the timeout
     * stay in one unit.
     */
    public <V> ScheduledCallbackFuture<V> scheduleWithInitialDelayDefault(Callable<V> callable, long delay, TimeUnit timeUnit) {
        return scheduleWithInitialDelay(callable, delay, timeUnit.convert(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS), timeUnit);
    }

    public ScheduledCallbackFuture<Void> scheduleFixedRate(Callable<Void> callable, long initialDelay, long retryInterval, long taskTimeout, TimeUnit timeUnit) {
        return scheduler.scheduleFixedRate(callable, initialDelay, retryInterval, taskTimeout, timeUnit);
    }

    public ScheduledCallbackFuture<Void> scheduleFixedRateDefault(Callable<Void> callable, long initialDelay, long retryInterval, TimeUnit timeUnit) {
        return scheduleFixedRate(callable, initialDelay, retryInterval, timeUnit.convert(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS), timeUnit);
    }

    public ScheduledCallbackFuture<Void> scheduleFixedDelay(Callable<Void> callable, long initialDelay, long retryInterval, long taskTimeout, TimeUnit timeUnit) {
        return scheduler.scheduleFixedDelay(callable, initialDelay, retryInterval, taskTimeout, timeUnit);
    }

    public ScheduledCallbackFuture<Void> scheduleFixedDelayDefault(Callable<Void> callable, long initialDelay, long retryInterval, TimeUnit timeUnit) {
        return scheduleFixedDelay(callable, initialDelay, retryInterval, timeUnit.convert(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS), timeUnit);
    }

    public static class ThreadTaskManagerInstance {
        /**
         * Built on first access to this holder, which also creates the thread pool.
         */
        public static final ThreadTaskManager INSTANCE = new ThreadTaskManager();

        public static ThreadTaskManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Each construction makes its own pool; getInstance always returns the holder's single
     * instance.
     */
    public ThreadTaskManager() {
        this.scheduler = createScheduler();
    }

}
