/*
 * Mutable record of one submitted Runnable's lifecycle, holding its id, pool label, class name,
 * timestamps, state and captured stacks. A record starts SUBMITTED when built; markRunning, then
 * markCompleted or markFailed, move it forward, while a watchdog may call markTimeout repeatedly
 * and have each call counted. Durations are worked out on demand from wall-clock timestamps, with
 * zero in startTime or endTime meaning that point has not been reached. The describe methods and
 * formatStack turn stacks into capped, indented text for reports.
 */
package com.jalrovik.common.worker;

import androidx.annotation.NonNull;

/**
 * 任务执行信息
 */
public class TaskExecutionInfo {

    /**
     * 任务状态
     */
    public enum TaskState {
        /**
         * 已提交到队列
         */
        SUBMITTED,
        /**
         * 正在执行
         */
        RUNNING,
        /**
         * 执行完成
         */
        COMPLETED,
        /**
         * 执行超时
         */
        TIMEOUT,
        /**
         * 执行失败
         */
        FAILED
    }

    /**
     * 任务ID,为任务分配的自增 ID
     */
    public final long taskId;

    /**
     * 线程池类型
     */
    public final String poolType;

    /**
     * Runnable类名
     */
    public final String runnableClass;

    /**
     * 提交时间
     */
    public final long submitTime;

    /**
     * 开始执行时间
     */
    public long startTime;

    /**
     * 执行完成时间
     */
    public long endTime;

    /**
     * 任务状态
     */
    public TaskState state;

    /**
     * 执行线程名称
     */
    public String threadName;

    /**
     * 提交时的调用堆栈
     */
    public final StackTraceElement[] submitStack;

    /**
     * 具体执行时的堆栈
     */
    public StackTraceElement[] executionStack;

    /**
     * 实时调用堆栈（从当前执行线程获取，用于死锁分析）
     */
    public StackTraceElement[] currentStack;

    /**
     * 超时次数
     */
    public int timeoutCount = 0;

    /**
     * The clock for waiting starts when the record is built, not when a pool accepts the task. The
     * runnable is read only for its class name and is not kept, and a null runnable makes getClass
     * throw NullPointerException.
     */
    public TaskExecutionInfo(long taskId, String poolType, Runnable runnable,
                             StackTraceElement[] submitStack) {
        this.taskId = taskId;
        this.poolType = poolType;
        this.submitTime = System.currentTimeMillis();
        this.state = TaskState.SUBMITTED;
        this.submitStack = submitStack;
        this.runnableClass = runnable.getClass().getName();
    }

    /**
     * 标记任务开始执行
     */
    public void markRunning(String threadName) {
        // Storing a real clock value here is what moves getExecutionDuration and
        // getWaitingDuration out of their not-started branches.
        this.startTime = System.currentTimeMillis();
        this.threadName = threadName;
        this.state = TaskState.RUNNING;
    }

    /**
     * 标记任务完成
     */
    public void markCompleted() {
        this.endTime = System.currentTimeMillis();
        this.state = TaskState.COMPLETED;
    }

    /**
     * 标记任务失败
     */
    public void markFailed() {
        this.endTime = System.currentTimeMillis();
        this.state = TaskState.FAILED;
    }

    /**
     * 标记任务超时
     */
    public void markTimeout() {
        // Unlike the other mark methods this leaves endTime at zero, so the execution duration
        // keeps growing and the task stays eligible for isOverdue. Each call adds one to
        // timeoutCount, which isStuck compares with 3. A later markCompleted or markFailed still
        // overwrites the TIMEOUT state.
        this.state = TaskState.TIMEOUT;
        this.timeoutCount++;
    }

    /**
     * 重置超时次数
     */
    public void resetTimeoutCount() {
        this.timeoutCount = 0;
    }

    /**
     * 获取超时次数
     */
    public int getTimeoutCount() {
        return timeoutCount;
    }

    /**
     * 判断任务是否已超时（用于死锁检测）
     *
     * @param timeoutMs 超时阈值（毫秒）
     * @return 如果正在执行且超过超时阈值，返回 true
     */
    public boolean isOverdue(long timeoutMs) {
        // 只有正在执行或已超时的任务才参与死锁检测
        if (state != TaskState.RUNNING && state != TaskState.TIMEOUT) {
            return false;
        }

        // Example: started at 10_000 and still running at 45_000 gives 35_000, which exceeds a
        // 30_000 threshold; the comparison is strict, so a duration exactly equal to the threshold
        // is not overdue.
        long executionDuration = getExecutionDuration();
        return executionDuration > timeoutMs;
    }

