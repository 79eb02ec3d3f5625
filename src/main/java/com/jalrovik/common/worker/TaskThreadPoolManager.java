/*
 * Creates six thread pools for separate kinds of work plus one shared scheduler. The CPU and
 * IO-style pools are sized from the processor count and capped on low-end or low-memory devices.
 * All delayed and periodic scheduling goes through the scheduler, whose threads only hand each
 * task to its target pool with execute, so the real work runs on that pool's threads. Every pool
 * lets idle core threads time out and runs rejected tasks on the caller. The manager can also
 * cancel scheduled futures, empty every pending queue and report a statistics snapshot for each
 * pool.
 */
package com.jalrovik.common.worker;

import app.util2.AppUtils;
import app.util2.DeviceUtils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Centralized thread pool manager for the app.
 * Provides separated executors for CPU, IO/H5/MSP, DB and Statistics work.
 */
public class TaskThreadPoolManager {
    public static final String TAG = "TaskThreadPoolManager";

    public final ThreadPoolExecutor cpuExecutor;

    public final ThreadPoolExecutor ioExecutor;

    public final ThreadPoolExecutor dbExecutor;

    public final ThreadPoolExecutor statExecutor;

    // Business specific pools: H5 and MSP
    public final ThreadPoolExecutor h5Executor;
    public final ThreadPoolExecutor mspExecutor;
    /**
     * The single scheduler shared by every schedule method. Its threads time delays and hand the
     * task bodies off to the target pool.
     */
    public final ScheduledExecutorService scheduler;

