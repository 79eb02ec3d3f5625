package app.ui.darkmode;

import android.os.Build;
import android.view.View;

/**
 * Force-dark control of single views.
 */
public final class DarkModeUtil {
    private DarkModeUtil() {
    }

    /** Whether the system may darken the view on its own in dark mode (Android 10 and later). */
    public static void setForceDarkAllow(View view, boolean allow) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(allow);
        }
    }
}
