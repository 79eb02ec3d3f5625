// Stand-in for the OEM system SDK's ServiceManagerWrapper (OEM system library, not served): no system service registry is reachable here, so lookups find nothing and registration is refused.
package com.color.inner.os;

import android.os.IBinder;

public final class ServiceManagerWrapper {
    private ServiceManagerWrapper() {
    }

    public static void addService(String name, IBinder service) {
        throw new UnsupportedOperationException("addService is not available");
    }

    public static IBinder getService(String name) {
        return null;
    }
}
