package system;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Texts of the error view that DelegatingLifecycleHost shows when Google Play services can't be
 * used: the status by its name, and the button by what resolving it does.
 */
public final class PlayServicesErrorTexts {
    private PlayServicesErrorTexts() {
    }

    public static String getErrorMessage(Context context, int status) {
        return "Google Play services: " + GoogleApiAvailabilityLight.getInstance().getErrorString(status);
    }

    public static String getButtonMessage(Context context, int status) {
        switch (status) {
            case ConnectionResult.SERVICE_MISSING:
                return "Install";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "Update";
            case ConnectionResult.SERVICE_DISABLED:
                return "Enable";
            default:
                return context.getString(android.R.string.ok);
        }
    }
}
