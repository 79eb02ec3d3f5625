/*
 * Routes background work to named pools from static methods. Each per-pool task is first passed
 * through wrapTaskForDeadlockDetection, then sent to CoroutineTaskDispatcher or ThreadPools
 * depending on the coroutine flag read at submit time. The two shared AtomicBoolean flags are
 * process-wide switches, and changing either affects only tasks submitted afterwards, not tasks
 * already queued or scheduled. Schedule methods return an Object handle whose type depends on the
 * branch taken, and cancelTask and cancelTaskWithInterrupt take that handle back. The raw, now,
 * later and critical helpers, scheduleDelayed and the executor getters hand work to ThreadPools
 * without wrapping or coroutine routing.
 */
package com.jalrovik.common.worker;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.Job;
import pools.ThreadPools;

public class BackgroundExecutor {

    /**
     * Read by wrapTaskForDeadlockDetection on each per-pool submission.
     * setDeadlockDetectionEnabled and startDeadlockDetection set it and also switch the detector
     * itself.
     */
    public static final AtomicBoolean deadlockDetectionEnabled = new AtomicBoolean(false);

    /**
     * When true, the per-pool execute and schedule methods send work to CoroutineTaskDispatcher
     * instead of ThreadPools. setCoroutineDispatchEnabled only writes this flag and has no other
     * side effect.
     */
    public static final AtomicBoolean coroutineDispatchEnabled = new AtomicBoolean(false);

    /**
     * Returns the task unchanged when detection is off, so the disabled path captures no stack.
     * Otherwise it captures the submitting thread's stack, strips this wrapper layer's frames and
     * lets the detector wrap the task with the pool label, so the recorded call site points at the
     * code that submitted the work.
     */
    @NonNull
    public static Runnable wrapTaskForDeadlockDetection(@NonNull Runnable task,
                                                        @NonNull String poolType) {
        if (deadlockDetectionEnabled.get()) {

            // Captured here on the submitting thread, before the task reaches any pool, because
            // once the task runs on a worker the caller's frames are no longer on the stack.
            StackTraceElement[] callSite = Thread.currentThread().getStackTrace();
            callSite = filterInternalFrames(callSite);
            return ThreadPoolDeadlockDetector.getInstance().wrap(task, poolType, callSite);
        }
        return task;
    }

    /**
     * Drops frames from the VM stack helper, Thread, reflection, the detector, the pool manager
     * classes and this class's wrap method. Example: VMStack, Thread.getStackTrace,
     * BackgroundExecutor.wrapTaskForDeadlockDetection, BackgroundExecutor.executeIo, Caller.doWork
     * becomes BackgroundExecutor.executeIo, Caller.doWork. Only the wrap method of this class is
     * excluded. Class names are matched exactly, except reflection, which matches any class name
     * containing that package text.
     */
    @NonNull
    public static StackTraceElement[] filterInternalFrames(@NonNull StackTraceElement[] original) {
        java.util.List<StackTraceElement> filtered = new java.util.ArrayList<>();
        for (StackTraceElement element : original) {
            String className = element.getClassName();
            String methodName = element.getMethodName();

            // 排除内部框架（dalvik、java.lang 以下的一些标记、TaskThreadPoolManager 内部调用等）
            if (className.equals("dalvik.system.VMStack")
                    || className.equals("java.lang.Thread")
                    || className.contains("java.lang.reflect")
                    || (className.equals("com.jalrovik.common.worker.BackgroundExecutor")
                    && methodName.equals("wrapTaskForDeadlockDetection"))
                    || className.equals("com.jalrovik.common.worker.ThreadPoolDeadlockDetector")
                    || className.equals("com.pririvan.tool.PlatExecutorImpl")
                    || className.equals("com.jalrovik.common.worker.TaskThreadPoolManager")) {
                continue;
            }
            filtered.add(element);
        }
        // If every frame was filtered out, the unfiltered stack is returned so the detector still
        // gets a call site. An empty input comes back as the same empty array.
        if (filtered.isEmpty()) {
            return original;
        }
        return filtered.toArray(new StackTraceElement[0]);
    }

    /**
     * The executor getters return pools directly, so anything submitted to them skips deadlock
     * wrapping and ignores the coroutine switch.
     */
    @NonNull
    public static java.util.concurrent.ExecutorService getSharedExecutor() {
        return ThreadPools.getSharedExecutor();
    }

