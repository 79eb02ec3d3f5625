// Stand-in for the OEM system service com.oplus.content.OplusFeatureConfigManager (system library, not served): no OEM feature is present here.
package com.oplus.content;

public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String featureName) {
        return false;
    }
}
