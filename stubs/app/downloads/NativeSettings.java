// Stand-in for the OEM framework's privileged settings access (system add-on SDK, not served): SettingsWrapper
// falls back to it when the public Settings provider refuses; no such system service here, so reads give the
// default and writes report failure.
package app.downloads;

public final class NativeSettings {
    private NativeSettings() {
    }

    public static final class NativeSystemSettings {
        public static int getInt(String key, int defaultValue) {
            return defaultValue;
        }
    }

    public static final class NativeSecureSettings {
        public static int getInt(String key, int defaultValue) {
            return defaultValue;
        }

        public static String getString(String key) {
            return null;
        }

        public static boolean putInt(String key, int value) {
            return false;
        }

        public static boolean putString(String key, String value) {
            return false;
        }
    }

    public static final class NativeGlobalSettings {
        public static boolean putString(String key, String value) {
            return false;
        }
    }
}
