/*
 * Keeps one tracking context per name in a static map, each holding an Android Context and an
 * OTrackConfig. getInstance creates and registers a context on the first request for a name and
 * returns the cached one after that. A supplied config has its empty package name, version name
 * and app name filled from AppInfoUtil. Without one, a config is built from the package manager,
 * and getConfig rebuilds it later if that first lookup gave the EMPTY placeholder.
 */
package com.oplus.statistics;

import util.AppInfoUtil;
import app.util6.Logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class OTrackContext {

    public static final String TAG = "OTrackContext";

    public final String name;

    /**
     * Not final because getConfig swaps out the EMPTY placeholder; otherwise it holds the caller's
     * own config object, changed in place.
     */
    public OTrackConfig config;

    @NonNull
    public final Context context;

    public OTrackContext(String name, @NonNull Context context, @Nullable OTrackConfig config) {
        this.name = name;
        this.context = context;
        if (config != null) {
            this.config = applyConfigDefaults(context, config);
        } else {
            this.config = createDefaultConfig(context);
        }
    }

    /**
     * Registry behind getInstance and findInstance; both are static synchronized, so they lock on
     * the class while reading or writing it.
     */
    public static Map<String, OTrackContext> instances = new HashMap<>();

    @NonNull
    public static synchronized OTrackContext getInstance(String name, @NonNull Context context, @Nullable OTrackConfig config) {
        // Only the first request for a name decides the context and config: getInstance("a", ctx,
        // cfgA) followed by getInstance("a", ctx, cfgB) returns the instance holding cfgA.
        OTrackContext instance = findInstance(name);
        if (instance == null) {
            instance = new OTrackContext(name, context, config);
            instances.put(name, instance);
        }
        return instance;
    }

    @Nullable
    public static synchronized OTrackContext findInstance(String name) {
        return instances.get(name);
    }

    public final OTrackConfig createDefaultConfig(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(TAG, () -> "createDefaultConfig PackageManager.NameNotFoundException.");
        }

        // A missing package is logged and reported as OTrackConfig.EMPTY rather than thrown.
        if (packageInfo == null) {
            return OTrackConfig.EMPTY;
        }
        return new OTrackConfig.Builder()
                .setPackageName(packageInfo.packageName)
                .setVersionName(packageInfo.versionName)
                .setAppName(packageInfo.applicationInfo.loadLabel(pm).toString())
                .build();
    }

    public final OTrackConfig applyConfigDefaults(Context context, OTrackConfig config) {
        // TextUtils.isEmpty treats null and an empty string alike, so only unset fields are filled
        // and any given value is kept.
        if (TextUtils.isEmpty(config.getPackageName())) {
            config.setPackageName(AppInfoUtil.getPackageName(context));
        }
        if (TextUtils.isEmpty(config.getVersionName())) {
            config.setVersionName(AppInfoUtil.getVersionName(context));
        }
        if (TextUtils.isEmpty(config.getAppName())) {
            config.setAppName(AppInfoUtil.getAppName(context));
        }
        return config;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public OTrackConfig getConfig() {
        // The placeholder config is replaced once package info can be read
        if (OTrackConfig.EMPTY.equals(config)) {
            // If the lookup fails again this yields EMPTY once more, so each later call retries.
            config = createDefaultConfig(context);
        }
        return config;
    }

    @NonNull
    public Context getContext() {
        return context;
    }
}
