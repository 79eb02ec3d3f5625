/*
 * Lazily creates one shared instance with double-checked locking and stores the top activity name
 * from DeviceUtils on first read. Once that value is non-empty, later reads return it unchanged
 * without asking DeviceUtils again.
 */
package app.web;

import android.text.TextUtils;

import app.util2.AppUtils;
import app.util2.DeviceUtils;

public class AppInfoCache {

    public volatile static AppInfoCache instance;

    public String cachedValue;

    public static AppInfoCache getInstance() {
        if (instance == null) {
            synchronized (AppInfoCache.class) {
                if (instance == null) {
                    instance = new AppInfoCache();
                }
            }
        }
        return instance;
    }

    public String getCachedValue() {
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = DeviceUtils.getTopActivityName(AppUtils.getAppContext());
        }
        return cachedValue;
    }

}
