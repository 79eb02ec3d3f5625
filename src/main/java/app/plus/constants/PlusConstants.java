/*
 * Holds two string constants for an intent action and an extra key, plus an int mode value, all
 * marked to be kept for SDK use.
 */
package app.plus.constants;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface PlusConstants {
    @NonNull
    @KeepForSdk
    public static final String ACTION_MANAGE_APPS = "com.google.android.gms.plus.action.MANAGE_APPS";

    @KeepForSdk
    public static final int MODE_DEFAULT = 2;

    @NonNull
    @KeepForSdk
    public static final String EXTRA_PRESELECTED_FILTER = "com.google.android.gms.extras.PRESELECTED_FILTER";
}
