/*
 * Answers device questions about folding screens and a secondary mini app feature, mostly from
 * system feature flags. Three answers are kept for the process: the remap-display check in a lazy
 * property, the mini-app check in mode, and the large-screen-fold check in a SparseArray.
 * isFoldUnfolded builds on isLargeScreenFold, and registerFoldObserver watches the same global
 * setting that isFoldingModeOn reads.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import app.util2.AppUtils
import app.util2.BuildUtils
import accesscard.nfc.FeatureOption as SystemFeatures
import app.util6.AppContextProvider
import app.util6.Logger
import com.coui.responsiveui.config.UIConfig

object DeviceUtil {

    const val TAG = "DeviceUtil"

    const val FOLD_STATE_0: Int = 0
    const val FOLD_STATE_1: Int = 1
    const val FOLD_STATE_2: Int = 2
    const val FOLD_STATE_3: Int = 3

    const val FOLD_REMAP_DISABLED_FEATURE = "oplus.software.fold_remap_display_disabled"

    // Dragonfly & down-up fold devices have disabled remapdisplay function
    private fun isRemapDisplayDisabled(): Boolean {
        val result: Boolean = SystemFeatures.hasFeature(FOLD_REMAP_DISABLED_FEATURE)
        Log.d(TAG, "isDragonflyOrDownUpFoldDevice: $result")
        return result
    }

    const val FOLD_HARDWARE_TYPE: String = "oplus.hardware.type.fold"

    private const val MODE_UNKNOWN = 0
    private const val MODE_ENABLED = 1
    private const val MODE_DISABLED = -1

    private var mode = MODE_UNKNOWN

    /**
     * Computed on first access and reused afterwards, so isDragonflyDevice and isFoldHardware
     * query that feature at most once.
     */
    private val foldLazy: Boolean by lazy { isRemapDisplayDisabled() }

    fun isSpecificModel(): Boolean {
        val mode = android.os.Build.MODEL
        Logger.info(TAG, "current mode: $mode")
        return "CPH2519" == mode
    }

    fun isDragonflyDevice(): Boolean {
        return foldLazy
    }

    fun isSecondaryMiniAppSupported(): Boolean {
        // mode starts as MODE_UNKNOWN and is set to enabled or disabled on the first call. The
        // lookup therefore runs once, and later calls return the stored answer; mode is never
        // reset.
        if (mode == MODE_UNKNOWN) {
            mode = if (com.oplus.coreapp.appfeature.a_2.c(
                    AppUtils.getAppContext().contentResolver, SECONDARY_MINI_APP_FEATURE, false
                )
            ) {
                MODE_ENABLED
            } else {
                MODE_DISABLED
            }
        }
        return mode == MODE_ENABLED
    }

    fun isFoldHardware(): Boolean {
        // True only when the fold hardware feature is present and the remap-display-disabled
        // feature is absent.
        return SystemFeatures.hasFeature(FOLD_HARDWARE_TYPE) && !isDragonflyDevice()
    }

    const val LARGE_SCREEN_FEATURE = "oplus.feature.largescreen"

    private const val SECONDARY_MINI_APP_FEATURE = "oplus.software.support_secondary_mini_app"

    //存放缓存
    private val cache = SparseArray<String>()

    /**
     * 是否为大屏折叠设备
     */
    fun isLargeScreenFold(context: Context?): Boolean {
        val key = 3
        // Entries are stored as true or false text and are never empty, so the empty default marks
        // a value not computed yet, and the check below runs once.
        var b = cache[key] ?: ""
        if (TextUtils.isEmpty(b)) {
            var compactType = false
            // On supported versions with a context, the large-screen package feature is checked
            // first. When it is missing, or the context is null, the fold hardware feature
            // decides. Example: no large-screen feature but fold hardware present caches true.
            if (BuildUtils.isVersionSupported() && context != null) {
                val packageManager: PackageManager? = context.packageManager
                compactType = packageManager?.hasSystemFeature(LARGE_SCREEN_FEATURE) ?: false
            }
            if (!compactType) {
                compactType = SystemFeatures.hasFeature(FOLD_HARDWARE_TYPE)
            }
            b = compactType.toString()
            cache.append(key, b)
        }
        return b.toBoolean()
    }

    // 折叠交互模式监听的 URI
    const val FOLDING_MODE_SETTING: String = "oplus_system_folding_mode"

    const val FOLD_CODE_ON: Int = 1

    const val FOLD_CODE_OFF: Int = 0

    fun isFoldingModeOn(context: Context): Boolean {
        // Returns true only when the setting reads FOLD_CODE_ON. FOLD_CODE_OFF and an absent
        // setting (the -1 default) both return false.
        @Suppress("DEPRECATION") val anInt = Settings.Global.getInt(
            context.contentResolver, FOLDING_MODE_SETTING, -1
        )
        Logger.info(TAG, "anInt = $anInt")
        return FOLD_CODE_ON == anInt
    }

    /**
     * 判断是否是大屏折叠设备并且也是展开态
     */
    fun isFoldUnfolded(context: Context?): Boolean {
        if (!isLargeScreenFold(context)) return false

        // Only reached for large-screen folds; a null value counts as not unfolded.
        val value = com.coui.responsiveui.config.a_2.i(context).s().value
        return value != null && value == UIConfig.Status.UNFOLD
    }

    fun isSupportedFoldModel(): Boolean {
        return isSecondaryMiniAppSupported() && isSpecificModel()
    }

    fun registerFoldObserver(context: Context, foldStateObserver: ContentObserver?) {
        // Returns without registering when checkValid rejects the context. notifyForDescendants is
        // false, so only this exact setting URI notifies the observer.
        if (!AppContextProvider.checkValid(context)) return

        @Suppress("DEPRECATION") val uriFor = Settings.Global.getUriFor(FOLDING_MODE_SETTING)
        context.contentResolver.registerContentObserver(uriFor, false, foldStateObserver!!)
    }
}
