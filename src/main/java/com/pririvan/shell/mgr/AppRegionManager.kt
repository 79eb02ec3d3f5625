/*
 * Resolves the app service region in priority order: the logged-in user's country, then the saved
 * last region, then RegionUtil.getRegion(). Every resolve compares the result with a cached last
 * region held in memory and in shared preferences. On a mismatch, it saves the new value, posts it
 * on EVENT_APP_SERVICE_REGION_CHANGED and, in the foreground, shows a blocking notice dialog.
 * registerListeners makes RegionUtil's region lookups go through this manager and re-resolves on
 * every token update event.
 */
package com.pririvan.shell.mgr

import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import eventbus.EventBus
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.ForegroundTaskQueue
import app.util6.Logger
import app.util6.RegionUtil
import account.session.AccountService
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.support.dialog.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * App服务域
 */
object AppRegionManager {
    private const val TAG = "ServiceRegionManager"

    /**
     * The same key serves as the in-memory cache's backing store and as the second fallback in
     * resolveRegionInner.
     */
    private const val LAST_REGION_KEY = "KEY_APP_LAST_REGION_1126"

    /**
     * Volatile so a region that was set on one thread can be seen by reads on others.
     */
    @Volatile
    private var cachedRegion: String? = null

    fun getServiceRegion(): String {
        return resolveAppServiceRegion()
    }

    /**
     * Resolves again from LoginFacade, so a new token's country is compared with the cached
     * region. The token is null after a logout (HeyTapUserImpl.updateUserToken posts null).
     */
    fun onTokenUpdate(userToken: AccountService.UserToken?) {
        resolveAppServiceRegion()
    }

    /**
     * 解析服务域，当登录用户不为空时使用登录用户的服务域
     * 服务域变化时弹框提示
     */
    private fun resolveAppServiceRegion(): String {
        // An empty cached value counts as missing, so preferences are re-read on each call until a
        // non-empty value is stored.
        if (cachedRegion.isNullOrEmpty()) {
            val sharedPrefsHelper = SharedPrefsHelper.instance
            cachedRegion = sharedPrefsHelper.getString(AppUtils.getAppContext(), LAST_REGION_KEY)
        }
        val region = resolveRegionInner()
        Logger.debug(TAG, "getAppServiceRegion: region = $region, LAST_REGION = $cachedRegion")
        if (cachedRegion?.isNotEmpty() == true) {
            // For example, with the cache at "CN" and a user who logs in with "IN", the resolved
            // region is "IN", so onRegionChanged("IN") runs and the cache becomes "IN". After a
            // logout, the saved "IN" is resolved and nothing fires.
            if (region != cachedRegion) {
                onRegionChanged(region)
                cachedRegion = region
            }
        } else {
            // 尚无缓存服务域时，记录登录用户的服务域
            val userToken = LoginFacade.getUserInfo()
            val countryValue = userToken?.country
            // This seeds the cache and the preferences without a change event; with no logged-in
            // country, the cache stays empty and the next call tries again.
            if (!countryValue.isNullOrEmpty()) {
                cachedRegion = countryValue
                saveLastRegion(countryValue)
            }
        }
        return region
    }

    /**
     * 解析服务域
     */
    private fun resolveRegionInner(): String {
        val userToken = LoginFacade.getUserInfo()
        val userRegion = userToken?.country
        if (!userRegion.isNullOrEmpty()) {
            Logger.debug(TAG, "getAppServiceRegionInner: userRegion = $userRegion")
            return userRegion
        }

        val sharedPrefsHelper = SharedPrefsHelper.instance
        val lastRegion = sharedPrefsHelper.getString(AppUtils.getAppContext(), LAST_REGION_KEY)
        if (!lastRegion.isNullOrEmpty()) {
            Logger.debug(TAG, "getAppServiceRegionInner: lastRegion = $lastRegion")
            return lastRegion
        }

        // Reached only when there is no user country and no saved region.
        val regionMark = RegionUtil.getRegion()
        Logger.debug(TAG, "getAppServiceRegionInner: regionMark = $regionMark")
        return regionMark
    }

    fun registerListeners() {
        RegionUtil.setRegionProvider(object : RegionUtil.RegionProvider {
            // Every region read through RegionUtil from then on runs resolveAppServiceRegion,
            // including its change detection.
            override val region: String get() = getServiceRegion()
        })
        EventBus.get()
            .channel("event_token_update")
            .observe { userToken: AccountService.UserToken? ->
                onTokenUpdate(userToken)
            }
    }

    private fun onRegionChanged(region: String) {
        Logger.debug(TAG, "onRegionChanged: $region")
        // Saved before the event is posted, so any resolve that runs from then on falls back to
        // the new value.
        saveLastRegion(region)
        EventBus.get()
            .channel("EVENT_APP_SERVICE_REGION_CHANGED")
            .post(region)
        if (ForegroundTaskQueue.isForeground()) {
            showServeCountryChangedDlg()
        }
    }

    private fun saveLastRegion(region: String) {
        val sharedPrefsHelper = SharedPrefsHelper.instance
        sharedPrefsHelper.putString(AppUtils.getAppContext(), LAST_REGION_KEY, region)
    }

    private fun onPositiveButtonClick(dialog: DialogInterface, which: Int) {}

    private fun showServeCountryChangedDlg() {
        val activity = AppManager.getTopActivity()
        // No dialog is shown without a top AppCompatActivity, because lifecycleScope is needed;
        // the region change still counts as handled.
        if (activity == null || activity !is AppCompatActivity) {
            return
        }
        // The coroutine is bound to that activity, so it is cancelled with the dialog if the
        // activity is destroyed during the 200 ms delay.
        activity.lifecycleScope.launch {
            delay(200)
            val alertDialog = object : COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom) {
                override fun show(): AlertDialog {
                    val alertDialog = super.show()
                    // The positive button exists only after super.show(), so its text color can
                    // only be set here.
                    val buttonView = alertDialog.findViewById<Button>(android.R.id.button1)
                    val themeColor = activity.getColor(com.support.appcompat.R.color.coui_color_primary_blue)
                    buttonView?.setTextColor(themeColor)
                    return alertDialog
                }
            }
                .setMessage(com.heytap.wallet.R.string.ac_serve_country_change_tips2)
                .setPositiveButton(com.heytap.wallet.R.string.connect_fail_right_button_desc_2B34D8_411) { dialog, which -> onPositiveButtonClick(dialog, which) }
                .create()

            // Both flags make the positive button the only way to close the dialog.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }

}
