// Stand-in for the OEM system SDK's SystemPropertiesWrapper (OEM system library, not served): setting a system property needs the system's rights, which this app lacks.
package com.color.inner.os;

public class SystemPropertiesWrapper {
    protected SystemPropertiesWrapper() {
    }

    public static void set(String key, String value) {
        throw new UnsupportedOperationException("setting system properties is not available");
    }
}
