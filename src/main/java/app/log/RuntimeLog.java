/*
 * Static logging helpers over android.util.Log. Every tag gets the "TRuntime." prefix, and each
 * method asks Log.isLoggable about its own level first, so String.format runs only for messages
 * that will be written. Debug, info, warn and error share this pattern; only the level and the Log
 * call differ.
 */
package app.log;

import android.util.Log;

public final class RuntimeLog {
    public static final String TAG_PREFIX = "TRuntime.";
    /**
     * Matches the 23-character tag limit that Log.isLoggable enforces on older Android releases.
     */
    public static final int MAX_TAG_LENGTH = 23;

    /**
     * Joins and cuts to 23 characters, e.g. "TRuntime." (9) plus "NetworkScheduler" (16) is 25
     * long and becomes "TRuntime.NetworkSchedul". The log methods use tagWithPrefix, which adds
     * the prefix without this cut.
     */
    public static String buildTag(String prefix, String name) {
        String tag = prefix + name;
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static void debug(String tag, String message) {
        String tagWithPrefix = tagWithPrefix(tag);
        // Nothing is logged unless that level is enabled for the prefixed tag.
        if (Log.isLoggable(tagWithPrefix, Log.DEBUG)) {
            Log.d(tagWithPrefix, message);
        }
    }

    public static void debugFormatted(String tag, String format, Object arg) {
        String tagWithPrefix = tagWithPrefix(tag);
        if (Log.isLoggable(tagWithPrefix, Log.DEBUG)) {
            Log.d(tagWithPrefix, String.format(format, arg));
        }
    }

    public static void debugFormatted(String tag, String format, Object arg, Object arg2) {
        String tagWithPrefix = tagWithPrefix(tag);
        if (Log.isLoggable(tagWithPrefix, Log.DEBUG)) {
            Log.d(tagWithPrefix, String.format(format, arg, arg2));
        }
    }

    /**
     * args reach String.format as its varargs array, so format specifiers consume them in order.
     */
    public static void debugFormatVarargs(String tag, String format, Object... args) {
        String tagWithPrefix = tagWithPrefix(tag);
        if (Log.isLoggable(tagWithPrefix, Log.DEBUG)) {
            Log.d(tagWithPrefix, String.format(format, args));
        }
    }

    /**
     * The throwable goes to Log.e so its stack trace is written with the message.
     */
    public static void error(String tag, String message, Throwable throwable) {
        String tagWithPrefix = tagWithPrefix(tag);
        if (Log.isLoggable(tagWithPrefix, Log.ERROR)) {
            Log.e(tagWithPrefix, message, throwable);
        }
    }

    public static String tagWithPrefix(String tag) {
        return TAG_PREFIX + tag;
    }

    public static void info(String tag, String format, Object arg) {
        String tagWithPrefix = tagWithPrefix(tag);
        if (Log.isLoggable(tagWithPrefix, Log.INFO)) {
            Log.i(tagWithPrefix, String.format(format, arg));
        }
    }

    public static void warn(String tag, String format, Object arg) {
        String tagWithPrefix = tagWithPrefix(tag);
        if (Log.isLoggable(tagWithPrefix, Log.WARN)) {
            Log.w(tagWithPrefix, String.format(format, arg));
        }
    }
}
