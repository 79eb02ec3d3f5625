package app.compat3;

import android.os.Build;

/**
 * Platform level checks of the strict-mode helpers.
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    /** Android 12 (API 31) or later. */
    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
