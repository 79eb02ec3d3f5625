/*
 * Links this app to an external settings package that keeps a list of quick-start apps, and asks
 * that package to add this app. It reads the package's state from Settings.Global, from the
 * package's meta-data and from a content provider at QUICK_START_FLAG_URI. isSelectedInDw and
 * getDwSelectionState look for this app's package name in the power_dw_quick_info string.
 * observeQuickAppShow works out on a worker thread whether the add option should show, trying a
 * setting before the provider. setUpAsDwQuicklyApp picks one of three write paths from two cached
 * device flags, and the provider and loading paths fall back to the settings page by intent when
 * they throw.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.access_card.R
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.utils.toJson
import com.oplus.accesscard.nfc_card.card.data.QuickInfoSystemDto
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants
import com.oplus.accesscard.nfc_card.utils.AppStateUtil
import com.oplus.accesscard.nfc_card.utils.postToMainThreadDelayed
import com.oplus.accesscard.utils.AppExecutors
import app.util6.Logger as AppLogger
import app.util6.PackageUtils
import com.oplus.accesscard.utils.ToastUtil
import card.nfc.ActivityLauncher
import org.json.JSONObject

object DwHelper {
    private const val TAG = "DwHelper"

    // 定义 Provider 的 URI
    const val QUICK_START_FLAG_URI = "content://oplus.settings.quickstart.flag.provider.open"
    const val ACTION_DW_OPEN: String = "oplus.zenralix.settings.OPEN"
    /**
     * Key for this app's package name, used both as an intent extra for the loading screen and in
     * the Bundle sent to the provider.
     */
    private const val SET_UP_PKG_KEY = "set_up_quick_app_pkg"

    /**
     * Computed once per process on first read. It is true only when the settings package is
     * installed and its meta-data holds an int DwSupportVersion of at least 100. A missing bundle
     * or key counts as 0, so a value of 99 or none sends setUpAsDwQuicklyApp to the plain settings
     * page.
     */
    val isDwSupportVer by lazy {
        var dwVer = 0
        val isVer = if (PackageUtils.isPackageInstalled("com.oplus.zenralix.settings")) {
            val meta =
                AppContextHolder.getAppContext()?.packageManager?.getApplicationInfo(
                    "com.oplus.zenralix.settings",
                    PackageManager.GET_META_DATA
                )?.metaData
            dwVer = meta?.getInt("DwSupportVersion", 0) ?: 0
            dwVer >= 100
        } else false
        Log.i(TAG, "isDwSupportVer=${isVer} dwVer=${dwVer}")
        isVer

    }

    /**
     * Cached on first read; false when the app context or its package manager is null.
     */
    val isFullOs by lazy {

        val isFull = AppContextHolder.getAppContext()?.packageManager
            ?.hasSystemFeature("oplus.software.support_gp.product_full") ?: false
        Log.i(TAG, "isFullOs=$isFull")
        isFull
    }


    /**
     * Order matters: an old or absent settings package gets the settings page, a full-feature
     * device asks the provider directly, and any other device gets the loading screen with a
     * delayed check.
     */
    fun setUpAsDwQuicklyApp(ctx: Context?) {
        if (!isDwSupportVer) {
            goToDwSettingsApp(ctx)
        } else if (isFullOs) {
            setUpAsDwQuicklyAppByProvider(ctx)
        } else {
            setUpAsDwQuicklyAppByLoading(ctx)
        }
    }

    /**
     * 判断包是否已经被选中到双击电源行业场景的最近快启应用
     */
    fun isSelectedInDw(context: Context?): Boolean {
        if (!AppStateUtil.isPackageInstalled(
                context,
                "com.oplus.zenralix.settings"
            )
        ) {
            AppLogger.i(TAG, "zenralix not install")
            return false
        }
        // A null context, an empty or missing setting, or a null package name all leave this
        // false.
        var isAdded = false
        if (context != null) {
            val dwContentResolver = context.contentResolver
            // 通过关键字 power_dw_quick_info 读取配置
            val dwQuickInfo = Settings.Global.getString(dwContentResolver, "power_dw_quick_info")
            val pkg = context.packageName
            isAdded =
                if (dwQuickInfo.isNullOrEmpty() || pkg == null) false else dwQuickInfo.contains(
                    pkg
                )
            AppLogger.d(TAG, "isSelectedInDw dwQuickInfo=${dwQuickInfo}")
        }
        Log.w(TAG, "isSelectedInDw pkg=${context?.packageName} isSelected=${isAdded}")
        return isAdded
    }

    /**
     * 返回包是否已经被选中到双击电源行业场景的最近快启应用设置状态
     *
     * @return Pair<Boolean, Boolean> 包是否被选中，返回结果中first为包是否在行业场景中被选中，second为当前双击电源app快速指令是否打开
     */
    fun getDwSelectionState(context: Context?): Pair<Boolean, Boolean> {
        if (!AppStateUtil.isPackageInstalled(context, "com.oplus.zenralix.settings")) {
            AppLogger.i(TAG, "zenralix not install")
            return Pair(false, false)
        }
        // The error is only logged after the try block, and any flag set before the failure is
        // still returned.
        var error: Throwable? = null
        var isConfigOpen = false
        var isAdded = false
        try {
            if (context != null) {
                val dwContentResolver = context.contentResolver
                // 通过关键字 power_dw_quick_info 读取配置
                val dwQuickInfo = Settings.Global.getString(dwContentResolver, "power_dw_quick_info")
                val pkg = context.packageName
                if (!dwQuickInfo.isNullOrEmpty()) {
                    // This throws when the text is not a JSON object or has no boolean switch key.
                    // The throw comes before the package test, so for such input both values of
                    // the Pair stay false.
                    isConfigOpen = JSONObject(dwQuickInfo).getBoolean("switch")
                    if (pkg != null) {
                        isAdded = dwQuickInfo.contains(pkg)
                    }
                }
                AppLogger.d(TAG, "isSelectedInDw dwQuickInfo=${dwQuickInfo}")
            }
        } catch (e: Throwable) {
            error = e
        }
        error?.let {
            AppLogger.e(TAG, "isSelectedInDw error ${it.message}")
        }
        Log.w(TAG, "isSelectedInDw pkg=${context?.packageName} isSelected=${isAdded}")
        return Pair(isAdded, isConfigOpen)
    }

    /**
     * The LiveData is returned at once. The early exits post false; otherwise the value is worked
     * out on the bounded executor and posted later, so getValue() reads null until then.
     */
    fun observeQuickAppShow(context: Context?): LiveData<Boolean?> {
        val isSupport: MutableLiveData<Boolean?> = MutableLiveData()
        if (context == null) {
            isSupport.postValue(false)
            AppLogger.i(TAG, "isSupportQuickAppShow context null")
            return isSupport
        }
        // This runs before the install check, so when smart power is available the answer is false
        // whatever the settings package state.
        if (RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable()) {
            isSupport.postValue(false)
            AppLogger.i(TAG, "is smartpower")
            return isSupport
        }
        if (!AppStateUtil.isPackageInstalled(
                context,
                "com.oplus.zenralix.settings"
            )
        ) {
            AppLogger.i(TAG, "isSupportQuickAppShow zenralix not install")
            isSupport.postValue(false)
            return isSupport
        }
        AppExecutors.getBoundedExecutor().execute {
            updateQuickAppShow(context, isSupport)
        }
        return isSupport
    }

    /**
     * A null from the settings lookup means the setting was missing, empty or unreadable, or the
     * package name was null; only then is the provider asked. A false from the settings is posted
     * as it stands.
     */
    private fun updateQuickAppShow(context: Context, isSupport: MutableLiveData<Boolean?>) {
        // 尝试直接通过查询settings数据库查询
        var isShow = querySupportQuickAppBySettings(context)
        if (isShow != null) {
            AppLogger.i(TAG, "isSupportQuickAppShow isShow=$isShow")
            isSupport.postValue(isShow)
            return
        }
        isShow = queryQuickAppByDwV2Provider(context)
        AppLogger.i(TAG, "isSupportQuickAppShow isShow=$isShow")
        isSupport.postValue(isShow)

    }

    /**
     * Returns true only when the reply holds the string 1 under quick_app_statue. No client, a
     * null reply, a missing key or any throwable all give false.
     */
    fun queryQuickAppByDwV2Provider(context: Context): Boolean {
        try {
            val uri = Uri.parse(QUICK_START_FLAG_URI)
            val contextResolver = context.contentResolver
            val client = contextResolver.acquireUnstableContentProviderClient(uri)
            if (client == null) {
                AppLogger.i(
                    TAG,
                    "querySupportQuickAppByDwV2Provider Failed to acquire unstable content provider client"
                )
                return false
            }
            // The client is closed when this block exits. The call itself goes through the
            // client.
            client.use {

                // 调用 Provider 方法
                val methodName = "checkQuickAppShowStatue"
                val setUpPkgKey = SET_UP_PKG_KEY
                val arg: String? = null
                // 调用 Provider
                val extras = Bundle()
                extras.putString(setUpPkgKey, context.packageName)
                val result = client.call(methodName, arg, extras)

                val quickAppState = result?.getString("quick_app_statue", "0")
                AppLogger.i(TAG, "querySupportQuickAppByDwV2Provider, state: $quickAppState")
                return quickAppState == "1"
            }
        } catch (t: Throwable) {
            AppLogger.i(TAG, "querySupportQuickAppByDwV2Provider failed, ${t.message}")
        }
        return false
    }

    /**
     * 判断包是否有资格配置到双击电源行业场景的最近快启应用
     */
    fun querySupportQuickAppBySettings(context: Context?): Boolean? {
        // There are three outcomes: true or false when the setting text is non-empty and the
        // package name is known, and null otherwise or on a throwable, which makes
        // updateQuickAppShow try the provider.
        var isShow: Boolean? = null
        try {
            if (context != null) {
                val dwContentResolver = context.contentResolver

                // 通过关键字 power_dw_allow_setting_pkg 读取配置
                val dwQuickInfo =
                    Settings.Global.getString(dwContentResolver, "power_dw_allow_setting_pkg")
                val pkg = context.packageName
                if (!dwQuickInfo.isNullOrEmpty() && pkg != null) {
                    isShow = dwQuickInfo.contains(pkg)
                }
                AppLogger.d(TAG, "querySupportQuickAppBySettingProvider pkg=${context.packageName} hasShowApp=${isShow}")
            }
        } catch (t: Throwable) {
            AppLogger.i(TAG, "querySupportQuickAppBySettingProvider failed, ${t.message}")
        }
        return isShow
    }

    private fun showSetupSuccessToast(context: Context?) {
        // The state is read again, and the toast shows only when this app is in the list and the
        // switch flag is on.
        val (isSelected, configOpen) = getDwSelectionState(context)
        if (isSelected && configOpen) {
            ToastUtil.showToastText(
                context,
                context?.getString(R.string.nfc_double_setting_success)
            )
        }
    }

    fun goToDwSettingsApp(context: Context?) {
        // 获取当前应用的包名
        val packageName = context?.packageName

        // 构建 QuickInfoSystemDto 对象
        var action = AccessCardConstants.SWIPING_LAUNCH_ACTION
        var openFrom = "accesscard"
        // The wallet package gets the wallet action and tag; every other package uses the swiping
        // launch action with the accesscard tag.
        if (AccessCardConstants.WALLET_PACKAGE == packageName) {
            action = AccessCardConstants.WALLET_OPEN_ACTION
            openFrom = "wallet"
        }

        val quickInfoSystemDto = QuickInfoSystemDto(
            pkgName = packageName,
            type = "action",
            link = action,
            tag = openFrom
        )

        try {
            val intent = Intent().apply {
                setAction(ACTION_DW_OPEN)
                setPackage("com.oplus.zenralix.settings")
                putExtra("setUpAppJson", quickInfoSystemDto.toJson())
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context such as
                // the application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
            Log.i(TAG, "goToDwSettingsApp start activity success")
        } catch (e: Exception) {
            // 异常处理
            Log.e(TAG, "无法启动应用程序: ${e.message}")
        }
    }

    fun setUpAsDwQuicklyAppByLoading(ctx: Context?) {

        try {
            val intent = Intent().apply {
                setAction("oplus.zenralix.settings.setUpApp.loading")
                setPackage("com.oplus.zenralix.settings")
                putExtra(SET_UP_PKG_KEY, ctx?.packageName) // 在这里使用键和值
                putExtra("loadingShowTime", 1000L)// 在这里使用键和值
            }
            ctx?.startActivity(intent)
            // The check runs 2000 ms after launch, which is the 1000 ms loading time plus 1000 ms
            // more, before getDwSelectionState reads the result.
            postToMainThreadDelayed({
                showSetupSuccessToast(ctx)
            }, 1000L + 1000L)
        } catch (t: Throwable) {
            AppLogger.i(TAG, "setUpAsDwQuicklyAppByLoading failed, ${t.message}")
            goToDwSettingsApp(ctx)
        }
    }

    /**
     * Success needs the reply's isSetUpDefaultQuickApp string to be 1. A null context or client
     * gives a null result and returns false without the settings-page fallback; that fallback runs
     * only when something throws.
     */
    fun setUpAsDwQuicklyAppByProvider(ctx: Context?): Boolean {
        try {
            val uri = Uri.parse(QUICK_START_FLAG_URI)
            val result =
                ctx?.contentResolver?.acquireUnstableContentProviderClient(uri)
                    ?.use { client ->
                        val extras = Bundle()
                        extras.putString(SET_UP_PKG_KEY, ctx?.packageName) // 在这里使用键和值
                        client.call("setUpAsDefaultQuickApp", null, extras)
                    }
            val isSetUpDefaultQuickApp = result?.getString("isSetUpDefaultQuickApp", "0") ?: "0"
            AppLogger.i(TAG, "setUpAsDwQuicklyAppByProvider, state: $isSetUpDefaultQuickApp")
            val isSuccess = isSetUpDefaultQuickApp == "1"
            if (isSuccess) {
                ToastUtil.showToastText(
                    ctx,
                    ctx?.getString(R.string.nfc_double_setting_success)
                )
            }
            return isSuccess
        } catch (t: Throwable) {
            AppLogger.i(TAG, "setUpAsDwQuicklyAppByProvider failed, ${t.message}")
            goToDwSettingsApp(ctx)
        }
        return false
    }


    /**
     * Does nothing for a null context. Unlike goToDwSettingsApp, it sends no extras, sets no flags
     * itself and starts through ActivityLauncher.
     */
    fun openDwSettingsPage(context: Context?) {
        val intent: Intent =
            Intent(ACTION_DW_OPEN).setPackage("com.oplus.zenralix.settings")
        if (context != null) {
            ActivityLauncher.startActivity(context, intent)
        }
    }
}
