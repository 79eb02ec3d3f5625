/*
 * Turns a windowSoftInputMode-style keyword into the matching WindowManager.LayoutParams
 * soft-input flag.
 */
package app.web;

import android.view.WindowManager;

public class SoftInputMode {
    /**
     * The string values match the keywords Android accepts for the android:windowSoftInputMode
     * manifest attribute. This lets configuration use the same spelling.
     */
    public static final String STATE_UNSPECIFIED = "stateUnspecified";
    public static final String STATE_UNCHANGED = "stateUnchanged";
    public static final String STATE_HIDDEN = "stateHidden";
    public static final String STATE_ALWAYS_HIDDEN = "stateAlwaysHidden";
    public static final String STATE_VISIBLE = "stateVisible";
    public static final String STATE_ALWAYS_VISIBLE = "stateAlwaysVisible";
    public static final String ADJUST_UNSPECIFIED = "adjustUnspecified";
    public static final String ADJUST_RESIZE = "adjustResize";
    public static final String ADJUST_PAN = "adjustPan";


    /**
     * 解析软键盘配置参数
     * <p> 配置列表
     * <ul>
     * <li>{@link #STATE_UNSPECIFIED}</li>
     * <li>{@link #STATE_UNCHANGED}</li>
     * <li>{@link #STATE_HIDDEN}</li>
     * <li>{@link #STATE_ALWAYS_HIDDEN}</li>
     * <li>{@link #STATE_VISIBLE}</li>
     * <li>{@link #STATE_ALWAYS_VISIBLE}</li>
     * <li>{@link #ADJUST_UNSPECIFIED}</li>
     * <li>{@link #ADJUST_RESIZE}</li>
     * <li>{@link #ADJUST_PAN}</li>
     * </ul>
     */
    public static int parseSoftInputMode(String mode) {
        // This starts at 0 and is kept for any keyword not listed. In the platform constants 0
        // equals both SOFT_INPUT_STATE_UNSPECIFIED and SOFT_INPUT_ADJUST_UNSPECIFIED.
        int walletSoftInputMode = 0;
        // A switch on a String throws NullPointerException when mode is null. Each call maps only
        // one keyword, so a caller that wants a state plus an adjust mode, such as stateHidden
        // with adjustResize, must parse both and OR the two results.
        switch (mode) {
            case SoftInputMode.STATE_UNSPECIFIED:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
                break;
            case SoftInputMode.STATE_UNCHANGED:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
                break;
            case SoftInputMode.STATE_HIDDEN:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
                break;
            case SoftInputMode.STATE_ALWAYS_HIDDEN:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
                break;
            case SoftInputMode.STATE_VISIBLE:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
                break;
            case SoftInputMode.STATE_ALWAYS_VISIBLE:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
                break;
            case SoftInputMode.ADJUST_UNSPECIFIED:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
                break;
            case SoftInputMode.ADJUST_RESIZE:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                break;
            case SoftInputMode.ADJUST_PAN:
                walletSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                break;
        }
        return walletSoftInputMode;
    }
}
