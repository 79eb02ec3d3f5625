// Stand-in for the account SDK (a sign-in service, not rebuilt): its logger, forwarding to the app's sink.
package com.platform.usercenter.common.util;

public final class AcLogUtil {
    private static IAcLogImpl logImpl;
    private static boolean debug;

    private AcLogUtil() {
    }

    public static void switchDebug(boolean on) {
        debug = on;
    }

    public static void setLogImpl(IAcLogImpl impl) {
        logImpl = impl;
    }

    public static void d(String tag, String msg) {
        if (debug && logImpl != null) logImpl.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logImpl != null) logImpl.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logImpl != null) logImpl.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logImpl != null) logImpl.e(tag, msg);
    }
}
