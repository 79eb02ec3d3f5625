/*
 * Tracks whether this app can use the power-key smart button feature and keeps three global
 * settings for it in step. init stores the context that every other member reads. When both the
 * feature flag and the version switch pass, init registers content observers on the three settings
 * and removes them when the process lifecycle reaches onDestroy. The feature and version checks
 * are lazy and computed once, from whatever context is stored at first access.
 * isSmartPowerButtonEnabled reads the three settings, and updateSmartButtonSettings writes them
 * after raising each observer's suppress flag.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants
import com.oplus.accesscard.nfc_card.utils.SettingsWrapper
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.DevicesUtils
import accesscard.nfc.FeatureOption

private val TAG = RlmDoubleClickPowerSettingHelper::class.java.simpleName

/**
 * Lint is silenced because the object keeps a Context in a static field.
 */
@SuppressLint("StaticFieldLeak")
object RlmDoubleClickPowerSettingHelper {

    /**
     * Starts from the platform feature flag and falls back to the package manager's system feature
     * only when isAOSP is true and the flag is absent. That fallback needs appContext, so a first
     * read before init caches the flag-only result.
     */
    private val APP_FEATURE_RLM_SMART_POWER: Boolean by lazy {
        var featureSupport = FeatureOption.hasFeature(
            "oplus.software.check_smart_button_open"
        )
        if (DevicesUtils.isAOSP() && !featureSupport) {
            appContext?.let {
                featureSupport = it.packageManager.hasSystemFeature(
                    "com.android.settings.smartkey_double_power_key"
                )
                Log.d(TAG, "featureSupport for AOSP: $featureSupport")
            }
        }
        Log.d(TAG, "featureSupport: $featureSupport")
        featureSupport
    }

    /**
     * True only when the system setting equals 1; a missing setting defaults to 0 and a null
     * appContext gives false, and whichever result comes first is cached.
     */
    private val isSmartButtonSupportVer: Boolean by lazy {
        val mIsSupported = appContext?.let {
            val switchValue = SettingsWrapper.SystemSettings.getInt(
                it,
                "smart_button_wallet_accesscard_switch",
                0
            )
            Log.w(TAG, "isSmartButtonSupportVer=$switchValue")
            return@let switchValue == 1
        } ?: false
        Log.w(TAG, "isSmartButtonSupportVer=$mIsSupported")
        return@lazy mIsSupported
    }

    /**
     * Set only by init; calls made before init find it null.
     */
    private var appContext: Context? = null

    fun prepareSettings() {
        // 目前无需预先设置
    }

    fun isAppFeatureSupported() = APP_FEATURE_RLM_SMART_POWER

    /**
     * 根据包名获取对应的触发场景值。
     *
     * @return 返回触发事件对应的场景值。如果无法识别包名，则返回 "-1"。
     */
    fun getPressScenes(): String {
        // Both known package names map to the same scene value; any other package, or a null
        // appContext, gives -1.
        return when (appContext?.packageName) {
            AccessCardConstants.WALLET_PACKAGE -> "12"
            AccessCardConstants.APP_PACKAGE -> "12"
            else -> "-1"
        }
    }

