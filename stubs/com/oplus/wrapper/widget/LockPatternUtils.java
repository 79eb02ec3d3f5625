// Stand-in for the OEM system wrapper com.oplus.wrapper.widget.LockPatternUtils (system library, not served):
// only the intent extra key the screen-lock settings call names (the platform's own key name).
package com.oplus.wrapper.widget;

public final class LockPatternUtils {
    public static final String PASSWORD_TYPE_KEY = "lockscreen.password_type";

    private LockPatternUtils() {
    }
}
