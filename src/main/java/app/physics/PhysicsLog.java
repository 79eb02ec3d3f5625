/*
 * Logging helpers for the physics code, sending messages to Android's Log under the PhysicsWorld
 * tag, with public debug and trace switches.
 */
package app.physics;

import android.util.Log;

/**
 * A Logger for the Physics Library
 */
public class PhysicsLog {

    // Debug
    public static boolean debugEnabled;
    // Trace
    public static boolean traceEnabled;
    // Log tag name
    public static final String TAG = "PhysicsWorld";
    // Log frame tag name
    public static final String FRAME_TAG = TAG + "-Frame";

    public static void setDebugEnabled(boolean enabled) {
        // Turning debug on or off always sets trace to the same value.
        debugEnabled = enabled;
        traceEnabled = enabled;
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    // The real logging
    public static void log(String tag, String format) {
        Log.d(tag, format);
    }

    //写入错误日志
    public static void logError(String src, String format) {
        Log.e(src, format);
    }

    //写入调试日志
    public static void logDebug(String info) {
        log(TAG, info);
    }

    public static void logVerbose(String frame) {
        log(TAG, frame);
    }

    //写入异常日志
    public static void logException(Throwable error) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(error.getMessage()));
    }

    //写入异常日志
    public static void logStack(String logger) {
        // A fresh Throwable makes the log entry show the caller's stack trace at debug level.
        Log.d(TAG, logger, new Throwable());
    }
}
