/*
 * Tracks tasks passed through wrap, moving each record from a pending map to a running map and
 * then into a completed map capped at 100 entries, all keyed by counter-issued ids.
 * performDetection, called from outside, first flags running records past the threshold and
 * attaches their threads' live stacks, then scans all threads for BLOCKED ones, drops system and
 * idle-looking threads, and links the rest to running tasks by thread name. The deadlock listener
 * gets the merged report only when something was found; the timeout listener fires on the task's
 * own thread after an over-threshold task finishes.
 */
package com.jalrovik.common.worker;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 线程池死锁和超时检测器
 * <p>
 * 核心功能：
 * 1. 记录每个任务的提交时间、执行时间、堆栈信息
 * 2. 检测任务是否超时
 * 3. 提供完整的任务调用堆栈，帮助定位死锁位置
 * <p>
 * 使用方式：
 * <pre>
 * // 启用检测
 * ThreadPoolDeadlockDetector.getInstance().enable();
 * </pre>
 */
public class ThreadPoolDeadlockDetector {

    public static final String TAG = "DeadlockDetector";

    /**
     * 最大保留的任务记录数
     */
    public static final int MAX_COMPLETED_RECORDS = 100;
    /**
     * Marked volatile so the double-checked locking in getInstance cannot hand another thread a
     * partly constructed instance.
     */
    public static volatile ThreadPoolDeadlockDetector INSTANCE;
    /**
     * 是否启用检测
     */
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * 超时阈值（毫秒）
     */
    public long timeoutThresholdMs = 30_000; // 默认 30 秒
    /**
     * 任务ID自增计数器
     */
    public final AtomicLong taskIdCounter = new AtomicLong(0);
    /**
     * 正在运行的任务（Key: taskId）
     */
    public final ConcurrentHashMap<Long, TaskExecutionInfo> runningTasks =
            new ConcurrentHashMap<>();
    /**
     * 等待执行的任务（Key: taskId）
     */
    public final ConcurrentHashMap<Long, TaskExecutionInfo> pendingTasks =
            new ConcurrentHashMap<>();
    /**
     * 已完成的任务（用于统计分析）
     */
    public final Map<Long, TaskExecutionInfo> completedTasks =
            Collections.synchronizedMap(new LinkedHashMap<Long, TaskExecutionInfo>(16, 0.75f, false) {
                // With accessOrder false the map keeps insertion order, so once a put makes the
                // size 101 the earliest recorded task is evicted; reading an entry does not
                // refresh its age.
                @Override
                public boolean removeEldestEntry(Map.Entry<Long, TaskExecutionInfo> eldest) {
                    return size() > MAX_COMPLETED_RECORDS;
                }
            });
    /**
     * 检测监听器
     */
    public TimeoutListener timeoutListener;
    public DeadlockListener deadlockListener;
    // ========== 公共方法 ==========