    /**
     * 判断任务是否连续多次超时
     */
    public boolean isStuck() {
        // 连续多次超时，说明真正阻塞
        return timeoutCount >= 3;
    }

    /**
     * 获取当前实时堆栈（用于死锁分析）
     */
    public StackTraceElement[] getCurrentStack() {
        return currentStack;
    }

    /**
     * 设置当前堆栈（从当前线程采集）
     */
    public void setCurrentStack(StackTraceElement[] stack) {
        this.currentStack = stack;
    }

    /**
     * 获取当前堆栈描述
     */
    public String describeCurrentStack() {
        if (currentStack == null) {
            // Returned until a timeout scan has matched this task's thread and stored its live
            // stack.
            return "🔍 Current Stack Trace: Not captured yet";
        }

        return formatStack("🔍 Current Stack Trace (实时堆栈 - 死锁位置)", currentStack);
    }

    /**
     * 获取执行完成时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 获取执行时长（毫秒）
     */
    public long getExecutionDuration() {
        // A zero startTime means markRunning never ran, so 0 is returned. While endTime is still
        // zero the duration is measured against now, e.g. start 1_000 and now 4_500 gives 3_500.
        // After completion or failure it is fixed at endTime minus startTime.
        if (startTime == 0) {
            return 0;
        }
        if (endTime == 0) {
            return System.currentTimeMillis() - startTime;
        }
        return endTime - startTime;
    }

    /**
     * 获取执行时的堆栈
     */
    public StackTraceElement[] getExecutionStack() {
        return executionStack;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * 获取线程池类型
     */
    public String getPoolType() {
        return poolType;
    }

    /**
     * 获取 Runnable 类名
     */
    public String getRunnableClass() {
        return runnableClass;
    }

    /**
     * 获取开始执行时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取任务状态
     */
    public TaskState getState() {
        return state;
    }

    /**
     * 获取提交时的堆栈
     */
    public StackTraceElement[] getSubmitStack() {
        return submitStack;
    }

    /**
     * 获取提交时间
     */
    public long getSubmitTime() {
        return submitTime;
    }

    /**
     * 获取执行线程名称
     */
    public String getThreadName() {
        return threadName;
    }

    /**
     * 获取等待时长（毫秒）
     */
    public long getWaitingDuration() {
        // Before the task starts the wait grows with the clock; once it has started the wait is
        // fixed, e.g. submitted at 2_000 and started at 2_300 gives 300.
        if (startTime == 0) {
            return System.currentTimeMillis() - submitTime;
        }
        return startTime - submitTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Both durations are computed at call time, so printing a running task twice can show
        // different numbers.
        return "TaskExecutionInfo{" +
                "taskId=" + taskId +
                ", poolType='" + poolType + "'" +
                ", state=" + state +
                ", threadName='" + threadName + "'" +
                ", runnableClass='" + runnableClass + "'" +
                ", waitingDuration=" + getWaitingDuration() + "ms" +
                ", executionDuration=" + getExecutionDuration() + "ms" +
                '}';
    }

    /**
     * 获取提交堆栈描述
     */
    public String describeSubmitStack() {
        return formatStack("Submit Stack Trace", submitStack);
    }

    /**
     * 获取执行堆栈描述
     */
    public String describeExecutionStack() {
        // Falls back to a fixed message while the public executionStack field is null, which is
        // its initial value.
        if (executionStack != null) {
            return formatStack("Execution Stack Trace", executionStack);
        }

        // executionStack 为空时返回未捕获的提示
        return "Execution Stack Trace: Not captured (only captured for timeout tasks)";
    }

    /**
     * Null and empty stacks share one short form; otherwise at most 20 frames are written, each on
     * its own line after four spaces and "at".
     */
    public final String formatStack(String header, StackTraceElement[] stack) {
        if (stack == null || stack.length == 0) {
            return header + ": (empty)";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(header).append(":\n");
        // 只打印前20行，避免过长
        int maxLines = Math.min(stack.length, 20);
        for (int i = 0; i < maxLines; i++) {
            sb.append("    at ").append(stack[i].toString()).append("\n");
        }
        // Example: a 35-frame stack prints frames 0 to 19 and then "... 15 more".
        if (stack.length > maxLines) {
            sb.append("    ... ").append(stack.length - maxLines).append(" more\n");
        }
        return sb.toString();
    }
}
