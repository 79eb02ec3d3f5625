/*
 * Drives this app's NFC setup and answers questions about NFC state. Setup means enabling or
 * disabling the AccessCardHceService component, switching the NFC channel to HCE, and asking the
 * wireless settings package to make that service the default payment handler. The channel switch
 * and default-app request are sent as broadcasts guarded by a permission.
 * openNfcAndSetDefaultNfcApp is the combined path: enable the service, sleep 500 ms, send the
 * channel broadcast, then send the default-app broadcast. Each broadcast and component change
 * catches and logs its own errors, so callers get no signal apart from the Booleans returned by
 * autoOpenNfc and the query methods. The object keeps no mutable state.
 */
package com.oplus.accesscard.nfc_card.nfc

import accesscard.nfc.NfcAdapterUtils
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import android.util.Log
import com.oplus.accesscard.nfc_card.utils.LogUtil
import app.util6.Logger as AppLogger
import com.oplus.card_capability.hce.NfcManager

/**
 * NFC 相关业务工具
 */

object NfcBusinessUtil {

    const val TAG = "NfcBusinessUtil"

    /**
     * 切换NFC为Hce通道 广播
     */
    const val ACTION_CHANGE_NFC_CHANNEL = "wireless.intent.action.CHANGE_NFC_CHANNEL"

    /**
     * changeNfcChannel2Hce key
     */
    const val NFC_MULTISE_ACTIVE_KEY = "nfc_multise_active"

    /**
     * changeNfcChannel2Hce value
     */
    const val HCE_CHANNEL_VALUE = "HCE"

    /**
     * Flag value added to both broadcasts that go to WIRELESS_SETTINGS_PACKAGE.
     */
    const val CHANNEL_INTENT_FLAGS = 0x01000000

    const val WIRELESS_SETTINGS_PACKAGE = "com.oplus.wirelesssettings"

    /**
     * changeNfcDefaultPaymentApp 广播
     */
    const val ACTION_CHANGE_DEFAULT_PAYMENT_APP =
        "wireless.intent.action.CHANGE_NFC_DEFAULT_PAYMENT_APP"

    /**
     * changeNfcDefaultPaymentApp key
     */
    const val NFC_PAYMENT_DEFAULT_COMPONENT_KEY = "nfc_payment_default_component"

    /**
     * changeNfcDefaultPaymentApp key
     */
    const val NFC_ENABLE_KEY = "nfc_enable"

    const val SET_ACCESS_CARD_DEFAULT_APP_KEY = "set_access_card_as_default_app"

    /**
     * setDefaultPaymentApp 权限
     */
    const val COMPONENT_SAFE_PERMISSION = "oplus.permission.OPLUS_COMPONENT_SAFE"

    /**
     * 切换NFC通道
     * 切换NFC为 HCE通道
     */
    fun switchNfcToHceChannel(context: Context?) {
        // Any throwable from building or sending the broadcast is logged and swallowed, so the
        // caller cannot tell whether the switch was requested; a null context sends nothing.
        try {
            val intent = Intent(ACTION_CHANGE_NFC_CHANNEL).apply {
                putExtra(NFC_MULTISE_ACTIVE_KEY, HCE_CHANNEL_VALUE)
                // The package restricts delivery to the wireless settings app, and passing
                // COMPONENT_SAFE_PERMISSION to sendBroadcast means only receivers holding that
                // permission get the intent.
                `package` = WIRELESS_SETTINGS_PACKAGE
                addFlags(CHANNEL_INTENT_FLAGS)
            }
            context?.sendBroadcast(intent, COMPONENT_SAFE_PERMISSION)
        } catch (th: Throwable) {
            AppLogger.error(TAG, "changeNfcChannel2Hce failed")
        }
    }

    /**
     * 设置当前app作为默认支付APP
     */
    fun setAccessCardAsDefaultPaymentApp(context: Context?) {
        if (context == null){
            return
        }
        // set nfc default pay app to accessCard.
        var cn: ComponentName? = null
        cn = try {
            ComponentName(
                context,
                Class.forName(getHceServiceClassName())
            )
        } catch (e: ClassNotFoundException) {
            AppLogger
                .error(TAG, "changeNfcDefaultPaymentApp error=" + e.localizedMessage)
            null
        }
        // Reached only when the service class resolved; a ClassNotFoundException above is logged
        // and no broadcast is sent.
        if (cn != null) {
            setDefaultPaymentComponent(context, cn)
        }
    }

