/*
 * Holds URL, token and shared-secret strings produced once at class load by UrlUtils.encrypt, and
 * picks the debug or release value according to debugMode. init sets debugMode on every call. On
 * its first call only, it reads two manifest meta-data strings and, when both are non-empty,
 * reflectively calls the named class's method with the context and the debug flag. Callers that
 * read getUrl or getToken before init get the release values, since debugMode starts false.
 */
package app.urlenv;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.platform.usercenter.ac.env.UrlUtils;

public class UrlEnvConfig {
    public static final String releaseUrl = UrlUtils.encrypt("", 8);
    public static final String debugUrl = UrlUtils.encrypt("", 8);
    public static final String releaseToken = UrlUtils.encrypt("", 8);
    public static final String debugToken = UrlUtils.encrypt("", 8);
    public static final String sharedSecret = UrlUtils.encrypt("", 8);
    public static int level = 0;
    /**
     * Cleared before the manifest lookup, so the hook is tried at most once per process, even when
     * it fails or the context is null.
     */
    public static boolean firstLoad = true;

    public static boolean ready = false;
    public static boolean debugMode = false;

    public static boolean isReady() {
        return ready;
    }

    public static String getUrl() {
        if (debugMode) {
            return debugUrl;
        }
        return releaseUrl;
    }

    /**
     * Chooses by the argument and ignores debugMode.
     */
    public static String selectUrl(boolean debug) {
        return debug ? debugUrl : releaseUrl;
    }

    public static String getToken() {
        if (debugMode) {
            return debugToken;
        }
        return releaseToken;
    }

    public static String getSecret() {
        return sharedSecret;
    }

    public static int getLevel() {
        return level;
    }

    public static void init(Context context, boolean debug) {
        ApplicationInfo applicationInfo;
        debugMode = debug;
        if (firstLoad) {
            firstLoad = false;
            if (context != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // API 33 and later take the flags wrapper; older releases use the int-flag
                        // overload.
                        applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
                    } else {
                        applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    }
                    // Optional hook: class and method names come from the manifest meta-data
                    String className = applicationInfo.metaData.getString("", "");
                    String methodName = applicationInfo.metaData.getString("", "");
                    if (!(TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName))) {
                        Class<?> cls = Class.forName(className);
                        // Method.invoke ignores the Class object passed as receiver when the
                        // method is static. Any exception from the lookup or the call, including a
                        // null meta-data bundle, lands in the empty catch.
                        cls.getMethod(methodName, new Class[]{Context.class, Boolean.TYPE}).invoke(cls, new Object[]{context, Boolean.valueOf(debug)});
                    }
                } catch (Exception unused) {
                }
            }
        }
    }
}
