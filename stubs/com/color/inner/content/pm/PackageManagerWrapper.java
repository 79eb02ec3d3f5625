// Stand-in for the OEM system SDK's PackageManagerWrapper (OEM system library, not served): what the public PackageManager gives; managing other apps needs the system's rights, so those calls report failure or are refused.
package com.color.inner.content.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.color.inner.os.storage.VolumeInfoWrapper;

import java.util.List;

public final class PackageManagerWrapper {
    /** The platform's "internal error" result of a package deletion. */
    private static final int DELETE_FAILED = -1;

    private PackageManagerWrapper() {
    }

    public abstract static class IPackageDataObserverWrapper {
        public abstract void a(String packageName, boolean succeeded);
    }

    public abstract static class IPackageDeleteObserverWrapper {
        public abstract void a(String packageName, int returnCode);
    }

    public static void clearCachedIconForActivity(PackageManager pm, ComponentName componentName) {
    }

    public static void deleteApplicationCacheFilesAsUser(Context context, String packageName, int userId,
                                                         IPackageDataObserverWrapper observer) {
        deleteApplicationCacheFiles(context, packageName, observer);
    }

    public static void deleteApplicationCacheFiles(Context context, String packageName,
                                                   IPackageDataObserverWrapper observer) {
        if (observer != null) {
            observer.a(packageName, false);
        }
    }

    public static void deletePackageAsUser(Context context, String packageName,
                                           IPackageDeleteObserverWrapper observer, int userId, int flags) {
        deletePackage(context, packageName, observer, flags);
    }

    public static void deletePackage(Context context, String packageName,
                                     IPackageDeleteObserverWrapper observer, int flags) {
        if (observer != null) {
            observer.a(packageName, DELETE_FAILED);
        }
    }

    /** Fills outActivities with the home screens and returns the default one (null if none is set). */
    public static ComponentName getHomeActivities(PackageManager pm, List<ResolveInfo> outActivities) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        outActivities.addAll(pm.queryIntentActivities(home, 0));
        ResolveInfo preferred = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (preferred == null || preferred.activityInfo == null) {
            return null;
        }
        return new ComponentName(preferred.activityInfo.packageName, preferred.activityInfo.name);
    }

    /** No themed icon set exists here: the icon comes back unchanged. */
    public static Drawable getUxIconDrawable(PackageManager pm, Drawable originDrawable, boolean useBuiltIn) {
        return originDrawable;
    }

    public static Drawable getUxIconDrawable(PackageManager pm, String packageName, Drawable originDrawable,
                                             boolean useBuiltIn) {
        return originDrawable;
    }

    public static void grantRuntimePermission(PackageManager pm, String packageName, String permissionName,
                                              UserHandle user) {
        throw new SecurityException("granting runtime permissions is not available");
    }

    public static int installExistingPackageAsUser(String packageName, int userId, int installFlags)
            throws PackageManager.NameNotFoundException {
        throw new UnsupportedOperationException("installExistingPackageAsUser is not available");
    }

    public static int movePackage(PackageManager pm, String packageName, VolumeInfoWrapper volume) {
        throw new UnsupportedOperationException("movePackage is not available");
    }
}
