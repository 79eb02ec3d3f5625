/*
 * Runs periodic deadlock checks over ThreadPoolDeadlockDetector on BackgroundExecutor's STAT
 * schedule. It sorts each report's timed-out tasks into ordinary timeouts and stuck tasks, and
 * sends them to logs and an optional DeadlockListener. startMonitoring and stopMonitoring are
 * synchronized and guarded by the running flag, so a repeated start or stop only logs a warning.
 * The fixed-rate handle from the start is held in monitorTask and later passed to
 * BackgroundExecutor.cancelTask.
 */
package com.jalrovik.common.worker;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeadlockMonitor {

    public static final String TAG = "DeadlockMonitor";

    /**
     * Created lazily by getInstance with double-checked locking. volatile makes the fully built
     * instance visible to threads that skip the lock.
     */
    public static volatile DeadlockMonitor instance;

    public final ThreadPoolDeadlockDetector detector;

    public final AtomicBoolean running = new AtomicBoolean(false);

    public volatile Object monitorTask;

    /**
     * Serves as both the initial delay and the period of the fixed-rate check, in milliseconds. A
     * change takes effect only through setCheckInterval's restart or the next startMonitoring.
     */
    public long checkIntervalMs = 10000;

    /**
     * Goes up once per check whose report has issues, however many tasks that report holds. It is
     * passed to every listener callback and reset by reset and stopMonitoring.
     */
    public int detectionCount = 0;

    public DeadlockListener listener;

    public DeadlockMonitor() {
        this.detector = ThreadPoolDeadlockDetector.getInstance();
    }

    public static DeadlockMonitor getInstance() {
        if (instance == null) {
            synchronized (DeadlockMonitor.class) {
                if (instance == null) {
                    instance = new DeadlockMonitor();
                }
            }
        }
        return instance;
    }

    public void reset() {
        detector.clear();
        detectionCount = 0;
    }

    @NonNull
    public List<TaskExecutionInfo> getRunningTasks() {
        return detector.getRunningTaskList();
    }

    @NonNull
    public List<TaskExecutionInfo> getPendingTasks() {
        return detector.getPendingTaskList();
    }

    @NonNull
    public String getDetectorState() {
        return detector.getStatistics();
    }

    public boolean isRunning() {
        return running.get();
    }

    public final void checkForDeadlocks() {
        try {
            // Asks the detector for a fresh report. The catch logs any exception instead of
            // letting it leave the periodic check task.
            ThreadPoolDeadlockDetector.DeadlockReport report = detector.performDetection();

            if (report.hasIssues()) {
                detectionCount++;
                reportDetections(report);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error during deadlock detection", e);
        }
    }

    /**
     * Sorts timed-out tasks by isStuck. Ordinary timeouts are logged as warnings and sent together
     * to onTaskTimeout, while stuck tasks are logged as errors with their current stack. With one
     * or two stuck tasks the listener gets onDeadlockDetected; with three, 3 > 2 routes them to
     * onSevereDeadlock along with the whole report. Both a timeout callback and a deadlock
     * callback can fire in the same pass.
     */
    public final void reportDetections(@NonNull ThreadPoolDeadlockDetector.DeadlockReport report) {

        List<TaskExecutionInfo> regularTimeouts = new ArrayList<TaskExecutionInfo>();
        List<TaskExecutionInfo> severeDeadlocks = new ArrayList<TaskExecutionInfo>();

        for (TaskExecutionInfo task : report.timeoutTasks) {
            if (task.isStuck()) {
                severeDeadlocks.add(task);
            } else {
                regularTimeouts.add(task);
            }
        }

        if (!regularTimeouts.isEmpty()) {
            for (TaskExecutionInfo task : regularTimeouts) {
                Log.w(TAG, String.format(
                        "⏱️ TIMEOUT [%d次] %s 线程: %s, 执行时间: %dms, 状态: 仍在执行",
                        task.getTimeoutCount(),
                        task.getPoolType(),
                        task.getThreadName(),
                        task.getExecutionDuration()
                ));
            }
            if (listener != null) {
                listener.onTaskTimeout(regularTimeouts, detectionCount);
            }
        }

        if (!severeDeadlocks.isEmpty()) {
            for (TaskExecutionInfo task : severeDeadlocks) {
                Log.e(TAG, String.format(
                        "💀 DEADLOCK [%d次] %s 线程: %s, 执行时间: %dms, 状态: 死锁",
                        task.getTimeoutCount(),
                        task.getPoolType(),
                        task.getThreadName(),
                        task.getExecutionDuration()
                ));

                Log.e(TAG, task.describeCurrentStack());
            }

            if (severeDeadlocks.size() > 2) {
                Log.e(TAG, String.format(
                        "!!! SEVERE DEADLOCK !!! 检测到 %d 个死锁任务，可能存在互锁或系统性问题",
                        severeDeadlocks.size()
                ));
                if (listener != null) {
                    listener.onSevereDeadlock(report, severeDeadlocks, detectionCount);
                }
            } else {
                if (listener != null) {
                    listener.onDeadlockDetected(severeDeadlocks, detectionCount);
                }
            }
        }
    }

    @NonNull
    public ThreadPoolDeadlockDetector.DeadlockReport getDeadlockReport() {
        return detector.performDetection();
    }

    public void setCheckInterval(long intervalMs) {
        this.checkIntervalMs = intervalMs;

        // 如果已经在运行，重新启动以应用新间隔
        if (running.get()) {
            stopMonitoring();
            startMonitoring();
        }
    }

    public void setListener(DeadlockListener listener) {
        this.listener = listener;
    }

    public void setDetectionTimeout(long timeoutMs) {
        detector.setTimeoutThreshold(timeoutMs);
    }

    public synchronized void startMonitoring() {
        if (running.get()) {
            Log.w(TAG, "Deadlock monitoring is already running");
            return;
        }

        // The detector is enabled here even when BackgroundExecutor's wrapping flag is off, but
        // tasks are wrapped for tracking only while that flag is on.
        detector.enable();

        Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                checkForDeadlocks();
            }
        };

        // The handle's type follows BackgroundExecutor's coroutine flag at this moment, so it is
        // stored as Object and cancelled through cancelTask.
        monitorTask = BackgroundExecutor.scheduleStatFixedRate(
                checkTask, checkIntervalMs, checkIntervalMs);

        running.set(true);
    }

    public synchronized void stopMonitoring() {
        if (!running.get()) {
            Log.w(TAG, "Deadlock monitoring is not running");
            return;
        }

        if (monitorTask != null) {
            BackgroundExecutor.cancelTask(monitorTask);
            monitorTask = null;
        }

        // The detector is not disabled here, so wrapped tasks keep being tracked after monitoring
        // stops.
        running.set(false);
        detectionCount = 0;

        Log.i(TAG, "Deadlock monitoring stopped");
    }

    /**
     * Callbacks run on the thread that calls reportDetections. For scheduled checks, that is
     * whichever thread runs the STAT-labelled fixed-rate task.
     */
    public interface DeadlockListener {

        void onDeadlockDetected(@NonNull List<TaskExecutionInfo> deadlockedTasks, int detectionCount);

        void onSevereDeadlock(
                @NonNull ThreadPoolDeadlockDetector.DeadlockReport report,
                @NonNull List<TaskExecutionInfo> blockedTasks,
                int detectionCount
        );

        void onTaskTimeout(@NonNull List<TaskExecutionInfo> timeoutTasks, int detectionCount);
    }
}
