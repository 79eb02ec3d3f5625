/*
 * Builds fixed-size thread pools for bridge work, capped at CPU count plus one, with tasks waiting
 * in a queue of 64. Threads are named from one shared counter, and idle threads exit after 30
 * seconds.
 */
package com.jalrovik.jsbridge;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JsExecutorFactory {
    /**
     * One factory is shared by every executor built here, so thread numbers keep rising across
     * executors.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "JSBridge" + this.threadCounter.getAndIncrement());
        }
    };

    public static final long KEEP_ALIVE_SECONDS = 30L;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int MAX_POOL_SIZE = CPU_COUNT + 1;

    /**
     * A count of 0 returns null, so callers must check. For example, 8 on a 4-CPU device gives 5
     * threads. A negative count stays negative, and the ThreadPoolExecutor constructor throws
     * IllegalArgumentException.
     */
    public static ThreadPoolExecutor createExecutor(int threadCount) {
        if (threadCount == 0) {
            return null;
        }
        threadCount = Math.min(threadCount, MAX_POOL_SIZE);
        // Once every thread is busy and 64 tasks wait, the default abort policy makes further
        // execute calls throw RejectedExecutionException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                threadCount,
                threadCount,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(64),
                THREAD_FACTORY);
        // Lets even core threads time out after KEEP_ALIVE_SECONDS idle, so an unused pool holds
        // no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
