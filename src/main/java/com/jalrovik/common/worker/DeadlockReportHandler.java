/*
 * Turns deadlock and timeout callbacks from DeadlockMonitor into log output and, when
 * notificationsEnabled is set, into alerts the user can see. Each callback first logs details for
 * every task. Deadlock alerts then go to an injected Notifier if one is set; otherwise they go to
 * a bottom-anchored overlay window, with a Toast shown instead if the overlay cannot be added.
 * Overlay work is posted to the main looper. Each new overlay replaces the previous one, which is
 * also removed after a delay or on release(). Timeout callbacks show a short Toast rather than the
 * overlay.
 */
package com.jalrovik.common.worker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util2.AppUtils;

import java.util.List;

public class DeadlockReportHandler implements DeadlockMonitor.DeadlockListener {
    public static final String TAG = "DeadlockReportHandler";
    public static final long DISMISS_DELAY_MS = 15000L;
    /**
     * Bound to the main looper. It posts the overlay's auto-dismiss, and removeFloatingView clears
     * every pending callback and message on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Optional sink for deadlock alerts. When non-null it is used instead of the built-in overlay,
     * but timeout Toasts do not go through it.
     */
    public Notifier listener;
    /**
     * Off by default. Every callback still logs, but nothing is shown to the user until
     * setNotificationsEnabled(true) is called.
     */
    public boolean notificationsEnabled = false;
    /**
     * Fetched lazily from the first context passed to showFloatingView and cached. release()
     * clears it, so the next overlay fetches it again.
     */
    public WindowManager windowManager;
    /**
     * The overlay currently attached to windowManager, or null. It is assigned only after addView
     * succeeds.
     */
    public View floatingView;

    @Override
    public void onSevereDeadlock(@NonNull ThreadPoolDeadlockDetector.DeadlockReport report,
                                 @NonNull List<TaskExecutionInfo> deadlockedTasks, int totalConsecutiveChecks) {
        Log.e(TAG, "!!! SEVERE DEADLOCK !!!");
        Log.e(TAG, String.format("检测到 %d 个死锁任务，可能存在线程池互锁或系统性死锁问题", deadlockedTasks.size()));
        Log.e(TAG, String.format("连续检测次数: %d", totalConsecutiveChecks));

        // 记录详细信息
        for (int i = 0; i < deadlockedTasks.size(); i++) {
            TaskExecutionInfo info = deadlockedTasks.get(i);
            // The index is printed 1-based, so the first of three tasks logs as 1/3. That task's
            // stack from describeCurrentStack follows.
            Log.e(TAG, String.format("[死锁任务 %d/%d] %s 线程: %s, 执行时间: %dms",
                    i + 1, deadlockedTasks.size(), info.getPoolType(), info.getThreadName(), info.getExecutionDuration()));
            Log.e(TAG, info.describeCurrentStack());
        }

        // One severe alert covers all tasks, whereas onDeadlockDetected alerts once per task. The
        // true flag selects the severe styling.
        if (notificationsEnabled) {
            showNotification(String.format("🚨 严重死锁！\n%d个任务互锁\n可能需要重启应用", deadlockedTasks.size()), true);
        }
    }

    @Override
    public void onTaskTimeout(@NonNull List<TaskExecutionInfo> timeoutTasks, int totalConsecutiveChecks) {
        // Every timed-out task is logged. With notifications on, each one also posts its own short
        // Toast, so three timed-out tasks give three queued Toasts.
        for (TaskExecutionInfo info : timeoutTasks) {
            Log.w(TAG, String.format("⏱️ TIMEOUT [%d次] %s 线程: %s, 执行时间: %dms, 状态: 仍在执行",
                    info.getTimeoutCount(), info.getPoolType(), info.getThreadName(), info.getExecutionDuration()));
            if (notificationsEnabled) {
                showToastNotification(String.format("⏱️ 任务超时 [%d次] - 执行%dms",
                        info.getTimeoutCount(), info.getExecutionDuration()));
            }
        }
    }

    @Override
    public void onDeadlockDetected(@NonNull List<TaskExecutionInfo> deadlockedTasks, int totalConsecutiveChecks) {
        for (TaskExecutionInfo info : deadlockedTasks) {
            Log.e(TAG, String.format("💀 DEADLOCK [%d次] %s 线程: %s, 执行时间: %dms, 状态: 死锁",
                    info.getTimeoutCount(), info.getPoolType(), info.getThreadName(), info.getExecutionDuration()));
            Log.e(TAG, info.describeCurrentStack());
            // Each task raises its own alert. Without a listener, showFloatingView replaces any
            // earlier overlay, so with several tasks the last one posted to the main looper is the
            // one left on screen.
            if (notificationsEnabled) {
                // The location is the first stack frame outside platform and pool code, formatted
                // like Foo.java:42.
                String location = findCallerLocation(info);
                showNotification(String.format("💀 检测到死锁！[%d次] - 执行%dms\n位置: %s",
                                info.getTimeoutCount(), info.getExecutionDuration(), location),
                        false);
            }
        }
    }

    /**
     * Removes the overlay and its pending dismiss, then drops the window manager and listener.
     * notificationsEnabled is left unchanged, so later deadlock alerts go to a freshly fetched
     * overlay.
     */
    public void release() {
        removeFloatingView();
        windowManager = null;
        listener = null;
    }