    fun init(ctx: Context?) {
        appContext = ctx
        // Passing true adds the version switch to the feature check, so observers are registered
        // only when both pass.
        if (isSmartPowerAvailable(true)) {
            prepareSettings()
            registerSettingObservers()
            // 进程销毁时注销 ContentObserver
            val appLifecycleObserver = object : DefaultLifecycleObserver {

                /**
                 * 进程销毁的时候，注销注册的双击电源监听
                 */
                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    unregisterSettingObservers()
                }
            }
            // Attaching to the process-wide lifecycle ties unregistration to the process rather
            // than to a single activity.
            ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        }
    }

    /**
     * Enabled means the main switch and press switch both equal the string 1 and the stored scene
     * equals getPressScenes(); a missing setting reads as null and fails its comparison. Example:
     * 1, 1 and 12 in the wallet package give true, but a stored scene of -1 gives false.
     */
    fun isSmartPowerButtonEnabled(): Boolean {
        return try {
            val oplusPowerSmartButtonSwitch = Settings.Global.getString(
                appContext?.contentResolver,
                "oplus_power_smart_button_switch"
            )
            val oplusPowerSmartButtonPressSwitch = Settings.Global.getString(
                appContext?.contentResolver, "oplus_power_smart_button_press_switch"
            )
            val oplusPowerSmartButtonPressScenes = Settings.Global.getString(
                appContext?.contentResolver,
                "oplus_power_smart_button_press_scenes"
            )
            Log.d(
                TAG,
                "oplusPowerSmartButtonSwitch: $oplusPowerSmartButtonSwitch, " +
                        "oplusPowerSmartButtonPressSwitch: $oplusPowerSmartButtonPressSwitch, " +
                        "oplusPowerSmartButtonPressScenes: $oplusPowerSmartButtonPressScenes"
            )
            (oplusPowerSmartButtonSwitch == "1") &&
                    (oplusPowerSmartButtonPressSwitch == "1") &&
                    ((oplusPowerSmartButtonPressScenes == getPressScenes()))
        } catch (e: Exception) {
            // Any exception during the reads is logged and reported as not enabled.
            Log.e(TAG, "isRlmDoubleClickPowerSettingOpenApp error: ${e.message}")
            false
        }
    }

    /**
     * With the default false only the feature flag counts; true also requires the version switch.
     */
    fun isSmartPowerAvailable(isCheckVer: Boolean = false) =
        if (isCheckVer) (isAppFeatureSupported() && isSmartButtonVerSupported()) else isAppFeatureSupported()

    fun isSmartButtonVerSupported() = isSmartButtonSupportVer

    /**
     * 返回是否支持双击电源钱包功能（含版本校验）的 LiveData
     */
    fun getSmartPowerSupportLiveData(context: Context?): LiveData<Boolean> {
        // The value is posted, not set, so observers receive it later on the main thread. The
        // passed context is only null-checked, and availability itself comes from appContext.
        return MutableLiveData<Boolean>().apply {
            context ?: run {
                postValue(false)
                AppLogger.info(TAG, "isSupportSmartPower context null")
                return@apply
            }
            val smartPowerAvaliable = isSmartPowerAvailable(true)
            postValue(smartPowerAvaliable)
        }
    }

    /**
     * 注册设置观察者，用于监听智能按钮设置的相关 URI 变更。
     * 该方法会为以下 URI 注册观察者：
     * - 智能按钮主开关
     * - 智能按钮按下开关
     * - 智能按钮按下场景
     *
     * 注册后，当对应设置项发生变化时，将触发相应的观察者逻辑，
     * 用于响应用户设置的动态更新。
     */
    private fun registerSettingObservers() {
        Log.d(TAG, "registerRlmDoubleClickPowerSettingObserver invoked")
        // Each observer watches only its exact URI, because notifyForDescendants is false.
        appContext?.contentResolver?.registerContentObserver(
            Settings.Global.getUriFor("oplus_power_smart_button_switch"),
            false,
            SmartButtonSwitchObserver
        )
        appContext?.contentResolver?.registerContentObserver(
            Settings.Global.getUriFor("oplus_power_smart_button_press_switch"),
            false,
            SmartButtonPressObserver
        )
        appContext?.contentResolver?.registerContentObserver(
            Settings.Global.getUriFor("oplus_power_smart_button_press_scenes"),
            false,
            SmartButtonSceneObserver
        )
    }

    /**
     * 当获取启用或者关闭动作时，更新双击电源开关状态
     */
    fun updateSmartButtonSettings(value: Boolean) {
        // Enabling writes all three settings. Each write is preceded by raising its observer's
        // suppressNextChange, so the flag is already set when the change from that write reaches
        // the observer.
        if (value) {
            SmartButtonSwitchObserver.suppressNextChange = true
            SettingsWrapper.GlobalSettings.putString(
                appContext, "oplus_power_smart_button_switch", "1"
            )
            // 在更改智能按钮设置前设置压制标志
            SmartButtonPressObserver.suppressNextChange = true
            SettingsWrapper.GlobalSettings.putString(
                appContext, "oplus_power_smart_button_press_switch", "1"
            )
            // 在更改场景设置前设置压制标志
            SmartButtonSceneObserver.suppressNextChange = true
            SettingsWrapper.GlobalSettings.putString(
                appContext, "oplus_power_smart_button_press_scenes", getPressScenes()
            )
        } else {
            // 在更改智能按钮设置前设置压制标志
            SmartButtonPressObserver.suppressNextChange = true
            SettingsWrapper.GlobalSettings.putString(
                appContext, "oplus_power_smart_button_press_switch", "0"
            )
        }
    }

    /**
     * 终止进程的时候，需要去取消注册注册的订阅
     */
    private fun unregisterSettingObservers() {
        // The same check that guarded registration guards removal. Both lazy values are cached, so
        // it gives the same answer as in init.
        val rlmSmartPower = isSmartPowerAvailable(true)
        Log.d(
            TAG,
            "unregisterRlmDoubleClickPowerSettingObserver invoked rlmSmartPower=$rlmSmartPower"
        )
        if (rlmSmartPower) {
            appContext?.contentResolver?.unregisterContentObserver(
                SmartButtonSwitchObserver
            )
            appContext?.contentResolver?.unregisterContentObserver(
                SmartButtonPressObserver
            )
            appContext?.contentResolver?.unregisterContentObserver(
                SmartButtonSceneObserver
            )
        }
    }
}
