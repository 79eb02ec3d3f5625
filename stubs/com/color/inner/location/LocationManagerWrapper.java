// Stand-in for the OEM system SDK's LocationManagerWrapper (OEM system library, not served): the OEM location-permission table is not reachable here: reads leave the holder as it is and list no package, writes are refused.
package com.color.inner.location;

import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public final class LocationManagerWrapper {
    private LocationManagerWrapper() {
    }

    public static void getLocAppsOp(LocationManager manager, int value, LocAppsOpWrapper out) {
    }

    public static List<String> getInUsePackagesList(LocationManager manager) {
        return new ArrayList<>();
    }

    public static void setLocAppsOp(LocationManager manager, int value, LocAppsOpWrapper ops) {
        throw new SecurityException("setLocAppsOp is not available");
    }
}
