/*
 * Lazily creates one shared executor for background work and one main-looper Handler for
 * main-thread work, exposed through execute and post. isMainThread lets callers choose between the
 * two. Each object is created under double-checked locking on its own lock. shutdown stops the
 * pool and drops both objects, so the next execute or post builds new ones.
 */
package com.jalrovik.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JsThreadPool {
    public static final int MIN_THREADS = 3;
    /**
     * For example, 8 CPUs give 8 core and 16 maximum threads; 2 CPUs give 3 and 6.
     */
    public static final int CORE_POOL_SIZE = Math.max(MIN_THREADS, Runtime.getRuntime().availableProcessors());

    public static final int MAX_POOL_SIZE = Math.max(MIN_THREADS, Runtime.getRuntime().availableProcessors()) * 2;

    /**
     * Volatile, so the double-checked creation in initExecutor and initHandler publishes fully
     * built objects.
     */
    public static volatile ThreadPoolExecutor executor;
    public static volatile Handler mainHandler;
    public static final Object executorLock = new Object();
    public static final Object handlerLock = new Object();

    public static void initExecutor() {
        if (executor == null) {
            synchronized (executorLock) {
                if (executor == null) {
                    // With an unbounded queue, extra tasks wait instead of adding threads, so the
                    // pool stays at the core size. RejectPolicy is reached only once the pool is
                    // shut down.
                    executor = new ThreadPoolExecutor(
                            CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            300000,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue(),
                            new JsThreadFactory(),
                            new RejectPolicy()
                    );
                }
            }
        }
    }

    public static void initHandler() {
        if (mainHandler == null) {
            synchronized (handlerLock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * True only when the calling thread's looper is the main looper; a thread without a looper
     * gets null, so the result is false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * Both lazy inits run before the null check, so even a null task creates the pool.
     */
    public static void execute(Runnable runnable) {
        initExecutor();
        initHandler();
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * The task runs later on the main looper, not inline, even when the caller is already on the
     * main thread.
     */
    public static void post(Runnable runnable) {
        initHandler();
        if (runnable == null) {
            return;
        }
        mainHandler.post(runnable);
    }

    /**
     * 立即终止所有线程
     */
    public static void shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones. If the pool is already shut
        // down or null, nothing happens and the handler is kept.
        if (executor != null && !executor.isShutdown() && !executor.isTerminating()) {
            executor.shutdownNow();
            executor = null;
            mainHandler = null;
        }
    }


    /**
     * Logs the rejected task and the pool counters instead of throwing, so the caller never learns
     * that the task was dropped.
     */
    public static class RejectPolicy implements RejectedExecutionHandler {

        public RejectPolicy() {
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            logRejection(runnable, executor);
        }

        public final void logRejection(Runnable runnable, ThreadPoolExecutor executor) {
            Log.i(this.getClass().getName(), runnable.toString() + " rejected");
            Log.i(this.getClass().getName(), "completedTaskCount: " + executor.getCompletedTaskCount() + "TaskCount: " + executor.getTaskCount() + "ActiveCount: " + executor.getActiveCount() + "CorePoolSize: " + executor.getCorePoolSize() + "PoolSize: " + executor.getPoolSize());
        }
    }
}