    /**
     * Scans the captured stack from index 0. It returns the first frame whose class is outside the
     * java. and android. packages and whose name contains none of ThreadPoolExecutor,
     * BackgroundExecutor or DeadlockDetector, formatted as file:line. A null or empty stack, or
     * one where every frame is filtered out, yields unknown.
     */
    public final String findCallerLocation(TaskExecutionInfo info) {
        StackTraceElement[] stack = info.getCurrentStack();
        if (stack != null && stack.length > 0) {
            for (StackTraceElement element : stack) {
                String className = element.getClassName();
                if (!className.startsWith("java.") && !className.startsWith("android.")
                        && !className.contains("ThreadPoolExecutor") && !className.contains("BackgroundExecutor")
                        && !className.contains("DeadlockDetector")) {
                    return element.getFileName() + ":" + element.getLineNumber();
                }
            }
        }
        return "unknown";
    }

    /**
     * 获取通知启用状态
     *
     * @return 是否启用通知
     */
    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    /**
     * Works with no overlay shown, in which case it only clears pending callbacks. Clearing every
     * callback also cancels the 15-second auto-dismiss, so after showFloatingView calls this
     * first, only the dismiss it posts afterwards remains pending.
     */
    public final void removeFloatingView() {
        try {
            if (floatingView != null && windowManager != null) {
                // floatingView is cleared only after removeView returns. If removeView throws, the
                // reference is kept and the error is logged below.
                windowManager.removeView(floatingView);
                floatingView = null;
            }
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(TAG, "Failed to remove floating view", e);
        }
    }

    public void setNotificationsEnabled(boolean enabled) {
        this.notificationsEnabled = enabled;
    }

    public void setListener(Notifier listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main looper, as showFloatingNotification arranges. Any failure, including a
     * missing WindowManager or a refused overlay window, lands in the catch block, which logs it
     * and shows a long Toast with the message instead.
     */
    public final void showFloatingView(Context context, String message, boolean isServere) {
        try {
            // Clears the previous overlay and its pending dismiss, so a new alert replaces the old
            // one rather than stacking on top of it.
            removeFloatingView();

            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }

            if (windowManager == null) {
                // Thrown only to reach the catch block's Toast fallback.
                throw new Exception("WindowManager is null");
            }

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setPadding(40, 30, 40, 30);
            container.setGravity(Gravity.CENTER);

            GradientDrawable background = new GradientDrawable();
            // Severe alerts get a distinct background color, a different icon and text one point
            // larger (15 instead of 14).
            if (isServere) {
                background.setColor(0xFF8B0000);
            } else {
                background.setColor(0xFFDC143C);
            }

            background.setCornerRadius(20);
            container.setBackground(background);

            TextView textView = new TextView(context);
            if (isServere) {
                textView.setText("🚨 " + message);
            } else {
                textView.setText("⚠️ " + message);
            }

            textView.setTextColor(Color.WHITE);
            textView.setTextSize(isServere ? 15 : 14);
            textView.setGravity(Gravity.CENTER);

            container.addView(textView);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // TYPE_APPLICATION_OVERLAY windows need the SYSTEM_ALERT_WINDOW permission. Without
            // it, addView throws and the Toast fallback runs.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.format = PixelFormat.TRANSLUCENT;
            // The overlay takes neither focus nor touches, so input reaches the app beneath it.
            // The screen stays on while it is shown.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With BOTTOM gravity, y lifts the overlay 100 pixels above the bottom edge.
            params.y = 100;
            windowManager.addView(container, params);
            // Assigned only after a successful add, so removeFloatingView only removes a view that
            // was actually attached.
            floatingView = container;

            // Dismisses after 15 seconds, the same value as DISMISS_DELAY_MS. It ends earlier if
            // removeFloatingView runs first, because that clears all mainHandler callbacks.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFloatingView();
                }
            }, 15000);
        } catch (Exception e) {
            // Permission failures are logged as a warning without a stack trace; other failures
            // are logged with the full exception.
            if (e.getMessage() != null && e.getMessage().contains("permission denied")) {
                Log.w(TAG, "Failed to show custom floating view: Permission denied. Please grant SYSTEM_ALERT_WINDOW permission. Falling back to Toast.");
            } else {
                Log.e(TAG, "Failed to show custom floating view", e);
            }
            // Fallback: Show a Toast notification instead
            try {
                // The fallback always uses the non-severe icon, whatever isServere is.
                String toastMessage = "⚠️ " + message;
                Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
            } catch (Exception toastException) {
                Log.e(TAG, "Failed to show fallback toast", toastException);
            }
        }
    }

    /**
     * A listener, when set, takes priority over the overlay. Exceptions thrown by the listener are
     * caught and logged, so they do not propagate out of the callbacks.
     */
    public final void showNotification(String message, boolean isServere) {
        try {
            if (listener != null) {
                listener.show(message, isServere);
            } else {
                showFloatingNotification(message, isServere);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to show deadlock notification", e);
        }
    }

    /**
     * Posts to the main looper so the overlay is built and added on the main thread. It uses a
     * fresh Handler rather than mainHandler, so removeFloatingView does not cancel a post that has
     * not run yet. If there is no app context, nothing is shown.
     */
    public final void showFloatingNotification(final String message, final boolean isServere) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AppUtils.getAppContext();
                    if (context != null) {
                        showFloatingView(context, message, isServere);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to show floating notification", e);
                }
            }
        });
    }

    /**
     * Uses the same main-looper handoff as showFloatingNotification, but always shows a short
     * Toast and never consults the listener. A null app context shows nothing.
     */
    public final void showToastNotification(final String message) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AppUtils.getAppContext();
                    if (context != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to show toast notification", e);
                }
            }
        });
    }

    /**
     * Hook for callers that display deadlock alerts themselves. isServere is true only for alerts
     * coming from onSevereDeadlock.
     */
    public interface Notifier {
        void show(String message, boolean isServere);
    }
}
