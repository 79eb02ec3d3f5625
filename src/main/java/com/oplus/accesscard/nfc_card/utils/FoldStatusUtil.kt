/*
 * Builds a bit mask that describes the current screen. detectFoldStatus reads the global
 * folding-mode setting, the configuration orientation and the Activity's multi-window state, then
 * ORs the matching FLAG_ bits into currentStatus and also stores each bit in its own public field.
 * Every call overwrites those fields, so they hold only the latest result and are shared by all
 * callers. The isX helpers decode any mask built this way. mapFoldStatus is a separate lookup from
 * state values to ORIENTATION_ codes.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.util.Log

/**
 * 折叠屏判断工具类
 */
object FoldStatusUtil {
    // 当前设备的方向
    const val MODE_NONE: Int = 0
    const val MODE_PORTRAIT: Int = 1 // Configuration.ORIENTATION_PORTRAIT
    const val MODE_LANDSCAPE: Int = 2 // Configuration.ORIENTATION_LANDSCAPE

    const val STATUS_UNKNOWN = -1 // 状态未解析

    // 标识当前设备状态的核心常量
    const val FLAG_NONE: Int = STATUS_UNKNOWN.inv()    //设备状态无
    const val FLAG_EMPTY: Int = 0        // 无特殊标志位

    // 非竖屏时置位的标志
    const val FLAG_PORTRAIT: Int = 1

    // 是否处于多窗口模式标志
    const val FLAG_MULTI_WINDOW: Int = 1 shl 1  // 多窗口模式标志位

    // 是否属于折叠屏设备标志
    const val FLAG_FOLDABLE: Int = 1 shl 2      // 可折叠设备标志位

    // 折叠设备展开状态标志
    const val FLAG_FOLDED_OPEN: Int = 1 shl 3   // 折叠屏展开状态标志位

    const val FOLD_MODE_CLOSED: Int = 1
    const val FOLD_MODE_HALF_OPEN: Int = 2
    const val FOLD_MODE_OPEN: Int = 4
    const val FOLD_MODE_FLAT: Int = 8

    // mapFoldStatus 的返回值
    const val ORIENTATION_NONE: Int = 0
    const val ORIENTATION_ONE: Int = 1
    const val ORIENTATION_TWO: Int = 2
    const val ORIENTATION_THREE: Int = 3

    // mapFoldStatus 的输入状态值
    const val STATE_TWELVE: Int = 12
    const val STATE_FOURTEEN: Int = 14
    const val STATE_FIFTEEN: Int = 15

    const val STATE_FOUR: Int = 4
    const val STATE_FIVE: Int = 5
    const val STATE_SIX: Int = 6
    const val STATE_SEVEN: Int = 7

    const val STATE_ONE: Int = 1
    const val STATE_ZERO: Int = 0
    const val STATE_UNSET: Int = -1

    // 最近一次 detectFoldStatus 计算出的状态及各标志位
    @JvmField
    var currentStatus = 0
    @JvmField
    var portraitFlag = 0
    @JvmField
    var multiWindowFlag = 0
    @JvmField
    var foldableFlag = 0
    @JvmField
    var foldedOpenFlag = 0
    /**
     * 0 and 12 give ORIENTATION_TWO, and 1, 4, 5 and 15 give ORIENTATION_NONE. Every other value,
     * including 14, 6, 7 and -1, falls through to ORIENTATION_ONE.
     */
    fun mapFoldStatus(status: Int): Int {
        return when (status) {
            STATE_ZERO, STATE_TWELVE -> ORIENTATION_TWO
            STATE_ONE, STATE_FOUR, STATE_FIVE, STATE_FIFTEEN -> ORIENTATION_NONE

            else -> ORIENTATION_ONE
        }
    }

    /**
     * 获取折叠屏状态
     */
    fun detectFoldStatus(context: Context): Int {
        // 初始化屏幕状态恢复默认值
        currentStatus = FLAG_NONE
        portraitFlag = FLAG_EMPTY
        multiWindowFlag = FLAG_EMPTY
        foldableFlag = FLAG_EMPTY
        foldedOpenFlag = FLAG_EMPTY

        // Returns -1 when the setting is absent, and that value is what marks the device as not
        // foldable below.
        val foldOpened = Settings.Global.getInt(
            context.contentResolver, "oplus_system_folding_mode", -1
        )

        // 获取屏幕方向状态值
        portraitFlag = if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // The bit is set for every orientation other than portrait, so isPortrait tests that
            // it is clear.
            FLAG_PORTRAIT
        } else {
            FLAG_EMPTY
        }

        // Only an Activity can report multi-window mode; any other context always yields no bit.
        multiWindowFlag = if ((context is Activity) && context.isInMultiWindowMode) {
            FLAG_MULTI_WINDOW
        } else {
            FLAG_EMPTY
        }

        // Any value other than -1 counts as foldable, but only 1 also sets the open bit.
        foldableFlag = if (foldOpened != -1) {
            FLAG_FOLDABLE
        } else {
            FLAG_EMPTY
        }

        foldedOpenFlag = if (foldOpened == 1) {
            FLAG_FOLDED_OPEN
        } else {
            FLAG_EMPTY
        }

        // 现在设备的状态
        currentStatus =
            foldedOpenFlag or foldableFlag or portraitFlag or multiWindowFlag

        Log.d(
            "TestScreen", "isPortrait:" + isPortrait(currentStatus) + " isInMultiWindow:" +
                    isInMultiWindow(
                        currentStatus
                    ) + " isFoldable:" + isFoldable(currentStatus) + " isFoldableOpen:" +
                    isFoldedOpen(
                        currentStatus
                    ) + " foldableStatus:" + foldOpened
        )
        // Example: landscape, not multi-window, setting 1 gives 8 | 4 | 1 = 13, so isPortrait is
        // false and isFoldable and isFoldedOpen are true.
        return currentStatus
    }

    /**
     * 是否竖屏
     *
     * @param currentStatus  当前的状态
     * @return boolean
     */
    fun isPortrait(currentStatus: Int): Boolean {
        return (currentStatus and FLAG_PORTRAIT) != FLAG_PORTRAIT
    }

    /**
     * 是否多窗口
     *
     * @param currentStatus  当前的状态
     * @return boolean
     */
    fun isInMultiWindow(currentStatus: Int): Boolean {
        return (currentStatus and FLAG_MULTI_WINDOW) == FLAG_MULTI_WINDOW
    }

    /**
     * 该设备是否是可折叠
     *
     * @param currentStatus  当前的状态
     * @return boolean
     */
    fun isFoldable(currentStatus: Int): Boolean {
        return (currentStatus and FLAG_FOLDABLE) == FLAG_FOLDABLE
    }

    /**
     * 该折叠设备是否处于打开状态
     *
     * @param currentStatus  当前的状态
     * @return boolean
     */
    fun isFoldedOpen(currentStatus: Int): Boolean {
        return (currentStatus and FLAG_FOLDED_OPEN) == FLAG_FOLDED_OPEN
    }
}
