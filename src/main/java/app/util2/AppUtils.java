/*
 * Process-wide static helpers for an Android app: mutable flags, lazily cached values (app
 * context, region, locale, process name, main-process flag, version code and name) and queries
 * against PackageManager and ActivityManager. Call setAppContext or initAppContext before anything
 * that goes through getAppContext, such as updateRegion, updateLocale, initAsync,
 * isCurrentAppSystem and getAppLabel. Each cached value is recomputed only while it still holds
 * its unset marker (null, -1 or empty), and is reused after that. Many of the package and activity
 * queries catch their exceptions and return a default such as false, null, -1 or an empty string.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.jalrovik.common.worker.BackgroundExecutor;
import app.util6.ProcessNameCache;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AppUtils {
    public static final String TAG = "";
    /**
     * These three flags are plain static fields with no synchronization. They are set by
     * setOverseas, setDebuggable and setTestable, read back by isOverseas, isDebuggable,
     * isTestable and isSpecialBuild, and each defaults to false.
     */
    public static boolean overseas;
    public static boolean debuggable;
    public static boolean testable;
    /**
     * Filled lazily by getRegion through updateRegion and null until then, so read it through
     * getRegion rather than directly.
     */
    public static String region;
    /**
     * Filled by updateLocale, lazily through getLocale; a failed read leaves the previous value in
     * place.
     */
    public static Locale locale;
    /**
     * Holds the context passed to setAppContext as is, or the application context when
     * initAppContext is used; getAppContext only logs when this is null.
     */
    public static Context appContext;

    /**
     * Compares the current process name with the manifest's application process name and caches
     * the answer in mainProcessCache. The synchronized block only rereads the cache; the name
     * lookup and the write run outside the lock. A null process name returns false without caching
     * anything, so the next call tries again.
     */
    @SuppressLint("NewApi")
    public static boolean isMainProcess(Context context) {
        if (mainProcessCache != null) {
            return mainProcessCache;
        }

        synchronized (mainProcessLock) {
            if (mainProcessCache != null) {
                return mainProcessCache;
            }
        }

        String processName = ProcessNameCache.getProcessName(context);
        if (processName == null) {
            return false;
        }
        mainProcessCache = processName.equals(context.getApplicationInfo().processName);
        return mainProcessCache;
    }

    /**
     * 判断手机是否有Region信息
     * @return true"有"，否则"没有"
     */
    @Deprecated
    public static boolean hasRegion() {
        return !"".equalsIgnoreCase(getRegion());
    }

    /**
     * 判断自己的App处于前台
     *
     * @return true，false
     */
    public static boolean isTopActivityInPackage(Context context) {
        // Foreground is judged by whether the class name of the top task's activity starts with
        // this package name; a null from either lookup gives false. Example: package a.b and top
        // activity a.b.Main gives true.
        String packageName = getPackageName(context);
        String topActivityName = getTopActivityClassName(context);
        return packageName != null && topActivityName != null && topActivityName.startsWith(packageName);
    }

    /**
     * 判断APP是不是系统应用
     */
    public static boolean isSystemApp(PackageInfo pkgInfo) {
        // FLAG_SYSTEM is one bit in ApplicationInfo.flags, so it is tested with a mask and other
        // set bits don't change the result.
        int flag = pkgInfo.applicationInfo.flags;
        if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCurrentAppSystem() {
        PackageManager packageManager = getAppContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getAppContext().getPackageName(), 0);
            return isSystemApp(packageInfo);

        } catch (Throwable t) {
            // Any failure, including a missing package, is logged and the app is treated as a
            // system app.
            Log.d(TAG, t.getLocalizedMessage());
            return true;
        }
    }

    /**
     * 判断是否升级的系统应用
     */
    public static boolean isUpdatedSystemApp(PackageInfo pkgInfo) {
        // Tests the FLAG_UPDATED_SYSTEM_APP bit, which the platform sets on a preinstalled app
        // that has since been updated.
        int flag = pkgInfo.applicationInfo.flags;
        if ((flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否第三方应用
     */
    public static boolean isThirdPartyApp(PackageInfo pkgInfo) {
        // Third party means neither the system bit nor the updated-system bit is set.
        return !isSystemApp(pkgInfo) && !isUpdatedSystemApp(pkgInfo);
    }

    /**
     * The two caches are volatile, so a value written by one thread is seen by others before they
     * reach a lock. mainProcessLock guards only the recheck in isMainProcess.
     */
    public static volatile String processNameCache;
    public static volatile Boolean mainProcessCache;
    public static final Object mainProcessLock = new Object();

    /**
     * Returns the cached name or asks ProcessNameCache. A null answer is stored too, but null
     * means unset, so the next call asks again.
     */
    public static String getProcessName(Context context) {
        if (processNameCache != null) {
            return processNameCache;
        }

        synchronized (processNameLock) {
            if (processNameCache != null) {
                return processNameCache;
            }
        }

        String processName = ProcessNameCache.getProcessName(context);
        processNameCache = processName;
        return processName;
    }

    /**
     * Finds this process by matching Process.myPid() against the running-process list and skips
     * null entries. Returns null when the list is null or empty, or when no entry matches.
     */
    @Deprecated
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        Iterator<ActivityManager.RunningAppProcessInfo> processInfoIter = null;
        processes = am.getRunningAppProcesses();
        if (processes != null && !processes.isEmpty()) {
            processInfoIter = processes.iterator();
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = processInfoIter;
        ActivityManager.RunningAppProcessInfo process = null;
        if (i == null) {
            return null;
        }
        do {
            if (!i.hasNext()) {
                return null;
            }

            process = i.next();
        } while (process == null || process.pid != Process.myPid());

        return process.processName;
    }

    /**
     * Hands DeviceUtils.initDevice to BackgroundExecutor.executeCritical and returns without
     * waiting. getAppContext is read inside the task, so the context must be set before the task
     * runs.
     */
    public static void initAsync() {
        BackgroundExecutor.executeCritical(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.initDevice(getAppContext());
            }
        });
    }

    /**
     * Reads the locale from the app context's configuration. Any error, such as a null context, is
     * swallowed and leaves the old locale, which getLocale may then return as null.
     */
    public static void updateLocale() {
        try {
            locale = getAppContext().getResources().getConfiguration().locale;
        } catch (Throwable e) {
            ;
        }

    }

    /**
     * The ROM brand picks one of two paths. When the brand is empty or differs from the decoded
     * ConfigProps.getPropB value, region comes from RequestDispatcher.fetch with the getPropH key,
     * and the getPropG key is tried when that result is empty. Otherwise it reads
     * persist.sys.oem.region and, when that says OverSeas in any letter case, replaces it with the
     * country of the current configuration locale.
     */
    public static void updateRegion() {
        String romBrand = RomUtils.getRomBrand(getAppContext());
        if (TextUtils.isEmpty(romBrand) || !romBrand.trim().equalsIgnoreCase(ConfigProps.getPropB())) {
            region = RequestDispatcher.fetch(ConfigProps.getPropH(), "");
            if (TextUtils.isEmpty(region)) {
                region = RequestDispatcher.fetch(ConfigProps.getPropG(), "");
            }

            if ("".equalsIgnoreCase(region)) {
                region = "";
            }

        } else {
            region = RequestDispatcher.fetch("persist.sys.oem.region", "");
            if ("OverSeas".equalsIgnoreCase(region)) {
                Locale locLoc = getAppContext().getResources().getConfiguration().locale;
                String telCountry = locLoc.getCountry();
                // A locale without a country leaves region empty instead of the OverSeas marker.
                if ("".equalsIgnoreCase(telCountry)) {
                    region = "";
                } else {
                    region = telCountry;
                }
            }
        }
    }

    /**
     * 设置海外国家
     */
    public static void setOverseas(boolean override) {
        overseas = override;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Stores ctx.getApplicationContext() rather than ctx, so passing an Activity doesn't keep that
     * Activity referenced for the life of the process. setAppContext stores its argument as is.
     */
    public static void initAppContext(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    public static void setDebuggable(boolean debuggable) {
        AppUtils.debuggable = debuggable;
    }

    public static void setTestable(boolean testable) {
        AppUtils.testable = testable;
    }

    /**
     * 判断自己的App没有处于前台
     *
     * @return true，false
     */
    public static boolean isTopActivityOutsidePackage(Context context) {
        String name = getPackageName(context);
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            // A null list returns false here. Through the catch below, an empty list or a missing
            // top activity also returns false.
            if (runningTaskInfos == null) {
                return false;
            }
            String topActivityName = runningTaskInfos.get(0).topActivity.getClassName();

            // The result is true unless the top activity is in this package and its task has
            // exactly one running activity. Example: own activity on top with numRunning 2 gives
            // isTopRunning false, so the method returns true.
            boolean isTopRunning = name != null && topActivityName != null && topActivityName.startsWith(name)
                    && 1 == runningTaskInfos.get(0).numRunning;

            return !isTopRunning;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断某个app是否已安装
     *
     * @param context
     * @param name    package name
     * @return
     */
    public static boolean isPackageInstalled(Context context, String name) {
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their data
            // kept. A package that isn't there throws NameNotFoundException, which the catch turns
            // into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(name, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * kill current process.
     */
    public static void killCurrentProcess() {
        // killProcess on the own pid ends the process; System.exit(0) follows in case that call
        // returns.
        int pid = Process.myPid();
        Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * returns app context.
     */
    public static Context getAppContext() {
        // Only logs when the context is unset; callers receive null and fail at their own next use
        // of it.
        if (appContext == null) {
            Log.e(TAG, "application context has not set!");
        }
        return appContext;
    }

    public static final Object processNameLock = new Object();

    /**
     * -1 marks a code not yet read. A failed lookup leaves it at -1, so the next call retries.
     */
    public static int versionCodeCache = -1;

    /**
     * After the first successful read the context argument is ignored and the cached code is
     * returned.
     */
    public static final int getVersionCode(Context appCtx) {
        if (-1 == versionCodeCache) {
            PackageManager packageManager = appCtx.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(appCtx.getPackageName(), 0);
                versionCodeCache = packageInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCodeCache;
    }

    /**
     * No caching; returns -1 when the package isn't installed or the lookup fails.
     */
    public static final int getVersionCodeOfPackage(Context appCtx, String packageName) {
        PackageManager pkgMgr = appCtx.getPackageManager();

        try {
            PackageInfo packageInfo = pkgMgr.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Empty means not yet read. A null versionName is stored as null, which TextUtils.isEmpty also
     * treats as unset, so getVersionName may return null and retry on the next call.
     */
    public static String versionNameCache = "";

    public static final String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionNameCache)) {
            PackageManager pkgMgr = context.getPackageManager();

            try {
                PackageInfo packageInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
                versionNameCache = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionNameCache;
    }

    /**
     * 获取指定应用 versionName
     */
    public static final String getVersionNameOfPackage(Context appCtx, String packageName) {
        // Unlike getVersionName, this reads the named package on every call and returns an empty
        // string on failure.
        PackageManager pkgMgr = appCtx.getPackageManager();

        try {
            PackageInfo packageInfo = pkgMgr.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Goes through getAppContext, so a null context throws NullPointerException, which is not
     * caught here; only NameNotFoundException gives the empty label.
     */
    public static String getAppLabel() {
        try {
            PackageManager pm = getAppContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getAppContext().getPackageName(), 0);
            String appLabel = (String) pm.getApplicationLabel(ai);
            return appLabel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getAvailableMemory(Context context) {
        // The literal activity is the value of Context.ACTIVITY_SERVICE; availMem is in bytes.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获取单个Meta-data值
     */
    public static int getMetaDataInt(Context context, String key) {
        // There are three outcomes. The method returns the stored int when the key exists. It
        // returns 0 when the metaData bundle exists but lacks the key, since Bundle.getInt
        // defaults to 0. It returns -1 when the app has no metaData bundle at all, because the
        // null dereference is caught.
        int msg = -1;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    public static Locale getLocale() {
        if (locale == null) {
            updateLocale();
        }

        return locale;
    }

    /**
     * The result is a share of the VM heap limit, not of device memory. Example: maxMemory
     * 268435456 bytes and percent 25 gives 0.25 * 268435456 = 67108864. The float-to-int cast
     * clamps anything above Integer.MAX_VALUE.
     */
    public static int getMaxMemoryByPercent(Context context, int percent) {
        float maxMemory = (float) Runtime.getRuntime().maxMemory();
        float percentage = (float) percent / 100.0F;
        int maxSizeBytes = (int) (maxMemory * percentage);
        return maxSizeBytes;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getRegion() {
        // updateRegion runs only while region is null. Any non-null result, even an empty one, is
        // kept until updateRegion is called again.
        if (region == null) {
            updateRegion();
        }

        return region;
    }

    public static String getSharedUserId(Context context) {
        return getSharedUserIdOf(context, context.getPackageName());
    }

    public static String getSharedUserIdOf(Context context, String packageName) {
        String id = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            id = packageInfo.sharedUserId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both an app without a shared user id and a failed lookup give an empty string, never
        // null.
        return id == null ? "" : id;
    }

    public static String getMetaDataString(Context context, String key) {

        String metaString = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Gives the empty default when the key is absent. It also gives an empty string,
            // through the caught null dereference, when the app has no metaData bundle.
            metaString = appInfo.metaData.getString(key, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaString;
    }

    /**
     * getRunningTasks(1) asks for the most recent task only. The result is null when the list is
     * null or empty, or when the call throws.
     */
    public static String getTopActivityName(Context context) {
        String topActivityName = null;

        try {
            ActivityManager mActivityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());

        }
        return topActivityName;
    }

    /**
     * Same lookup as getTopActivityName; isTopActivityInPackage uses this one.
     */
    public static String getTopActivityClassName(Context context) {
        String topActivityClassName = null;

        try {
            ActivityManager mActivityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());

        }
        return topActivityClassName;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean ret = true;
        PackageManager pm = context.getPackageManager();
        // Asks PackageManager whether this package holds the permission; any state other than
        // PERMISSION_GRANTED gives false.
        int permissionState = pm.checkPermission(permission, context.getPackageName());
        if (PackageManager.PERMISSION_GRANTED == permissionState) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public static boolean isOverseas() {
        return overseas;
    }

    public static boolean isAppForeground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;

        try {
            runningProcesses = am.getRunningAppProcesses();
        } catch (Exception e) {
        }

        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
                // Only the process named exactly like the package counts, so another process of
                // the same app in the foreground is not seen. Errors from getRunningAppProcesses
                // are swallowed above and give false.
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * isDebuggable reports the flag set through setDebuggable, while this reads the manifest's
     * FLAG_DEBUGGABLE bit from ApplicationInfo.
     */
    public static boolean isDebuggableApp(Context context) {
        return context.getApplicationInfo() != null && (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static boolean isTestable() {
        return testable;
    }

    /** A test build (setTestable) is the special build the web pages know. */
    public static boolean isSpecialBuild() {
        // Returns the same flag as isTestable.
        return testable;
    }

}