    @NonNull
    public static DeadlockMonitor getDeadlockMonitor() {
        return DeadlockMonitor.getInstance();
    }

    @Deprecated

    @NonNull
    public static java.util.concurrent.ExecutorService getLegacyExecutor() {
        return ThreadPools.getGeneralExecutor();
    }

    // ==================== 标准方法 ====================

    public static String getPoolName() {
        return ThreadPools.getPoolName();
    }

    @NonNull
    public static java.util.concurrent.ExecutorService getIoExecutor() {
        return ThreadPools.getIoExecutor();
    }

    @NonNull
    public static java.util.concurrent.ExecutorService getCpuExecutor() {
        return ThreadPools.getCpuExecutor();
    }

    @NonNull
    public static java.util.concurrent.ExecutorService getGeneralExecutor() {
        return ThreadPools.getGeneralExecutor();
    }

    @NonNull
    public static java.util.concurrent.ExecutorService getScheduledExecutor() {
        return ThreadPools.getScheduledExecutor();
    }

    @NonNull
    public static java.util.concurrent.ExecutorService getSerialExecutor() {
        return ThreadPools.getSerialExecutor();
    }

    public static Handler getMainHandler() {
        return ThreadPools.getMainHandler();
    }

    public static Looper getMainLooper() {
        return ThreadPools.getMainLooper();
    }

    @Deprecated
    public static Handler getLegacyHandler() {
        return ThreadPools.getLegacyHandler();
    }

    public static Looper getBackgroundLooper() {
        return ThreadPools.getBackgroundLooper();
    }

    public static boolean isDeadlockDetectionEnabled() {
        return deadlockDetectionEnabled.get();
    }

    public static boolean isPoolRunning() {
        return ThreadPools.isPoolRunning();
    }

    public static boolean isCoroutineDispatchEnabled() {
        return coroutineDispatchEnabled.get();
    }

