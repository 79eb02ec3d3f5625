package app.cache3;

import android.app.ActivityManager;
import android.content.Context;

import app.component2.Component;
import app.util2.AppUtils;

/**
 * To use this class, please init this class first
 */
public final class CacheManager extends CacheManagerInner implements Component, CacheManagerApi {

    // Treats a missing ActivityManager as a low-RAM device
    public static boolean isLowRamDevice() {
        // Reads the application context from AppUtils rather than the field set by init, so it
        // works before init.
        ActivityManager activityManager = (ActivityManager)
                AppUtils.getAppContext().
                        getSystemService(Context.ACTIVITY_SERVICE);

        return activityManager == null || activityManager.isLowRamDevice();
    }

    @Override
    public String getName() {
        return "cache";
    }

    @Override
    public void trimMemory(int level) {
        // All trimming and clearing behaviour lives in CacheManagerInner.
        super.trimMemory(level);
    }

    @Override
    public void clearAll() {
        super.clearAll();
    }
}
