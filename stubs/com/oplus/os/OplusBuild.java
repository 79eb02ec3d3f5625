// Stand-in for the OEM SDK's com.oplus.os.OplusBuild (vendor library, not served): no vendor OS
// version here, so both version numbers are 0 and VersionCompat.isVendorVersionAtLeast is false.
package com.oplus.os;

public class OplusBuild {
    public static class VERSION {
        public static final int SDK_VERSION = 0;
        public static final int SDK_SUB_VERSION = 0;
    }
}
