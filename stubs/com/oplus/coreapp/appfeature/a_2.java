// Stand-in for the OEM app-feature provider's helper (OEM system library, not served; class and member carry the short names the caller uses): no app feature is declared here, so every lookup answers its default.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

public final class a_2 {
    private a_2() {
    }

    /** Whether the app feature is on: the default given, as no feature provider exists here. */
    public static boolean c(ContentResolver resolver, String feature, boolean defaultValue) {
        return defaultValue;
    }
}
