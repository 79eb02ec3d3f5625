package app.util2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context and activity checks. A context is usable unless it is null or an activity (also one
 * wrapped in a ContextWrapper) that is finishing or destroyed.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The running application, read from the process's ActivityThread; null before it exists.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Context getApplicationContext() {
        return getApplication();
    }

    /**
     * The context to use when no page is at hand: the application's.
     */
    public static Context getTopContext() {
        return getApplication();
    }

    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
            if (base == null) {
                return true;
            }
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityAvailable(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValidContext(Context context) {
        return isActivityAlive(context);
    }
}