    public TaskThreadPoolManager() {
        // Despite its name, this holds the processor count, not a pool size.
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        // Worked sizes for 8 processors: miniThreads is 7, maxCpuPoolSize 10 and maxIoPoolSize 17.
        // For 1 processor, miniThreads is raised to 2 and both maxima are 3.
        int miniThreads = Math.max(2, corePoolSize - 1);
        int maxCpuPoolSize = corePoolSize + 2;
        int maxIoPoolSize = corePoolSize * 2 + 1;
        // Reduce maximum threads on low-end or low-memory devices
        Context context = AppUtils.getAppContext();
        // On such devices both maxima drop to at most 4, so 10 and 17 both become 4, and the core
        // sizes below shrink with them.
        if (DeviceUtils.isLowEndDevice(context) || DeviceUtils.isLowMemoryDevice(context)) {
            maxCpuPoolSize = Math.min(maxCpuPoolSize, 4);
            maxIoPoolSize = Math.min(maxIoPoolSize, 4);
        }

        // CPU executor
        int cpuCore = Math.min(miniThreads, maxCpuPoolSize);
        // Core is capped at the maximum because ThreadPoolExecutor rejects a maximum below core.
        // With 8 processors on a low-end device, core is min(7, 4) = 4. CallerRunsPolicy runs a
        // rejected task on the submitting thread instead of throwing.
        cpuExecutor = new ThreadPoolExecutor(
                cpuCore,
                maxCpuPoolSize,
                30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("CPU-Task"),
                new ThreadPoolExecutor.CallerRunsPolicy());
        // Lets even core threads exit after 30 idle seconds, so an unused pool holds no threads. A
        // failure here is only logged.
        try { cpuExecutor.allowCoreThreadTimeOut(true); } catch (Throwable t) { Log.w(TAG, "Allow core thread timeOut err: " + t); }

        // IO executor
        int ioCore = Math.min(miniThreads, maxIoPoolSize);
        ioExecutor = new ThreadPoolExecutor(
                ioCore,
                maxIoPoolSize,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("IO-Task"),
                new ThreadPoolExecutor.CallerRunsPolicy());
        try { ioExecutor.allowCoreThreadTimeOut(true); } catch (Throwable t) { Log.w(TAG, "Allow core thread timeOut err: " + t); }

        // DB executor
        dbExecutor = new ThreadPoolExecutor(
                2,
                4,
                10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("DB-Task"),
                new ThreadPoolExecutor.CallerRunsPolicy());
        // The DB and STAT pools use fixed sizes of 2 core and 4 max, whatever the processor count
        // or device class. DB threads idle out after 10 seconds and STAT threads after 30.
        try { dbExecutor.allowCoreThreadTimeOut(true); } catch (Throwable t) { Log.w(TAG, "Allow core thread timeOut err: " + t); }

        // Stat executor
        statExecutor = new ThreadPoolExecutor(
                2,
                4,
                30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("STAT-Task"),
                new ThreadPoolExecutor.CallerRunsPolicy());
        try { statExecutor.allowCoreThreadTimeOut(true); } catch (Throwable t) { Log.w(TAG, "Allow core thread timeOut err: " + t); }

        // H5 executor
        int h5Core = Math.min(miniThreads, maxIoPoolSize);
        // The H5 and MSP pools are sized like the IO pool but each has its own threads and queue,
        // so a backlog in one does not queue behind the others.
        h5Executor = new ThreadPoolExecutor(
                h5Core,
                maxIoPoolSize,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("H5-Task"),
                new ThreadPoolExecutor.CallerRunsPolicy());
        try { h5Executor.allowCoreThreadTimeOut(true); } catch (Throwable t) { Log.w(TAG, "Allow core thread timeOut err: " + t); }

        // MSP executor
        int mspCore = Math.min(miniThreads, maxIoPoolSize);
        mspExecutor = new ThreadPoolExecutor(
                mspCore,
                maxIoPoolSize,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("MSP-Task"),
                new ThreadPoolExecutor.CallerRunsPolicy());
        try { mspExecutor.allowCoreThreadTimeOut(true); } catch (Throwable t) { Log.w(TAG, "Allow core thread timeOut err: " + t); }

        // Scheduler uses a small number of threads
        scheduler = Executors.newScheduledThreadPool(Math.max(1, Math.min(2, corePoolSize / 2)));
        // The scheduler thread count is processors / 2 clamped to the range 1..2: 1 processor
        // gives max(1, 0) = 1, and 8 give 2. Executors.newScheduledThreadPool returns a
        // ThreadPoolExecutor subclass, so the core-timeout call below applies. Any failure is
        // logged.
        try {
            if (scheduler instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) scheduler).allowCoreThreadTimeOut(true);
            }
        } catch (Throwable t) {
            Log.w(TAG, "Allow core thread timeOut err: " + t);
        }
    }

    /**
     * Names each pool's threads with a prefix plus a per-factory counter starting at 1, such as
     * CPU-Task-Thread-1 and then CPU-Task-Thread-2.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String nodeName) {
            this.namePrefix = nodeName + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, namePrefix + threadCounter.getAndIncrement());
            // The logging handler is installed when the DEBUGGABLE system property is absent or
            // exactly false. Any other value leaves the thread with the default uncaught-exception
            // handling.
            if ("false".equals(System.getProperty("DEBUGGABLE", "false"))) {
                thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                        // Only the message is logged, and the worker thread that threw still ends.
                        Log.w(TAG, "UncaughtException: " + e.getLocalizedMessage());
                    }
                });
            }
            // Sets priority 4, one below Thread.NORM_PRIORITY.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }

    public ThreadPoolExecutor getCpuExecutor() {
        return cpuExecutor;
    }

    public ThreadPoolExecutor getIoExecutor() {
        return ioExecutor;
    }

    public ThreadPoolExecutor getDbExecutor() {
        return dbExecutor;
    }

    public ThreadPoolExecutor getStatExecutor() {
        return statExecutor;
    }

    public ThreadPoolExecutor getH5Executor() {
        return h5Executor;
    }

    public ThreadPoolExecutor getMspExecutor() {
        return mspExecutor;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    /**
     * Schedule an IO task after delay using central scheduler and IO executor.
     */
    public ScheduledFuture<?> scheduleIoMillis(final Runnable task, final long delayMillis) {
        return scheduleIo(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedule a task with explicit TimeUnit on IO executor (default target).
     */
    public ScheduledFuture<?> scheduleIoWithUnit(final Runnable task, final long delay, final TimeUnit unit) {
        return this.scheduleIo(task, delay, unit);
    }

    /**
     * Schedule CPU-bound delayed task.
     */
    public ScheduledFuture<?> scheduleCpu(final Runnable task, final long delay, final TimeUnit unit) {
        return this.scheduleDelayedOn(task, delay, unit, cpuExecutor);
    }

    /**
     * Schedule DB delayed task.
     */
    public ScheduledFuture<?> scheduleDb(final Runnable task, final long delay, final TimeUnit unit) {
        return this.scheduleDelayedOn(task, delay, unit, dbExecutor);
    }

    /**
     * Schedule H5 delayed task.
     */
    public ScheduledFuture<?> scheduleH5(final Runnable task, final long delay, final TimeUnit unit) {
        return this.scheduleDelayedOn(task, delay, unit, h5Executor);
    }

    /**
     * Schedule IO delayed task.
     */
    public ScheduledFuture<?> scheduleIo(final Runnable task, final long delay, final TimeUnit unit) {
        return this.scheduleDelayedOn(task, delay, unit, ioExecutor);
    }

    /**
     * Schedule MSP delayed task.
     */
    public ScheduledFuture<?> scheduleMsp(final Runnable task, final long delay, final TimeUnit unit) {
        return this.scheduleDelayedOn(task, delay, unit, mspExecutor);
    }

    /**
     * Schedule on custom executor.
     */
    public ScheduledFuture<?> scheduleOn(final Runnable task, final long delay, final TimeUnit unit, final ThreadPoolExecutor executor) {
        return this.scheduleDelayedOn(task, delay, unit, executor);
    }

    /**
     * Schedule stat delayed task.
     */
    public ScheduledFuture<?> scheduleStat(final Runnable task, final long delay, final TimeUnit unit) {
        return this.scheduleDelayedOn(task, delay, unit, this.statExecutor);
    }

    /**
     * Schedule periodic CPU task.
     */
    public ScheduledFuture<?> scheduleCpuAtFixedRate(final Runnable task,
                                                     final long initialDelay,
                                                     final long period,
                                                     final TimeUnit unit) {
        return this.scheduleFixedRateOn(task, initialDelay, period, unit, this.cpuExecutor);
    }

    /**
     * Schedule periodic H5 task.
     */
    public ScheduledFuture<?> scheduleH5AtFixedRate(final Runnable task,
                                                    final long initialDelay,
                                                    final long period,
                                                    final TimeUnit unit) {
        return this.scheduleFixedRateOn(task, initialDelay, period, unit, this.h5Executor);
    }

    /**
     * Schedule periodic IO task.
     */
    public ScheduledFuture<?> scheduleIoAtFixedRate(final Runnable task,
                                                    final long initialDelay,
                                                    final long period,
                                                    final TimeUnit unit) {
        return this.scheduleFixedRateOn(task, initialDelay, period, unit, this.ioExecutor);
    }

    /**
     * Schedule periodic MSP task.
     */
    public ScheduledFuture<?> scheduleMspAtFixedRate(final Runnable task,
                                                     final long initialDelay,
                                                     final long period,
                                                     final TimeUnit unit) {
        return this.scheduleFixedRateOn(task, initialDelay, period, unit, this.mspExecutor);
    }

    /**
     * Schedule periodic stat task.
     */
    public ScheduledFuture<?> scheduleStatAtFixedRate(final Runnable task,
                                                      final long initialDelay,
                                                      final long period,
                                                      final TimeUnit unit) {
        return this.scheduleFixedRateOn(task, initialDelay, period, unit, this.statExecutor);
    }

    /**
     * Each tick of the fixed-rate timer only calls execute on the target pool and returns at once,
     * so ticks do not wait for the previous run. A task slower than its period can therefore run
     * several times at once on that pool. The catch keeps a failed handoff from throwing out of
     * the periodic run, which would cancel all later ticks. Cancelling the returned future stops
     * further ticks but not runs already handed over.
     */
    public final ScheduledFuture<?> scheduleFixedRateOn(final Runnable task,
                                                        final long initialDelay,
                                                        final long period,
                                                        final TimeUnit unit,
                                                        final ThreadPoolExecutor executor) {
        return scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    // Submit each periodic execution to target executor
                    executor.execute(task);
                } catch (Exception e) {
                    Log.w(TAG, "Fixed rate task execution failed: " + e.getLocalizedMessage());
                }
            }
        }, initialDelay, period, unit);
    }

    /**
     * The returned future tracks only the handoff. It completes once the task has been passed to
     * the executor, not when the task finishes, so cancelling it after that point does not affect
     * the task.
     */
    public final ScheduledFuture<?> scheduleDelayedOn(final Runnable task,
                                                      final long delay,
                                                      final TimeUnit unit,
                                                      final ThreadPoolExecutor executor) {
        return scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hand off actual work to target executor
                    executor.execute(task);
                } catch (Exception e) {
                    Log.w(TAG, "Task execution failed: " + e.getLocalizedMessage());
                }
            }
        }, delay, unit);
    }

    /**
     * Cancel a scheduled future (will not interrupt running task).
     */
    public boolean cancelTask(final ScheduledFuture<?> future) {
        return this.cancelTaskFuture(future, false);
    }

    /**
     * Cancel with interrupt option.
     */
    public boolean cancelTaskFuture(final ScheduledFuture<?> future, final boolean mayInterruptIfRunning) {
        // A null or already finished future returns false without calling cancel. Otherwise the
        // result is whatever cancel reports.
        if (future == null) {
            return false;
        }
        if (future.isDone()) {
            return false;
        }
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Clear all pending tasks from all executors queues. Returns total cleared items.
     */
    public int clearAllQueues() {
        int total = 0;
        // Each pool is cleared in its own try, so one failure does not stop the rest. Removed
        // tasks are dropped without running, while running tasks continue.
        try { total += clearQueue(cpuExecutor); } catch (Throwable ignored) {}
        try { total += clearQueue(this.ioExecutor); } catch (Throwable ignored) {}
        try { total += clearQueue(this.dbExecutor); } catch (Throwable ignored) {}
        try { total += clearQueue(this.statExecutor); } catch (Throwable ignored) {}
        try { total += clearQueue(this.h5Executor); } catch (Throwable ignored) {}
        try { total += clearQueue(this.mspExecutor); } catch (Throwable ignored) {}
        try {
            if (this.scheduler instanceof ThreadPoolExecutor) {
                // Scheduled entries are cancelled before the queue is cleared, so holders of their
                // ScheduledFuture see them as cancelled rather than as a future that never
                // completes. Periodic tasks stop for good here.
                for (Runnable r : ((ThreadPoolExecutor) this.scheduler).getQueue().toArray(new Runnable[0])) {
                    if (r instanceof Future) {
                        ((Future<?>) r).cancel(false);
                    }
                }
                // Scheduler entries add to the total like any other queued task.
                total += clearQueue((ThreadPoolExecutor) this.scheduler);
            }
        } catch (Throwable ignored) {}
        return total;
    }

    /**
     * Returns the queue size read just before clearing. Tasks queued between the two reads can be
     * cleared without being counted. A null executor or queue gives 0.
     */
    public final int clearQueue(ThreadPoolExecutor executor) {
        int cleared = 0;
        if (executor == null || executor.getQueue() == null) {
            return 0;
        }
        try {
            cleared += executor.getQueue().size();
        } catch (Throwable ignored) {}
        try {
            executor.getQueue().clear();
        } catch (Throwable ignored) {}
        return cleared;
    }

    /**
     * Aggregate pool statistics into a human-readable string.
     */
    public String getPoolStatsReport() {
        // Produces one newline-terminated line per pool, such as CPU {core=4, max=4, ...}. A pool
        // whose snapshot throws is left out rather than failing the whole report.
        StringBuilder sb = new StringBuilder();
        try { sb.append(new PoolStats("CPU", cpuExecutor)).append('\n'); } catch (Throwable ignored) {}
        try { sb.append(new PoolStats("IO", ioExecutor)).append('\n'); } catch (Throwable ignored) {}
        try { sb.append(new PoolStats("DB", dbExecutor)).append('\n'); } catch (Throwable ignored) {}
        try { sb.append(new PoolStats("STAT", statExecutor)).append('\n'); } catch (Throwable ignored) {}
        try { sb.append(new PoolStats("H5", h5Executor)).append('\n'); } catch (Throwable ignored) {}
        try { sb.append(new PoolStats("MSP", mspExecutor)).append('\n'); } catch (Throwable ignored) {}
        try {
            if (scheduler instanceof ThreadPoolExecutor) {
                sb.append(new PoolStats("SCHED", (ThreadPoolExecutor) scheduler)).append('\n');
            }
        } catch (Throwable ignored) {}
        return sb.toString();
    }

    /**
     * A point-in-time snapshot of one executor. The fields are read one after another, so on a
     * busy pool they may not agree exactly with each other.
     */
    public static class PoolStats {
        public final String name;
        public final int corePoolSize;
        public final int maxPoolSize;
        public final int poolSize;
        public final int activeCount;
        public final int largestPoolSize;
        public final long taskCount;
        public final long completedTaskCount;
        public final int queueSize;
        public final int queueRemainingCapacity;

        public PoolStats(String name, ThreadPoolExecutor ex) {
            this.name = name;
            this.corePoolSize = ex.getCorePoolSize();
            this.maxPoolSize = ex.getMaximumPoolSize();
            this.poolSize = ex.getPoolSize();
            this.activeCount = ex.getActiveCount();
            this.largestPoolSize = ex.getLargestPoolSize();
            this.taskCount = ex.getTaskCount();
            this.completedTaskCount = ex.getCompletedTaskCount();
            // -1 marks a value that could not be read
            int qs = -1, rc = -1;
            try {
                // A null queue reports size 0 with remaining capacity -1. For the
                // Integer.MAX_VALUE-bounded queues used here, remaining capacity is
                // Integer.MAX_VALUE minus size, so 3 queued tasks give 2147483644.
                if (ex.getQueue() != null) {
                    qs = ex.getQueue().size();
                    if (ex.getQueue() != null) {
                        try {
                            rc = ex.getQueue().remainingCapacity();
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    qs = 0;
                }
            } catch (Throwable ignored) {}
            this.queueSize = qs;
            this.queueRemainingCapacity = rc;
        }

        @Override
        public String toString() {
            return name + " {core=" + corePoolSize + ", max=" + maxPoolSize + ", size=" + poolSize + ", active=" + activeCount
                    + ", largest=" + largestPoolSize + ", tasks=" + taskCount + ", completed=" + completedTaskCount
                    + ", qSize=" + queueSize + ", qRemain=" + queueRemainingCapacity + "}";
        }
    }
}
