/*
 * Holds fixed feature switches and Android API-level checks. Each is* switch returns a constant,
 * and each version check compares Build.VERSION.SDK_INT against a platform code, so it is true on
 * that release and every later one. enableStrictMode reads two of the switches: one decides
 * whether StrictMode policies are installed, the other whether thread violations also flash the
 * screen.
 */
package app.util6

import android.annotation.TargetApi
import android.os.Build
import android.os.StrictMode

/**
 * Feature switches and Android SDK level checks.
 */
object SdkCompat {
    /**
     * Every switch from here to isBaselineSupported returns true unconditionally; no stored state
     * or configuration lies behind them.
     */
    fun isPolicyEnabled(): Boolean = true
    
    fun isLogPolicyEnabled(): Boolean = true

    fun isTrackingEnabled(): Boolean = true

    fun isCrashReportEnabled(): Boolean = true

    fun isPreviewEnabled(): Boolean = true
    
    fun isOverlayEnabled(): Boolean = true
    
    fun isAnimationEnabled(): Boolean = true
    
    fun isCacheEnabled(): Boolean = true
    
    fun isExperimentEnabled(): Boolean = true

    fun isDebugAllowed(): Boolean = true
    
    fun isRelaxedModeAllowed(): Boolean = true
    
    fun isSafeModeAllowed(): Boolean = true

    fun isFlashScreenAllowed(): Boolean = true
    
    fun isBaselineSupported(): Boolean = true
    
    /**
     * 是否为android q及以上
     */
    fun isAndroidQOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
    
    /**
     * 是否为android r及以上
     */
    fun isAndroidROrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
    
    /**
     * 是否为android s及以上
     */
    fun isAndroidSOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }
    
    /**
     * 是否为android sp及以上（android 12L）
     */
    fun isAndroidS2OrLater(): Boolean {
        // S_V2 is API 32, the 12L release, so this is false on plain Android 12 at API 31.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2
    }
    
    /**
     * 是否为android tiramisu及以上（android 13）
     */
    fun isAndroidTiramisuOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
    
    /**
     * 是否为android UpsideDownCake及以上（android 14）
     */
    fun isAndroidUpsideDownCakeOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }
    
    /**
     * 是否为android VanillaIceCream及以上（android 15）
     */
    fun isAndroidVanillaIceCreamOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    }

    /**
     * Enables StrictMode thread and VM policies that detect everything and log violations.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun enableStrictMode() {
        // isDebugAllowed is a constant true, so the policies are installed on every call.
        if (isDebugAllowed()) {
            val threadPolicy = StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
            val vmPolicy = StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()

            // penaltyFlashScreen is added to the thread policy only; VM violations are only
            // logged.
            if (isFlashScreenAllowed()) {
                threadPolicy.penaltyFlashScreen()
            }

            // Both builders are finished and installed together, and each call replaces whatever
            // thread and VM policies were active before.
            StrictMode.setThreadPolicy(threadPolicy.build())
            StrictMode.setVmPolicy(vmPolicy.build())
        }
    }
}