    /**
     * 获取单例
     */
    public static ThreadPoolDeadlockDetector getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from each creating one.
        if (INSTANCE == null) {
            synchronized (ThreadPoolDeadlockDetector.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThreadPoolDeadlockDetector();
                }
            }
        }
        return INSTANCE;
    }

    // ========== 内部方法 ==========

    /**
     * 记录已完成的任务
     */
    public final void recordCompleted(TaskExecutionInfo task) {
        // Ids come from taskIdCounter and are never reused, so each put adds a new entry and may
        // evict the oldest one.
        completedTasks.put(task.getTaskId(), task);
    }

    /**
     * 通知超时
     */
    public final void notifyTimeout(TaskExecutionInfo task) {
        // Called only after a task has completed, never while it runs, so a task that never
        // returns never reaches this listener. Listener exceptions are logged and swallowed, so
        // they cannot reach the wrapper's catch and turn a successful task into a failed one.
        if (timeoutListener != null && task.getExecutionDuration() > timeoutThresholdMs) {
            try {
                timeoutListener.onTaskTimeout(task, timeoutThresholdMs);
            } catch (Exception e) {
                Log.e(TAG, "Error in task timeout listener", e);
            }
        }
    }

    /**
     * 启用检测
     */
    public void enable() {
        // getAndSet makes only the false-to-true transition log, so repeated enable calls stay
        // quiet.
        if (!enabled.getAndSet(true)) {
            Log.i(TAG, "Deadlock detection enabled");
        }
    }

    /**
     * 禁用检测
     */
    public void disable() {
        if (enabled.getAndSet(false)) {
            Log.i(TAG, "Deadlock detection disabled");
        }
    }

    /**
     * 是否已启用
     */
    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * 设置超时阈值（毫秒）
     *
     * 超过该阈值的任务会被判定为可能死锁，并采集其实时堆栈。
     */
    public void setTimeoutThreshold(long timeoutMs) {
        // The same value is used by findTimeoutTasks and notifyTimeout, so records already running
        // are judged by the new threshold at their next check.
        this.timeoutThresholdMs = timeoutMs;
    }

    /**
     * 包装任务（重要：必须使用包装后的任务才能被检测）
     * <p>
     * 关键：必须在 submit 之前调用 wrap() 并传入当前线程堆栈
     *
     * @param task        原始任务
     * @param poolType    线程池类型
     * @param submitStack 提交时的调用堆栈（调用方必须在提交线程调用 Thread.currentThread().getStackTrace()）
     * @return 包装后的任务
     */
    @NonNull
    public Runnable wrap(@NonNull Runnable task, @NonNull String poolType, @NonNull StackTraceElement[] submitStack) {
        // While disabled the original task is returned untouched and gets no id, so it stays
        // invisible to detection even if enable is called before it runs.
        if (!enabled.get()) {
            return task;
        }

        // incrementAndGet makes the first id 1.
        long taskId = taskIdCounter.incrementAndGet();

        // 创建任务信息（传入提交时的堆栈）
        TaskExecutionInfo taskInfo = new TaskExecutionInfo(
                taskId,
                poolType,
                task,
                submitStack
        );

        // 加入等待队列
        pendingTasks.put(taskId, taskInfo);

        return new Runnable() {
            @Override
            public void run() {
                // 从等待队列移到运行队列
                pendingTasks.remove(taskId);
                // Between the remove from pendingTasks and this put the record is in neither map,
                // so a count taken at that moment misses it. markRunning comes first so the thread
                // name is set before the record becomes visible to the name-based lookups.
                taskInfo.markRunning(Thread.currentThread().getName());
                runningTasks.put(taskId, taskInfo);

                try {
                    // 执行任务
                    task.run();

                    // 标记完成
                    taskInfo.markCompleted();
                    // 超过阈值时通知监听器
                    notifyTimeout(taskInfo);

                } catch (Exception e) {
                    // 标记失败
                    taskInfo.markFailed();
                    Log.e(TAG, "Task execution failed: " + taskInfo, e);
                    // Only Exception is caught; it is logged and rethrown unchanged so the pool
                    // still sees the failure. An Error skips markFailed and leaves the state
                    // RUNNING, while the finally block still moves the record from runningTasks
                    // into completedTasks.
                    throw e;

                } finally {
                    // 从运行队列移除
                    runningTasks.remove(taskId);

                    // 记录已完成的任务
                    recordCompleted(taskInfo);
                }
            }
        };
    }

    /**
     * 检测处于 BLOCKED 状态的线程
     * <p>
     * 过滤系统线程和空闲等待的线程，并关联这些线程上正在执行的任务。
     *
     * @return 死锁报告；没有阻塞线程时返回 null
     */
    @Nullable
    public DeadlockReport detectDeadlock() {
        // One snapshot of all live threads and their stacks; each thread's state below is read
        // live, while its stack comes from this snapshot.
        Map<Thread, StackTraceElement[]> allStacks = Thread.getAllStackTraces();
        List<BlockedThreadInfo> blockedThreads = new ArrayList<>();

        // 遍历所有线程，找出真正 BLOCKED 的线程
        for (Map.Entry<Thread, StackTraceElement[]> entry : allStacks.entrySet()) {
            Thread thread = entry.getKey();

            // 只关注 BLOCKED 状态的线程（真正的死锁标志）
            if (thread.getState() != Thread.State.BLOCKED) {
                continue;
            }

            String threadName = thread.getName();
            StackTraceElement[] stack = entry.getValue();

            // 过滤不需要关注的线程
            if (isSystemThread(threadName) || isIdleWaiting(stack)) {
                // A thread is dropped if its name matches a system pattern or its top frames look
                // like idle waiting, even though it is BLOCKED.
                continue;
            }

            blockedThreads.add(new BlockedThreadInfo(
                    thread.getId(),
                    threadName,
                    thread.getState(),
                    stack
            ));
        }

        // Null rather than an empty report signals that no thread passed the filters;
        // performDetection relies on this to decide whether to notify.
        if (blockedThreads.isEmpty()) {
            return null;
        }

        // 构建死锁报告
        DeadlockReport report = new DeadlockReport();
        report.detectionTime = System.currentTimeMillis();
        report.blockedCount = blockedThreads.size();
        report.blockedThreads = blockedThreads;

        // 尝试关联任务信息
        for (BlockedThreadInfo blocked : blockedThreads) {
            String threadName = blocked.threadName;
            // 查找该线程正在执行的任务
            for (TaskExecutionInfo task : runningTasks.values()) {
                // Matching is by thread name only, so every running task whose recorded name
                // equals the blocked thread's name is linked; addRelatedTask keeps each record
                // once even if several blocked threads share that name.
                if (threadName.equals(task.getThreadName())) {
                    report.addRelatedTask(task);
                }
            }
        }

        return report;
    }

    /**
     * 查找超时的任务，并采集其执行线程的实时堆栈
     */
    @NonNull
    public List<TaskExecutionInfo> findTimeoutTasks() {
        List<TaskExecutionInfo> timeoutTasks = new ArrayList<>();

        // The thread snapshot is taken once for the whole scan, before any task is checked.
        Map<Thread, StackTraceElement[]> allStacks = Thread.getAllStackTraces();

        // Each scan flags every record that is still overdue again, because isOverdue accepts
        // TIMEOUT as well as RUNNING; markTimeout therefore counts scans, e.g. a task overdue for
        // three consecutive scans reaches timeoutCount 3 and isStuck turns true.
        for (TaskExecutionInfo task : runningTasks.values()) {
            // 检查任务是否超时（RUNNING/TIMEOUT 状态）
            if (task.isOverdue(timeoutThresholdMs)) {
                // 标记超时
                task.markTimeout();
                String threadName = task.getThreadName();
                if (threadName != null) {
                    for (Map.Entry<Thread, StackTraceElement[]> entry : allStacks.entrySet()) {
                        // The first live thread with the same name supplies the stack; if none
                        // matches, currentStack keeps whatever an earlier scan stored, or null.
                        if (threadName.equals(entry.getKey().getName())) {
                            task.setCurrentStack(entry.getValue());
                            break;
                        }
                    }
                }
                // Overdue tasks are reported even when no stack could be attached.
                timeoutTasks.add(task);
            }
        }

        return timeoutTasks;
    }

    /**
     * 执行一次完整检测：汇总超时任务和阻塞线程，发现问题时通知死锁监听器
     */
    @NonNull
    public DeadlockReport performDetection() {
        // A fresh report is built on every call, with timeouts gathered first and blocked threads
        // second; runningCount and pendingCount are read last, so they can differ from the maps as
        // they were during the scans.
        DeadlockReport report = new DeadlockReport();
        report.detectionTime = System.currentTimeMillis();
        List<TaskExecutionInfo> timeoutTasks = findTimeoutTasks();
        for (TaskExecutionInfo task : timeoutTasks) {
            report.addTimeoutTask(task);
        }
        // A null result leaves blockedCount at 0 and the blocked and related lists empty.
        DeadlockReport blockedReport = detectDeadlock();
        if (blockedReport != null) {
            report.blockedCount = blockedReport.blockedCount;
            report.blockedThreads = blockedReport.blockedThreads;
            // Appended directly rather than through addRelatedTask; the fresh report's list starts
            // empty, so it ends up holding exactly the blocked report's entries.
            report.relatedTasks.addAll(blockedReport.relatedTasks);
        }
        report.runningCount = runningTasks.size();
        report.pendingCount = pendingTasks.size();
        // Notification happens only when a timeout or a filtered BLOCKED thread was found. The
        // field is read once into a local so a concurrent setDeadlockListener(null) cannot null it
        // between the check and the call. The listener runs on the caller's thread and its
        // exceptions propagate to the caller.
        if (timeoutTasks.size() > 0 || blockedReport != null) {
            DeadlockListener listener = deadlockListener;
            if (listener != null) {
                listener.onDeadlockDetected(report);
            }
        }
        return report;
    }

    /**
     * 清空所有记录（谨慎使用）
     */
    public void clear() {
        // Wrappers already running still remove their id and add to completedTasks when they
        // finish, and pending wrappers that run later are tracked as running again, so the maps
        // can refill right after this.
        runningTasks.clear();
        pendingTasks.clear();
        completedTasks.clear();
        Log.i(TAG, "All task records cleared");
    }

    /**
     * 获取待执行的所有任务
     */
    @NonNull
    public List<TaskExecutionInfo> getPendingTaskList() {
        // Copies the values so callers get a stable list, but the records inside are the live,
        // mutable ones.
        return new ArrayList<>(pendingTasks.values());
    }

    /**
     * 获取当前正在执行的任务列表
     */
    @NonNull
    public List<TaskExecutionInfo> getRunningTaskList() {
        return new ArrayList<>(runningTasks.values());
    }

    /**
     * 设置超时监听器
     */
    public void setTimeoutListener(TimeoutListener listener) {
        this.timeoutListener = listener;
    }

    /**
     * 设置死锁监听器
     */
    public void setDeadlockListener(DeadlockListener listener) {
        this.deadlockListener = listener;
    }

    /**
     * 获取统计信息
     */
    @NonNull
    public String getStatistics() {
        StringBuilder sb = new StringBuilder();
        sb.append("=== Thread Pool Statistics ===\n");
        sb.append("Pending tasks: ").append(pendingTasks.size()).append("\n");
        sb.append("Running tasks: ").append(runningTasks.size()).append("\n");
        sb.append("Completed tasks: ").append(completedTasks.size()).append("\n");
        sb.append("Timeout threshold: ").append(timeoutThresholdMs).append("ms\n");

        // 按线程池类型统计
        Map<String, Integer> poolTypeCount = new HashMap<>();
        for (TaskExecutionInfo task : runningTasks.values()) {
            String poolType = task.getPoolType();
            Integer count = poolTypeCount.get(poolType);
            if (count == null) {
                poolTypeCount.put(poolType, 1);
            } else {
                poolTypeCount.put(poolType, count + 1);
            }
        }
        if (!poolTypeCount.isEmpty()) {
            sb.append("\nRunning tasks by pool type:\n");
            for (Map.Entry<String, Integer> entry : poolTypeCount.entrySet()) {
                sb.append("  ").append(entry.getKey()).append(": ")
                        .append(entry.getValue()).append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * 超时任务监听器
     */
    public interface TimeoutListener {
        /**
         * Invoked on the thread that ran the task, right after a tracked task completes with an
         * execution duration above the threshold.
         */
        void onTaskTimeout(@NonNull TaskExecutionInfo task, long thresholdMs);
    }

    /**
     * 判断是否为系统线程（这些线程不算真正的阻塞）
     */
    public final boolean isSystemThread(String threadName) {
        // Checks are case-sensitive substring or prefix matches, e.g. "FinalizerDaemon" is
        // excluded through "Daemon" and any name containing "GC" is excluded; "main" is excluded
        // only by exact match.
        return threadName.contains("Daemon") ||
                threadName.contains("GC") ||
                threadName.startsWith("Finalizer") ||
                threadName.startsWith("Reference") ||
                threadName.startsWith("Signal") ||
                threadName.startsWith("Attach") ||
                threadName.startsWith("JIT") ||
                threadName.equals("main") ||
                threadName.startsWith("Binder") ||
                threadName.startsWith("RenderThread") ||
                threadName.startsWith("hwuiTask") ||
                threadName.startsWith("queued-work-looper") ||
                threadName.startsWith("AsyncTask");
    }

    /**
     * 判断是否为空闲等待状态的线程（这些不算真正的阻塞）
     */
    public final boolean isIdleWaiting(StackTraceElement[] stack) {
        // A missing or empty stack cannot be classified, so the thread counts as not idle and
        // stays in the report.
        if (stack == null || stack.length == 0) {
            return false;
        }

        // 检查堆栈顶部（最近的几层）
        int checkDepth = Math.min(3, stack.length);
        // Only the top three frames are examined, e.g. a stack whose frame at index 2 is
        // LockSupport.park counts as idle, but one with park at index 3 does not.
        for (int i = 0; i < checkDepth; i++) {
            String className = stack[i].getClassName();
            String methodName = stack[i].getMethodName();

            // ThreadPoolExecutor.getTask() - 线程池空闲等待任务
            if (className.contains("ThreadPoolExecutor") &&
                    (methodName.equals("getTask") || methodName.equals("runWorker"))) {
                return true;
            }

            // BlockingQueue.take() - 队列等待
            if (className.contains("BlockingQueue") &&
                    (methodName.equals("take") || methodName.equals("poll"))) {
                return true;
            }

            // Object.wait() - 对象等待
            if (className.equals("java.lang.Object") && methodName.equals("wait")) {
                return true;
            }

            // LockSupport.park() - park 等待
            if (className.contains("LockSupport") && methodName.contains("park")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 死锁报告
     */
    public static class DeadlockReport {
        /**
         * 检测时间
         */
        public long detectionTime;

        /**
         * 运行中任务数
         */
        public int runningCount;

        /**
         * 等待中任务数
         */
        public int pendingCount;

        /**
         * 阻塞线程数
         */
        public int blockedCount;

        /**
         * 阻塞线程信息列表
         */
        public List<BlockedThreadInfo> blockedThreads = new ArrayList<>();

        /**
         * 超时任务列表
         */
        public List<TaskExecutionInfo> timeoutTasks = new ArrayList<>();

        /**
         * 关联任务列表
         */
        public List<TaskExecutionInfo> relatedTasks = new ArrayList<>();

        /**
         * 添加关联任务
         */
        public void addRelatedTask(TaskExecutionInfo task) {
            // contains relies on equals, which TaskExecutionInfo does not override, so this
            // removes duplicates by identity.
            if (!relatedTasks.contains(task)) {
                relatedTasks.add(task);
            }
        }

        /**
         * 添加超时任务
         */
        public void addTimeoutTask(TaskExecutionInfo task) {
            timeoutTasks.add(task);
        }

        /**
         * 是否有问题
         */
        public boolean hasIssues() {
            // True with any blocked thread or timeout task, the same condition under which
            // performDetection notifies its listener.
            return blockedCount > 0 || !timeoutTasks.isEmpty();
        }

        @NonNull
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\n==================== DEADLOCK DETECTION REPORT ====================\n");
            // detectionTime holds epoch milliseconds, rendered by java.util.Date in the default
            // time zone.
            sb.append("Detection Time: ").append(new java.util.Date(detectionTime)).append("\n");
            sb.append("Running Tasks: ").append(runningCount).append("\n");
            sb.append("Pending Tasks: ").append(pendingCount).append("\n");
            sb.append("Blocked Threads (真正阻塞): ").append(blockedCount).append("\n");
            sb.append("Timeout Tasks (超时任务): ").append(timeoutTasks.size()).append("\n");
            // 如果没有检测到死锁或超时，直接说明
            if (blockedCount == 0 && timeoutTasks.isEmpty()) {
                sb.append("\n✅ 未检测到死锁或异常阻塞\n");
                sb.append("所有线程运行正常，没有发现真正的死锁情况。\n");
                sb.append("注意：系统守护线程和线程池等待状态已被过滤。\n");
            }

            // 超时任务详情
            if (!timeoutTasks.isEmpty()) {
                sb.append("\n--- ⚠️ Timeout Tasks (可能死锁的超时任务) ---\n");
                for (int i = 0; i < timeoutTasks.size(); i++) {
                    TaskExecutionInfo task = timeoutTasks.get(i);
                    sb.append("\n[Timeout Task #").append(i + 1).append("]\n");
                    sb.append(task.toString()).append("\n");
                    sb.append("\n").append(task.describeCurrentStack()).append("\n");
                    sb.append("\n").append(task.describeSubmitStack()).append("\n");
                    sb.append("\n").append(task.describeExecutionStack()).append("\n");
                }
            }

            // 阻塞线程详情（仅显示真正 BLOCKED 的线程）
            if (blockedThreads != null && !blockedThreads.isEmpty()) {
                sb.append("\n--- 🚨 Blocked Threads (真正的线程阻塞) ---\n");
                sb.append("以下线程处于 BLOCKED 状态，可能存在死锁：\n");

                for (int i = 0; i < blockedThreads.size(); i++) {
                    BlockedThreadInfo blocked = blockedThreads.get(i);
                    if (blocked == null) continue;

                    sb.append("\n[Blocked Thread #").append(i + 1).append("]\n");
                    sb.append("Thread Name: ").append(blocked.threadName).append("\n");
                    sb.append("Thread ID: ").append(blocked.threadId).append("\n");
                    sb.append("Thread State: ").append(blocked.threadState).append("\n");
                    sb.append("Stack Trace:\n");

                    StackTraceElement[] stack = blocked.stackTrace;
                    if (stack != null) {
                        // Unlike formatStack, this prints every frame with no cap.
                        for (StackTraceElement element : stack) {
                            sb.append("    at ").append(element.toString()).append("\n");
                        }
                    }
                }
            }

            // 关联任务
            if (!relatedTasks.isEmpty()) {
                sb.append("\n--- Related Tasks in Deadlock ---\n");
                for (int i = 0; i < relatedTasks.size(); i++) {
                    TaskExecutionInfo task = relatedTasks.get(i);
                    sb.append("\n[Related Task #").append(i + 1).append("]\n");
                    sb.append(task.toString()).append("\n");
                    sb.append(task.describeSubmitStack()).append("\n");
                }
            }
            sb.append("\n====================================================================\n");
            return sb.toString();
        }
    }

    /**
     * 阻塞线程信息
     */
    public static class BlockedThreadInfo {
        /**
         * Values come from the getAllStackTraces snapshot, except threadState, which is read from
         * the thread when the record is built.
         */
        public final long threadId;
        public final String threadName;
        public final Thread.State threadState;
        public final StackTraceElement[] stackTrace;

        public BlockedThreadInfo(long threadId, String threadName, Thread.State state, StackTraceElement[] stack) {
            this.threadId = threadId;
            this.threadName = threadName;
            this.threadState = state;
            this.stackTrace = stack;
        }
    }

    /**
     * 死锁监听器
     */
    public interface DeadlockListener {
        /**
         * Called synchronously from performDetection, on whichever thread invoked it, with a
         * report holding at least one timeout task or blocked thread.
         */
        void onDeadlockDetected(@NonNull DeadlockReport report);
    }
}