    /**
     * Each per-pool execute method takes the same two steps: wrap the task under the pool's label,
     * then pick the dispatcher from the coroutine flag as read now. The label, here "IO", is what
     * the detector records as the pool type.
     */
    public static void executeIo(Runnable task) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "IO");
        if (isCoroutineDispatchEnabled()) {
            // 使用协程调度
            CoroutineTaskDispatcher.runOnIOThread(wrappedTask);
        } else {
            ThreadPools.runOnIo(wrappedTask);
        }
    }

    /**
     * Returns whatever handle the chosen backend produces. Pass it to cancelTask, which handles
     * Job and ScheduledFuture values and returns false for any other object.
     */
    public static Object scheduleIoDelayed(Runnable task, long delayMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "IO");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnIoPoolDelay(wrappedTask, delayMs);
        } else {
            return ThreadPools.getInstance().scheduleIo(wrappedTask, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * delayMs is the wait before the first run and periodMs the spacing between runs, both in
     * milliseconds. The wrapper is created once here, so every repetition runs that same wrapped
     * Runnable.
     */
    public static Object scheduleIoFixedRate(Runnable task, long delayMs, long periodMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "IO");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnIoPoolAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        } else {
            return ThreadPools.getInstance().scheduleIoAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The DB, CPU, RES, STAT and MSP methods mirror the IO ones and differ only in the pool label
     * and the target methods. MSP has an immediate execute but no scheduled form.
     */
    public static void executeDb(Runnable task) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "DB");
        if (isCoroutineDispatchEnabled()) {
            CoroutineTaskDispatcher.runOnDBThread(wrappedTask);
        } else {
            ThreadPools.runOnDb(wrappedTask);
        }
    }

    public static Object scheduleDbDelayed(Runnable task, long delayMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "DB");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnDbPoolDelay(wrappedTask, delayMs);
        } else {
            return ThreadPools.getInstance().scheduleDb(wrappedTask, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    public static void executeCpu(Runnable task) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "CPU");
        if (isCoroutineDispatchEnabled()) {
            CoroutineTaskDispatcher.runOnWorkThread(wrappedTask);
        } else {
            ThreadPools.runOnCpu(wrappedTask);
        }
    }

    public static Object scheduleCpuDelayed(Runnable task, long delayMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "CPU");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnCpuPoolDelay(wrappedTask, delayMs);
        } else {
            return ThreadPools.getInstance().scheduleCpu(wrappedTask, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    public static Object scheduleCpuFixedRate(Runnable task, long delayMs, long periodMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "CPU");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnCpuPoolAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        } else {
            return ThreadPools.getInstance().scheduleCpuAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        }
    }

    public static void executeRes(Runnable task) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "RES");
        if (isCoroutineDispatchEnabled()) {
            CoroutineTaskDispatcher.runOnResThread(wrappedTask);
        } else {
            ThreadPools.runOnRes(wrappedTask);
        }
    }

    public static Object scheduleResDelayed(Runnable task, long delayMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "RES");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnResPoolDelay(wrappedTask, delayMs);
        } else {
            return ThreadPools.getInstance().scheduleRes(wrappedTask, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    public static Object scheduleResFixedRate(Runnable task, long delayMs, long periodMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "RES");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnResPoolAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        } else {
            return ThreadPools.getInstance().scheduleResAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        }
    }

    public static void executeStat(Runnable task) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "STAT");
        if (isCoroutineDispatchEnabled()) {
            CoroutineTaskDispatcher.runOnStatThread(wrappedTask);
        } else {
            ThreadPools.runOnStat(wrappedTask);
        }
    }

    public static Object scheduleStatDelayed(Runnable task, long delayMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "STAT");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnStatPoolDelay(wrappedTask, delayMs);
        } else {
            return ThreadPools.getInstance().scheduleStat(wrappedTask, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    public static Object scheduleStatFixedRate(Runnable task, long delayMs, long periodMs) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "STAT");
        if (isCoroutineDispatchEnabled()) {
            return CoroutineTaskDispatcher.runOnStatPoolAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        } else {
            return ThreadPools.getInstance().scheduleStatAtFixedRate(wrappedTask, delayMs, periodMs, TimeUnit.MILLISECONDS);
        }
    }

    public static void executeMsp(Runnable task) {
        Runnable wrappedTask = wrapTaskForDeadlockDetection(task, "MSP");
        if (isCoroutineDispatchEnabled()) {
            CoroutineTaskDispatcher.runOnMspThread(wrappedTask);
        } else {
            ThreadPools.runOnMsp(wrappedTask);
        }
    }

    /**
     * Passed straight to ThreadPools whatever either flag says, with no deadlock wrapping and no
     * coroutine routing. The same holds for each following helper through scheduleRawOnCpu.
     */
    public static void executeRaw(Runnable r) {
        ThreadPools.executeRaw(r);
    }

    public static void scheduleRaw(Runnable r, long delayMs) {
        ThreadPools.scheduleRaw(r, delayMs);
    }

    public static void executeNow(Runnable r) {
        ThreadPools.executeNow(r);
    }

    public static void executeLater(Runnable r) {
        ThreadPools.executeLater(r);
    }

    public static void executeCritical(Runnable r) {
        ThreadPools.executeCritical(r);
    }

    /**
     * Unlike the per-pool schedule methods, this one returns a ScheduledFuture directly and does
     * not wrap the task, so the detector does not track it.
     */
    public static ScheduledFuture<?> scheduleDelayed(Runnable r, long delayMs) {
        return ThreadPools.getInstance().schedule(r, delayMs);
    }

    public static void scheduleRawOnCpu(Runnable r, long delayMs) {
        ThreadPools.scheduleRawOnCpu(r, delayMs);
    }

    // ==================== 死锁检测 API ====================

    /**
     * 设置死锁检测开关
     * 启用此功能会对所有通过此包装器提交的任务进行跟踪
     */
    public static void setDeadlockDetectionEnabled(boolean enabled) {
        // The flag is written before the detector is switched. The flag alone decides whether
        // later submissions get wrapped.
        deadlockDetectionEnabled.set(enabled);
        if (enabled) {
            ThreadPoolDeadlockDetector.getInstance().enable();
        } else {
            ThreadPoolDeadlockDetector.getInstance().disable();
        }
    }

    /**
     * 设置死锁检测监听器
     */
    public static void addDetectorCallback(@NonNull ThreadPoolDeadlockDetector.DeadlockListener listener) {
        // Hands the listener to the detector's setDeadlockListener; this class keeps no reference
        // to it.
        ThreadPoolDeadlockDetector.getInstance().setDeadlockListener(listener);
    }

    /**
     * 设置死锁检测阈值（毫秒）
     */
    public static void setDetectionTimeout(long timeoutMs) {
        // Writes the same detector threshold that DeadlockMonitor.setDetectionTimeout changes,
        // because both go through the instance returned by getInstance.
        ThreadPoolDeadlockDetector.getInstance().setTimeoutThreshold(timeoutMs);
    }

    /**
     * 设置协程调度开关
     * 关闭后，直接使用 ExecutorService 执行；开启后，使用 Kotlin 协程调度
     *
     * @param enabled true=开启协程调度, false=关闭协程调度
     */
    public static void setCoroutineDispatchEnabled(boolean enabled) {
        // Tasks already scheduled keep their original backend and handle type. Only submissions
        // made after this call see the new value.
        coroutineDispatchEnabled.set(enabled);
    }

    /**
     * 取消任务（兼容 ExecutorService 和 Kotlin Job）
     */
    public static boolean cancelTask(Object task) {
        // A Job is cancelled through the dispatcher and reported as true without checking whether
        // it was still active. A ScheduledFuture's result comes from ThreadPools. Any other
        // object, null included, returns false.
        if (task instanceof Job) {
            CoroutineTaskDispatcher.cancelJob((Job) task);
            return true;
        } else if (task instanceof ScheduledFuture) {
            return ThreadPools.getInstance().cancel((ScheduledFuture<?>) task);
        }
        return false;
    }

    /**
     * 取消任务（兼容 ExecutorService 和 Kotlin Job）
     */
    public static boolean cancelTaskWithInterrupt(Object task, boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning only reaches the ScheduledFuture path; a Job is cancelled exactly
        // as in cancelTask.
        if (task instanceof Job) {
            CoroutineTaskDispatcher.cancelJob((Job) task);
            return true;
        } else if (task instanceof ScheduledFuture) {
            return ThreadPools.getInstance().cancelWithInterrupt((ScheduledFuture<?>) task, mayInterruptIfRunning);
        }
        return false;
    }

    public static void setLegacyPoolEnabled(boolean enabled) {
        ThreadPools.setLegacyPoolEnabled(enabled);
    }

    public static void setPoolObserver(Logger observer) {
        ThreadPools.setPoolObserver(observer);
    }

    /**
     * 启动死锁监控器
     * 会自动启动检测器并开始定期监控
     */
    public static void startDeadlockDetection() {
        // Turns on the wrapping flag and the detector first, then starts the periodic checks;
        // startMonitoring calls enable on the detector a second time.
        setDeadlockDetectionEnabled(true);
        getDeadlockMonitor().startMonitoring();
    }

    /**
     * 停止死锁监控器
     */
    public static void stopDeadlockMonitor() {
        // Stops only the periodic checks. The wrapping flag and the detector stay on, so submitted
        // tasks are still wrapped until setDeadlockDetectionEnabled(false) is called.
        getDeadlockMonitor().stopMonitoring();
    }

    /**
     * 手动添加检测监听器
     */
    public static void addDetectorObserver(@NonNull ThreadPoolDeadlockDetector.TimeoutListener listener) {
        // This timeout listener is kept apart from the deadlock listener set through
        // addDetectorCallback; both go straight to the detector.
        ThreadPoolDeadlockDetector.getInstance().setTimeoutListener(listener);
    }

    public static int getActiveThreadCount() {
        return ThreadPools.getActiveThreadCount();
    }

    // ==================== 兼容性方法 ====================

    @Deprecated

    public static Object scheduleResFixedRateLegacy(Runnable task, long delayMs, long periodMs) {
        // The deprecated variants delegate to the current methods, so they get the same wrapping
        // and coroutine routing.
        return scheduleResFixedRate(task, delayMs, periodMs);
    }

    @Deprecated

    public static Object scheduleResDelayedLegacy(Runnable task, long delayMs) {
        return scheduleResDelayed(task, delayMs);
    }

    @Deprecated

    public static void executeResLegacy(Runnable task) {
        executeRes(task);
    }

}
