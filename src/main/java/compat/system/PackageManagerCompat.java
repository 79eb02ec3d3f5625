/*
 * Exposes package-manager operations as static calls that forward straight to
 * PackageManagerWrapper, keeping no state of its own. The deletion methods turn a caller's
 * BiConsumer into the wrapper's observer type, so results come back as (package name, success
 * flag) or (package name, return code) pairs. A null consumer is passed on as a null observer.
 * Several getters return Object, so primitive results reach callers boxed, and the move call takes
 * its volume as Object and casts it.
 */
package compat.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.color.inner.content.pm.PackageManagerWrapper;
import com.color.inner.os.storage.VolumeInfoWrapper;

import java.util.List;
import java.util.function.BiConsumer;

public class PackageManagerCompat {

    /**
     * Drops the cached icon of one activity, passing the PackageManager and component through
     * unchanged.
     */
    public static void clearActivityIconCache(
            PackageManager packageManager, ComponentName componentName) {
        PackageManagerWrapper.clearCachedIconForActivity(packageManager, componentName);
    }

    public static void deleteAppCacheFilesForUser(
            Context context, String packageName, int userId,
            BiConsumer<String, Boolean> callback) {
        // The anonymous observer is created only when a callback exists; otherwise the wrapper
        // receives null and no result is reported back.
        PackageManagerWrapper.deleteApplicationCacheFilesAsUser(context,
                packageName,
                userId,
                (null != callback)
                        ? new PackageManagerWrapper.IPackageDataObserverWrapper() {
                    // Overriding a is what routes the wrapper's result into the BiConsumer; the
                    // RequiresApi mark matches java.util.function, which Android provides from API
                    // 24.
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void a(String packageName, boolean succeeded) {
                        callback.accept(packageName, succeeded);
                    }
                }
                        : null);
    }

    public static void deleteAppCacheFiles(
            Context context, String packageName, BiConsumer<String, Boolean> callback) {
        // Same adaptation as deleteAppCacheFilesForUser, without a user id.
        PackageManagerWrapper.deleteApplicationCacheFiles(context,
                packageName,
                (null != callback)
                        ? new PackageManagerWrapper.IPackageDataObserverWrapper() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void a(String packageName, boolean succeeded) {
                        callback.accept(packageName, succeeded);
                    }
                }
                        : null);
    }

    public static void deletePackageForUser(
            Context context,
            @NonNull String packageName,
            @NonNull BiConsumer<String, Integer> callback,
            int userId,
            int flag) {
        // The wrapper takes the observer before userId and flag, the same order as this method's
        // own parameters.
        PackageManagerWrapper.deletePackageAsUser(context,
                packageName,
                (null != callback)
                        ? new PackageManagerWrapper.IPackageDeleteObserverWrapper() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void a(String packageName, int returnCode) {
                        callback.accept(packageName, returnCode);
                    }

                }
                        : null,
                userId,
                flag);
    }

    public static void deletePackage(
            Context context, @NonNull String packageName,
            @Nullable BiConsumer<String, Integer> callback,
            int userId) {
        // Same adaptation as deletePackageForUser, without a flag argument.
        PackageManagerWrapper.deletePackage(context,
                packageName,
                (null != callback)
                        ? new PackageManagerWrapper.IPackageDeleteObserverWrapper() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void a(String packageName, int returnCode) {
                        callback.accept(packageName, returnCode);
                    }
                }
                        : null,
                userId);
    }

    /**
     * Hands both the manager and the caller's list to the wrapper and returns its result untyped.
     */
    public static Object getHomeActivities(PackageManager pm, List<ResolveInfo> list) {
        return PackageManagerWrapper.getHomeActivities(pm, list);
    }

    public static Object getUxIconDrawable(
            PackageManager pm, Drawable originDrawable, boolean useBuiltIn) {
        return PackageManagerWrapper.getUxIconDrawable(pm, originDrawable, useBuiltIn);
    }

    /**
     * Differs from getUxIconDrawable only by passing a package name to the wrapper overload.
     */
    public static Object getUxIconDrawableForPackage(PackageManager pm,
                                                     String pkgName, Drawable originDrawable, boolean useBuiltIn) {
        return PackageManagerWrapper.getUxIconDrawable(pm, pkgName, originDrawable, useBuiltIn);
    }

    public static void grantRuntimePermission(PackageManager pm,
                                              String packageName, String permissionName, UserHandle user) {
        PackageManagerWrapper.grantRuntimePermission(pm, packageName, permissionName, user);
    }

    /**
     * These constant getters return boxed Integers whose values are fixed here; none of them
     * queries the system.
     */
    public static Object getFlagMask() {
        return 64;
    }

    public static Object getStatusMinusThree() {
        return -3;
    }

    public static Object getModeTwo() {
        return 2;
    }

    public static Object getModeTwoDefault() {
        return 2;
    }

    public static Object getStatusOne() {
        return 1;
    }

    /**
     * A NameNotFoundException from the wrapper propagates to the caller.
     */
    public static Object installExistingPackageForUser(
            String domainPackageName, int userHandle, int installFlags) throws PackageManager.NameNotFoundException {
        return PackageManagerWrapper.installExistingPackageAsUser(domainPackageName, userHandle,
                installFlags);
    }

    /**
     * Moves a package to another volume.
     *
     * @param pkgName The package to move
     * @param newVolume The volume to move the package to.
     */
    public static Object movePackageToVolume(PackageManager pm, String pkgName, Object newVolume) {
        // newVolume must be a VolumeInfoWrapper; any other object fails the cast with
        // ClassCastException before the wrapper runs.
        return PackageManagerWrapper.movePackage(pm, pkgName, (VolumeInfoWrapper) newVolume);
    }
}
