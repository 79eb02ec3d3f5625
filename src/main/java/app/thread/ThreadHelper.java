/*
 * Static facade that forwards every call unchanged to BackgroundExecutor, so callers reach its
 * handlers, loopers, executor and posting methods through one class. Two handler and looper pairs
 * are exposed, a default one and a background one. Posts can target the default, background, UI or
 * idle queue, with an optional delay or at the front; timing and ordering are whatever
 * BackgroundExecutor applies.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import com.jalrovik.common.worker.BackgroundExecutor;

import java.util.concurrent.Executor;

public class ThreadHelper {

    public static Handler getHandler() {
        return BackgroundExecutor.getHandler();
    }

    public static Looper getLooper() {
        return BackgroundExecutor.getLooper();
    }

    public static Executor getExecutor() {
        return BackgroundExecutor.getExecutor();
    }

    public static Handler getBackgroundHandler() {
        return BackgroundExecutor.getBackgroundHandler();
    }

    public static Looper getBackgroundLooper() {
        return BackgroundExecutor.getBackgroundLooper();
    }

    public static boolean isMainThread() {
        return BackgroundExecutor.isMainThread();
    }

    public static void post(Runnable run) {
        BackgroundExecutor.post(run);
    }

    public static void postToBackground(Runnable run) {
        BackgroundExecutor.postToBackground(run);
    }

    public static void postIdle(final Runnable command) {
        BackgroundExecutor.postIdle(command);
    }

    public static void postDelayed(Runnable run, long delay) {
        BackgroundExecutor.postDelayed(run, delay);
    }

    public static void postToUi(Runnable run) {
        BackgroundExecutor.postToUi(run);
    }

    public static void postToUiDelayed(Runnable run, long delay) {
        BackgroundExecutor.postToUiDelayed(run, delay);
    }

    public static void postAtFront(Runnable run) {
        BackgroundExecutor.postAtFront(run);
    }
}
