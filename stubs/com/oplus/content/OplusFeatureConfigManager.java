// Stand-in for the OEM system service com.oplus.content.OplusFeatureConfigManager (system library, not served): it declares no OEM feature unless a test adds one to FEATURES.
package com.oplus.content;

import java.util.HashSet;
import java.util.Set;

public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    /** The OEM features this phone declares. */
    public static final Set<String> FEATURES = new HashSet<>();

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String featureName) {
        return FEATURES.contains(featureName);
    }
}
