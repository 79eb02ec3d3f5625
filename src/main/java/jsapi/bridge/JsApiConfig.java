/*
 * Holds process-wide static switches for the js api bridge: a master enable flag, on by default,
 * and a debug flag, off by default, with getters and setters.
 */
package jsapi.bridge;

public class JsApiConfig {
    public static volatile JsApiConfig sInstance;

    /**
     * Lazily creates the shared instance with double-checked locking. The flags are static, so
     * reading them does not need this instance.
     */
    public static JsApiConfig getInstance() {
        if (sInstance == null) {
            synchronized (JsApiConfig.class) {
                if (sInstance == null) {
                    sInstance = new JsApiConfig();
                }
            }
        }

        return sInstance;
    }


    // jsApi 全开关
    public static boolean isEnable = true;
    public static boolean isDebugMode = false;

    public static boolean isEnabled() {
        // The dispatcher reads this when a registered method has no implementing class: true sends
        // the call back to the older jsbridge path, false answers the page with error 14006.
        return isEnable;
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static void resetDebugMode() {
        isDebugMode = false;
    }

    public static void setEnabled(boolean isEnabled) {
        isEnable = isEnabled;
    }

    public static void setDebugMode(boolean isDebugMode) {
        JsApiConfig.isDebugMode = isDebugMode;
    }
}
