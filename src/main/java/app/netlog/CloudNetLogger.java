/*
 * Static logger for network requests that filters messages by level and prefixes every tag with
 * TAG_PREFIX. Each level method asks isLoggable, then writes to the installed LogSink or, when
 * none is set, to android.util.Log. init sets the level and sink and reads the panic-mode
 * property; before it runs, level stays LEVEL_NONE and output goes to android.util.Log. All state
 * lives in static fields shared by every caller.
 */
package app.netlog;

import android.content.Context;
import android.util.Log;

import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.utils.SystemPropertyHelper;

public class CloudNetLogger {
    public static final String TAG_PREFIX = "CloudNetRequestLog.";
    /**
     * Replaced by init; null means messages go to android.util.Log.
     */
    public static LogSink provider = null;
    public static CloudLogLevel level = CloudLogLevel.LEVEL_NONE;
    /**
     * Only refreshPanicMode changes this, so a changed property is seen only after init or
     * refreshPanicMode runs again.
     */
    public static boolean panicMode = false;

    public static void debug(String tag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_DEBUG)) {
            // The sink is read into a local once, so the null check and the call use the same sink
            // even if init swaps it meanwhile.
            LogSink logSink = provider;
            String prefixedTag = withPrefix(tag);
            if (logSink != null) {
                logSink.d(prefixedTag, message);
            } else {
                Log.d(prefixedTag, message);
            }
        }
    }

    public static void error(String tag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            LogSink logSink = provider;
            String prefixedTag = withPrefix(tag);
            if (logSink != null) {
                logSink.e(prefixedTag, message);
            } else {
                Log.e(prefixedTag, message);
            }
        }
    }

    public static String withPrefix(String tag) {
        // For example, tag "Http" becomes "CloudNetRequestLog.Http".
        return TAG_PREFIX + tag;
    }

    public static void info(String tag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            LogSink logSink = provider;
            String prefixedTag = withPrefix(tag);
            if (logSink != null) {
                logSink.i(prefixedTag, message);
            } else {
                Log.i(prefixedTag, message);
            }
        }
    }

    public static void init(Context context, CloudLogLevel consoleLogLevel, LogSink cloudConsoleLogProvider) {
        level = consoleLogLevel;
        provider = cloudConsoleLogProvider;
        // Panic mode is read after level and sink are stored, and it overrides the stored level in
        // isLoggable.
        refreshPanicMode(context);
    }

    // In panic mode everything from INFO upwards is printed, regardless of the configured level.
    public static boolean isLoggable(CloudLogLevel printConsoleLogLevel) {
        if (panicMode) {
            return printConsoleLogLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        }
        // A message passes when its logLevel is at least the configured one; a null configured
        // level blocks every message unless panic mode is on.
        CloudLogLevel configuredLevel = level;
        return configuredLevel != null && printConsoleLogLevel.logLevel >= configuredLevel.logLevel;
    }

    public static void refreshPanicMode(Context context) {
        panicMode = SystemPropertyHelper.getBoolean(context, "persist.sys.assert.panic", false);
    }

    public static void warn(String tag, String message) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            LogSink logSink = provider;
            String prefixedTag = withPrefix(tag);
            if (logSink != null) {
                logSink.w(prefixedTag, message);
            } else {
                Log.w(prefixedTag, message);
            }
        }
    }
}
