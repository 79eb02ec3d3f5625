/*
 * Thin static forwards to LocationManagerWrapper. The Object parameters are cast to
 * LocAppsOpWrapper, so they must be the handle made on the Color-framework path.
 */
package app.location.compat;

import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.color.inner.location.LocAppsOpWrapper;
import com.color.inner.location.LocationManagerWrapper;

public class LocationManagerCompat {

    public static void getLocAppsOp(@NonNull LocationManager manager, int value, Object locAppsOp) {
        LocationManagerWrapper.getLocAppsOp(manager, value, (LocAppsOpWrapper) locAppsOp);
    }

    /**
     * The result comes back untyped as Object, so callers must cast it themselves.
     */
    public static Object getInUsePackagesList(@NonNull LocationManager manager) {
        return LocationManagerWrapper.getInUsePackagesList(manager);
    }

    public static void setLocAppsOp(@NonNull LocationManager manager, int value, Object wrapper){
        LocationManagerWrapper.setLocAppsOp(manager, value, (LocAppsOpWrapper) wrapper);
    }
}
