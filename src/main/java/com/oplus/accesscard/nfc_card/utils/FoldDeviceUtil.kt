/*
 * Answers fold-device questions from three sources: system feature flags, the device model string,
 * and the global folding-mode setting, which can also be watched through a ContentObserver.
 * Several checks are fixed: isFoldDeviceWithContext and isLegacyFoldDevice return false, and the
 * Dragonfly check is a lazy false. As a result, isUnfoldedStatus and isCphFoldDevice always return
 * false, and isFoldHardware reduces to the feature lookup.
 */
package com.oplus.accesscard.nfc_card.utils

import android.content.Context
import android.database.ContentObserver
import android.os.Build
import android.provider.Settings
import android.util.SparseArray
import com.coui.responsiveui.config.UIConfig
import com.coui.responsiveui.config.a_2
import accesscard.nfc.FeatureOption

object FoldDeviceUtil {
    private const val TAG = "DeviceUtil"

    private const val DEFAULT_MODE = 0
    private const val FOLDED_STATE: Int = 1
    private const val UNKNOWN_STATE: Int = -1

    private const val MODE_NONE = 0
    private const val MODE_FOLDED = 1
    private const val MODE_UNFOLDED = 2
    private const val MODE_OTHER = 3

    private var currentMode = DEFAULT_MODE
    private val modeNames = SparseArray<String>()

    private val dragonflyLazy by lazy { false }

    /** 判断是否是折叠硬件设备 feature文件中存在 oplus.hardware.type.fold */
    fun isFoldHardware(): Boolean {
        return FeatureOption.hasFeature(HARDWARE_TYPE_FOLD)
                && !isDragonflyOrDownUpFoldDevice()
    }

    fun isFoldDeviceWithContext(context: Context?): Boolean {
        return false
    }

    /** 判断是否是展开状态 */
    fun isUnfoldedStatus(context: Context?): Boolean {
        if (!isFoldDeviceWithContext(context)) return false
        val card = context?.let { a_2.i(it) }
        return card?.s()?.value == UIConfig.Status.UNFOLD
    }

    /** 是否是 Dragonfly 或 DownUp 折叠设备，当前固定为 false */
    fun isDragonflyOrDownUpFoldDevice(): Boolean = dragonflyLazy

    /** 判断是否是历史折叠机型 */
    fun isLegacyFoldDevice(): Boolean = false

    /** 判断是否是CPH2519的机型 */
    fun isTargetModel(): Boolean {
        val currentModel = Build.MODEL
        LogUtil.logWarning(TAG, "current mode: $currentModel")
        // Exact, case-sensitive comparison against Build.MODEL; the model is logged on every call.
        return "CPH2519" == currentModel
    }

    /** 判断是否是当前折叠机型 CPH2519 */
    fun isCphFoldDevice() = isLegacyFoldDevice() && isTargetModel()

    /**
     * 读取 "oplus_system_folding_mode" 的值：为1时返回 false，为0时返回 true
     */
    fun isUnfoldedBySetting(context: Context): Boolean {
        // Returns -1 when the setting does not exist.
        val hostDeviceParam = Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1)
        LogUtil.logWarning(TAG, "anInt = $hostDeviceParam")
        if (FOLDED_FLAG == hostDeviceParam) return false
        // Only 0 yields true; 1, -1 for a missing setting, or any other value yields false.
        return hostDeviceParam == NONE_FLAG
    }

    private const val FEATURE_SECONDARY_MINI_APP = "oplus.software.support_secondary_mini_app"
    private const val HARDWARE_TYPE_FOLD_ALIAS = "oplus.hardware.type.fold"
    private const val FEATURE_FOLD_REMAP_DISABLED = "oplus.software.fold_remap_display_disabled"
    private const val HARDWARE_TYPE_FOLD = HARDWARE_TYPE_FOLD_ALIAS
    private const val FEATURE_LARGE_SCREEN = "oplus.feature.largescreen"
    /**
     * Same key as the literal read in isUnfoldedBySetting, so the observer watches the value that
     * method reads.
     */
    private const val FOLDING_MODE_SETTING = "oplus_system_folding_mode"
    private const val NONE_FLAG = 0
    private const val FOLDED_FLAG = 1

    /** 多屏折叠状态监听 */
    fun registerFoldStateObserver(context: Context, foldStateObserver: ContentObserver?) {
        val foldingModeUri = Settings.Global.getUriFor(FOLDING_MODE_SETTING)
        // notifyForDescendants is false, so only this exact URI triggers onChange. A null observer
        // throws NullPointerException from !!, and nothing here unregisters the observer.
        context.contentResolver.registerContentObserver(
            foldingModeUri, false, foldStateObserver!!)
    }
}
