/*
 * Picks, by SDK level, which removable-app service component to bind and which content-provider
 * URI to query. Devices at Android 13 (TIRAMISU) or newer get the EXSYSTEM_ and PROVIDER_ values,
 * and older ones get the SAFECENTER_ and LEGACY_ values. postRestoreResult turns a restore
 * callback's integer result into a boolean on LiveData.
 */
package com.oplus.accesscard.nfc_card.removable;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import com.oplus.accesscard.nfc_card.utils.LogUtil;

/**
 * RemovableAppConstants
 */
public class RemovableAppConstants {
    public static final String TAG = "RemovableAppManager";

    public static final String LEGACY_AUTHORITY = "com.color.provider.removableapp";
    public static final Uri LEGACY_URI = Uri.parse("content://" + LEGACY_AUTHORITY);
    public static final String PATH = "removableapp";
    public static final Uri LEGACY_PATH_URI = Uri.withAppendedPath(LEGACY_URI, PATH);

    public static final String SAFECENTER_PACKAGE = "com.oplus.safecenter";
    public static final String SAFECENTER_SERVICE_CLASS =
            "com.oplus.safecenter.removableapp.service.RemovableAppService";

    public static final String PROVIDER_AUTHORITY = "com.oplus.provider.removableapp";
    public static final Uri PROVIDER_URI = Uri.parse("content://" + PROVIDER_AUTHORITY);
    public static final String PATH_SEGMENT = "removableapp";
    public static final Uri PATH_URI = Uri.withAppendedPath(PROVIDER_URI, PATH_SEGMENT);
    public static final String EXSYSTEM_PACKAGE = "com.oplus.exsystemservice";
    public static final String EXSYSTEM_SERVICE_CLASS =
            "com.oplus.exsystemservice.removableapp.service.RemovableAppService";
    public static final String KEY_USE_OAPS_FLAG = "key_use_oaps_20220313";
    public static final String KEY_USE_OAPS_TIME = "key_use_oaps_time";
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours; the product fits in int before it is
     * widened to long.
     */
    public static final long OAPS_TIMEOUT_MS = 2 * 60 * 60 * 1000;

    /**
     * Repeats the test in isNewApi inline, so the bound component always matches the AIDL
     * interface RemovableAppManager picks with isNewApi.
     */
    public static ComponentName getRemovableComponent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new ComponentName(EXSYSTEM_PACKAGE, EXSYSTEM_SERVICE_CLASS);
        }
        return new ComponentName(SAFECENTER_PACKAGE, SAFECENTER_SERVICE_CLASS);
    }

    public static Uri getRemovableUri() {
        if (isNewApi()) {
            return PATH_URI;
        }
        return LEGACY_PATH_URI;
    }
    /**
     * Uses postValue, so the binder-thread client stubs can call it. Only code 1 counts as
     * success; any other code, such as 0 or -1002, posts false.
     */
    public static void postRestoreResult(int resultCode
            , String packageName, MutableLiveData<Boolean> liveData) {
        LogUtil.logWarning(TAG, "package " + packageName
                + " restore " + (resultCode == 1 ? "success" : "failure"));
        if (resultCode == 1) {
            liveData.postValue(true);
        } else {
            liveData.postValue(false);
        }
    }

    public static boolean isNewApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
