package netcore;

import app.network5.ClientConfig;

import java.util.Map;

/**
 * Holds the feature switch checker the network client was built with.
 */
public final class SwitchDelegate {

    private static volatile ClientConfig.SwitchChecker switchChecker;

    private SwitchDelegate() {
    }

    public static void setSwitchChecker(ClientConfig.SwitchChecker value) {
        switchChecker = value;
    }

    /** The default value when no checker is set. */
    public static boolean check(String host, String feature, boolean defaultValue, Map<String, String> extra) {
        ClientConfig.SwitchChecker checker = switchChecker;
        return checker == null ? defaultValue : checker.check(host, feature, defaultValue, extra);
    }
}
