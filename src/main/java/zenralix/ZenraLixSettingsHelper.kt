/*
 * Decides whether an external settings package can be opened to set this app up for quick launch,
 * and opens it. isDwSettingsSupportSetUpApp is the core check, requiring the package to be
 * installed, a Global setting to name this app, the cached double_wake_status flag to be 1 and the
 * smart power helper to report false. isEnabledForType builds on that check, and goToDwSettingsApp
 * repeats it before starting the settings activity.
 */
package zenralix

import android.content.ContentResolver
import android.content.Intent
import android.provider.Settings
import android.util.Log

import com.oplus.accesscard.nfc_card.nfc.RlmDoubleClickPowerSettingHelper
import com.cyvonia.cardpack.utils.QuickInfoSystemDto

import app.util6.AppContextProvider
import app.util6.PackageUtils
import app.util6.SettingsWrapper
import app.util6.XorCipher
import app.util6.toJsonString

object ZenraLixSettingsHelper {
    const val TAG = "DwSettingsAppHelper"

    /**
     * 获取 ContentResolver
     */
    val contentResolver: ContentResolver? by lazy {
        // Read once: if no context exists on first access, null is cached and kept for the life of
        // the process.
        AppContextProvider.getContext()?.contentResolver
    }

    /**
     * 按类型判断功能是否可用，未知类型返回 false
     */
    fun isEnabledForType(type: Int): Boolean {
        // Type 0 is true if either feature is available, and its smart power call runs only when
        // the setup check fails. Any type other than 0, 1 or 2 gives false.
        return when (type) {
            1 -> {
                isDwSettingsSupportSetUpApp()
            }

            2 -> {
                RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable(true)
            }

            0 -> {
                val isSetUpAppEnable = isDwSettingsSupportSetUpApp()
                isSetUpAppEnable || RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable(true)
            }

            else -> {
                false
            }
        }
    }

    /**
     * 是否快开配置存在且允许设置
     */
    fun isDwSettingsSupportSetUpApp(): Boolean {
        val isDwSettingsAppInstall = isDwSettingsInstalled()
        val allowText = Settings.Global.getString(
            contentResolver,
            DwSettingsConstants.placeholder
        )
        Log.w(TAG, "isDwSettingsSupportSetUpApp allowText=$allowText")
        // True only when a context exists and the setting text contains the package name, ignoring
        // case; the test is a substring match, so a value such as "com.x.wallet,com.y" matches
        // package com.x.wallet.
        val isAllow = AppContextProvider.getContext()?.packageName?.let { packageName ->
            allowText?.isNotEmpty() == true && allowText.contains(packageName, ignoreCase = true)
        } == true
        val rlmSmartPower = RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable()
        Log.w(
            TAG,
            "isDwSettingsSupportSetUpApp dwSettingsAppInstall=$isDwSettingsAppInstall isDwSettingsSupportSetUpApp isAllow=$isAllow rlmSmartPower=$rlmSmartPower"
        )
        // All four conditions must hold; && stops early, so the double_wake_status value is first
        // read only after isAllow is true.
        return isAllow && isNewPowerCached && isDwSettingsAppInstall && !rlmSmartPower
    }

    /**
     * Computed once per process, so later changes to the system setting are not seen.
     */
    val isNewPowerCached by lazy {
        isNewPowerEnabled()
    }

    /**
     * double_wake_status=1 时为新版本，不存在或为其他值时不是
     */
    private fun isNewPowerEnabled(): Boolean {
        val context = AppContextProvider.getContext()
        var isNewPower = false
        if (context != null) {
            // A missing setting reads as 0, so only an explicit 1 counts as enabled.
            val status = SettingsWrapper.SystemSettings.getInt(
                context,
                DwSettingsConstants.statusKey,
                0
            )
            Log.w(TAG, "isNewPower=$status")
            if (status == 1) {
                isNewPower = true
            }
        }
        Log.w(TAG, "isNewPower=$isNewPower")
        return isNewPower
    }

    /**
     * 是否存在设置app
     */
    fun isDwSettingsInstalled(): Boolean {
        return PackageUtils.isPackageInstalled(DwSettingsConstants.settingsPackage)
    }

    fun goToDwSettingsApp(scheme: Boolean = true) {
        if (!isDwSettingsSupportSetUpApp()) {
            Log.w(
                TAG,
                "goToDwSettingsApp ${DwSettingsConstants.settingsPackage} unInstalled"
            )
            return
        }
        val packageName = AppContextProvider.getContext()?.packageName
        val quickInfoSystemDto = QuickInfoSystemDto(
            packageName,
            "action",
            "heytap.wallet.intent.action.OPEN",
            "wallet"
        )
        try {
            val intent = Intent()
            intent.action = DwSettingsConstants.openAction
            intent.`package` = DwSettingsConstants.settingsPackage
            intent.putExtra(
                "setUpAppJson",
                quickInfoSystemDto.toJsonString()
            )
            // Needed because the context from AppContextProvider may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextProvider.getContext()?.startActivity(intent)
            Log.i(TAG, "goToDwSettingsApp start activity success")
        } catch (e: Exception) {
            Log.e(TAG, "无法启动应用程序: ${e.message}")
        }
    }

    object DwSettingsConstants {
        val defaultQuickAppKey = "isFineasyDefaultQuickApp"

        val setDefaultQuickAppKey = "setFineasyAsDefaultQuickApp"

        val openAction = "oplus.zenralix.settings.OPEN"

        val settingsPackage = "com.oplus.zenralix.settings"

        val settingsProviderAuthority = "oplus.settings.quickstart.flag.provider.open"

        val openAppFlag = "OPEN_APP_FLAG"

        val statusKey = "double_wake_status"

        val placeholder = XorCipher.xorDefault("")
    }
}