    /**
     * 设置当前app为默认支付APP，
     * 设置当前app为NFC默认支付APP，依赖权限
     * oplus.permission.OPLUS_COMPONENT_SAFE
     */
    fun setDefaultPaymentComponent(context: Context, paymentServiceComponent: ComponentName) {
        AppLogger.debug(TAG, "changePaymentApp")
        try {
            val intent = Intent(ACTION_CHANGE_DEFAULT_PAYMENT_APP).apply {
                putExtra(NFC_PAYMENT_DEFAULT_COMPONENT_KEY, paymentServiceComponent)
                putExtra(NFC_ENABLE_KEY, true)
                setPackage(WIRELESS_SETTINGS_PACKAGE)
                addFlags(CHANNEL_INTENT_FLAGS)
            }
            // Same delivery rules as the channel broadcast: restricted to the wireless settings
            // package and to receivers holding COMPONENT_SAFE_PERMISSION; exceptions are logged at
            // debug level only.
            context.sendBroadcast(intent, COMPONENT_SAFE_PERMISSION)
        } catch (e: java.lang.Exception) {
            AppLogger.debug(TAG, "changePaymentApp err:" + e.message)
        }
    }

    /**
     * 启用HCE卡服务组件 (or disables it when [enable] is false)
     */
    fun enableHceCardService(context: Context?, enable: Boolean = true) {
        AppLogger.debug(
            TAG,
            "enableHCECardService: enable=$enable"
        )
        // A null context skips the change without logging a failure.
        context?.run {
            try {
                // DONT_KILL_APP keeps the app process alive while the component state changes;
                // enable=false sets DISABLED rather than DEFAULT, so the service stays off until
                // this is called again with true.
                packageManager.setComponentEnabledSetting(
                    ComponentName(context, AccessCardHceService::class.java),
                    if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            } catch (t: Throwable) {
                AppLogger.error(
                    TAG,
                    "enableHCECardService: failed ${t.message}"
                )
            }
        }
    }

    /**
     * 自动开关nfc
     */
    fun autoOpenNfc(context: Context?, open: Boolean): Boolean {
        if (context == null){
            return false
        }
        AppLogger.debug(TAG, "autoOpenNfc")
        var result = false
        // Returns false when there is no adapter, when the reflected call returns null or throws
        // (including a non-Boolean result failing the cast), or when it returns false; for example
        // open=true invokes the adapter's no-argument "enable" through NfcAdapterUtils and passes
        // a true result through.
        val defaultAdapter = NfcAdapter.getDefaultAdapter(context)
        try {
            if (defaultAdapter != null) {
                val reflectResult: Any? = NfcAdapterUtils.invokeAdapterMethod(
                    context,
                    defaultAdapter,
                    if (open) "enable" else "disable",
                    arrayOf<Class<*>?>(),
                    arrayOf<Any?>()
                )
                if (reflectResult != null) {
                    result = reflectResult as Boolean
                }
            }
        } catch (th: Throwable) {
            AppLogger.debug(TAG, "autoOpenNfc failed")
        }
        AppLogger.debug(TAG, "autoOpenNfc result: $result")
        return result
    }

    /**
     * 开关Nfc并设置当前app为NFC默认支付APP
     */
    fun openNfcAndSetDefaultApp(context: Context?) {
        if (context == null){
            return
        }
        // The enable result is ignored; the HCE setup below runs whether or not NFC was actually
        // switched on.
        autoOpenNfc(context, true)
        openNfcAndSetDefaultNfcApp(context)
    }

    fun getHceServiceClassName(): String? {
        // Used both for the Class.forName lookups and, in isNfcDefaultPaymentAppByPkgName, as the
        // class part of a component built from a package name.
        return AccessCardHceService::class.java.canonicalName
    }

    /**
     * 检查是否具备NFC支付功能
     * @param context 当前上下文
     * @return true 具备NFC支付功能
     * false 不具备NFC支付功能
     */
    fun isNfcPaymentReady(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // All three NfcManager checks must be true; a null instance makes each comparison false,
        // so the result is false rather than an exception.
        return NfcManager.getInstance()?.hasNfcHceFeature(context) == true &&
                NfcManager.getInstance()?.isNfcSupported(context) == true &&
                NfcManager.getInstance()?.hasRegionFeature(context) == true
    }

    /**
     * 检测是否启用NFC功能
     */
    fun isNfcEnabled(context: Context): Boolean {
        // Starts at true, so if the package manager lookup throws the method reports enabled; only
        // COMPONENT_ENABLED_STATE_ENABLED counts, so a component still in its default state
        // reports false.
        var enableNfc = true
        try {
            val componentName = ComponentName(context, AccessCardHceService::class.java)
            enableNfc = (context.packageManager.getComponentEnabledSetting(componentName)
                    == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            Log.d(TAG, "isNfcEnable: $enableNfc")
        } catch (e: Exception) {
            Log.e(TAG, "isNfcEnable err: ${e.message}")
        }
        return enableNfc
    }

    /**
     * 检查当前usercard是否为系统默认NFC支付APP
     */
    fun isNfcDefaultPaymentApp(context: Context?): Boolean {
        // With no adapter the device cannot be a payment default, so this returns false before
        // resolving any component.
        val adapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(context)
        if (adapter == null) {
            return false
        }

        val cardEmulation: CardEmulation? = CardEmulation.getInstance(adapter)
        var componentName: ComponentName? = null
        try {
            val serviceClass: Class<*> = Class.forName(getHceServiceClassName())
            componentName = ComponentName(context!!, serviceClass)
        } catch (e: ClassNotFoundException) {
            AppLogger.error(TAG, "isNfcDefaultPaymentApp ERROR " + e.localizedMessage)
        }

        var isSet = false
        if (cardEmulation != null) {
            try {
                // Asks CardEmulation whether this app's HCE service is the default for the payment
                // category; any exception is logged and the answer stays false.
                isSet = cardEmulation.isDefaultServiceForCategory(
                    componentName,
                    CardEmulation.CATEGORY_PAYMENT
                )
            } catch (e: Exception) {
                e.message?.apply {
                    LogUtil.instance.logInfo(TAG, this)
                }
            }
        }
        return isSet
    }

    /**
     * 检查当前usercard是否为系统默认NFC支付APP
     */
    fun isNfcDefaultPaymentAppByPkgName(context: Context?, pkgName: String): Boolean {
        val adapter = NfcAdapter.getDefaultAdapter(context) ?: return false

        val cardEmulation = CardEmulation.getInstance(adapter)
        var componentName: ComponentName? = null
        try {
            val serviceClass = getHceServiceClassName()
            if (serviceClass != null) {
                // Unlike isNfcDefaultPaymentApp, the component pairs the given package name with
                // this app's service class name, so it checks whether that pkgName/class component
                // is the payment default.
                componentName = ComponentName(pkgName, serviceClass)
            }
        } catch (e: ClassNotFoundException) {
            AppLogger.error(TAG, "isNfcDefaultPaymentAppByPkgName ERROR " + e.localizedMessage)
        }

        var isSet = false
        if (cardEmulation != null) {
            try {
                isSet = cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT)
            } catch (e: Exception) {
                e.message?.apply {
                    LogUtil.instance.logInfo(TAG, this)
                }
            }
        }
        return isSet
    }

    fun isNfcAdapterEnabled(context: Context?): Boolean {
        if (context == null){
            return false
        }
        // True only when an adapter exists and reports itself enabled; the application context is
        // used for the lookup.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context.applicationContext)
        return nfcAdapter != null && nfcAdapter.isEnabled
    }

    fun isContextAlive(context: Context?): Boolean {
        context ?: return false
        // Non-activity contexts count as alive; an activity counts only while it is neither
        // destroyed nor finishing.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }
        return true
    }

    fun openNfcAndSetDefaultNfcApp(context: Context?) {
        if (context == null) {
            return
        }
        Log.d(
            TAG,
            "openNfcAndSetDefaultNFCApp start: " + System.currentTimeMillis()
        )
        // 1. 开启hce
        enableHceCardService(context)
        // 3. 切换nfc通道
        Thread.sleep(500)
        // Runs after the service component has been enabled and a 500 ms blocking sleep on the
        // calling thread, so both broadcasts are sent with the service already in its enabled
        // state.
        switchNfcToHceChannel(context)
        // 4. 设置默认NFC应用
        setAccessCardAsDefaultPaymentApp(context)

        return
    }
}
