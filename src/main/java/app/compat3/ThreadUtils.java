/*
 * True when the caller runs on the thread whose Looper is the main Looper.
 */
package app.compat3;

import android.os.Looper;

public final class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
