package pooling;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Logging is switched off, so the logging calls do nothing.
 */
public final class Logger {

    public static final int MAX_MESSAGE_LENGTH = 127; // keep the whole message within 128 characters

    private static final boolean DEBUG = false;
    /**
     * This is null while DEBUG is false, so any code that reads it must check DEBUG first.
     */
    private static final AtomicInteger sCounter = DEBUG ? new AtomicInteger(0) : null;

    /**
     * Logging is off, so every method here is empty and getLevel always returns -1.
     */
    public static void debug(String message) {
    }

    public static void info(String logTag, Object arg) {
    }

    public static void warn(String logTag, Object arg1, Object arg2) {
    }

    public static void error(String logTag, Object arg1, Object arg2, Object arg3) {
    }

    public static void logCount(String logTag, int counter) {
    }

    public static void flush() {
    }

    public static int getLevel(String logTag) {
        return -1;
    }

    /**
     * Cuts the message down when it is longer than the supported length.
     */
    public static String truncate(String message) {
        return message.length() > MAX_MESSAGE_LENGTH ? message.substring(0, MAX_MESSAGE_LENGTH) : message;
    }
}
