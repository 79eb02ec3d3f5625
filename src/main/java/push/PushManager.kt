/*
 * Connects the app to the Heytap push SDK and asks for the notification permission. init starts
 * the SDK once and registers with a key pair picked by environment, and the shared
 * registerCallback keeps the register id it returns and reports each SDK callback to analytics.
 * The id is uploaded only while a login is pending, so onRegister, the token-update event and init
 * each try the upload. A separate chain runs on Android 13 and later and waits in turn for the
 * feature flag, a closed upgrade dialog and a login before showing the system prompt.
 */
package push

import account.session.AccountService
import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import app.util2.AppUtils
import eventbus.EventBus
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.basic.thread.ThreadExecutor
import app.event.AnalyticsReporter
import app.event.FeatureFlags
import app.event.LoginFacade
import app.notification.PopupNotificationEvents
import taldalor.TaldalorRepository
import permission2.PermissionUtils
import app.storage.SharedPrefsHelper
import app.util2.StringUtils
import unnamed.PushFilter
import app.util6.EnvDelegate
import app.util6.Logger
import app.util6.SdkCompat

internal object PushManager {

    private const val TAG = "TaldaLorManager"

    private const val NOTIFICATION_DIALOG_KEY = "KEY_NOTIFICATION_DIALOG_SHOW"

    private const val PROD_APP_KEY = "YOUR_PROD_APP_KEY"

    private const val PROD_APP_SECRET = "YOUR_PROD_APP_SECRET"

    private const val DEBUG_APP_KEY = "YOUR_DEBUG_APP_KEY"

    private const val DEBUG_APP_SECRET = "YOUR_DEBUG_APP_SECRET"

    private const val STAT_EVENT_ID = "6203"

    /**
     * Guards only the SDK init call; register below is outside this guard.
     */
    private var initialized: Boolean = false

    /**
     * Read once, when the object is first used.
     */
    private var isDebugEnv: Boolean = EnvDelegate.instance.isEnabled()

    private val repository = TaldalorRepository()

    /**
     * Allows a single retry after a failed registration: it starts true, is cleared on the first
     * failure and is never set back.
     */
    private var isRegisterPending: Boolean = true

    /**
     * Stays empty until a successful onRegister while the flag is on, and an empty value blocks
     * the upload.
     */
    private var registerId: String = ""

    /**
     * One instance serves every register call, so the retry in onRegister also reports here.
     */
    private val registerCallback: ICallBackResultService = object : ICallBackResultService {
        override fun onError(code: Int, msg: String?) {
            reportEvent("onError", code, msg.orEmpty())
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
            // For example, status 1 gives "CLOSE", and 0 or any other value gives "OPEN".
            val statusStr = when (status) {
                1 -> "CLOSE"
                else -> "OPEN"
            }
            reportEvent("onGetNotificationStatus", code, statusStr)
        }

        override fun onGetPushStatus(code: Int, status: Int) {
            // 1 maps to "PAUSE", 2 to "STOP", and anything else to "START".
            val statusStr = when (status) {
                1 -> "PAUSE"
                2 -> "STOP"
                else -> "START"
            }
            reportEvent("onGetPushStatus", code, statusStr)
        }

        override fun onRegister(code: Int, registerId: String?) {
            Logger.debug(TAG, "onRegister : registerId = $registerId")
            // Success needs both code 0 and a non-blank id; anything else goes to the failure
            // branch.
            if (code == 0 && !registerId.isNullOrBlank()) {
                // The flag is checked again at callback time, and if it is off the id is dropped
                // and only the event is reported.
                if (FeatureFlags.isEnabled()) {
                    Logger.debug(TAG, "onRegister")
                    PushManager.registerId = registerId
                    reportRegisterIdIfLoggedIn()
                } else {
                    reportEvent("onRegister", code, "success, but not pass cta")
                }
            } else {
                reportEvent("onRegister", code, "failed")
                // Unregisters and then retries once, using the isRegisterPending guard.
                HeytapPushManager.unRegister()
                if (isRegisterPending) {
                    isRegisterPending = false
                    HeytapPushManager.getRegister()
                }
            }
        }

        override fun onSetPushTime(code: Int, desc: String?) {
            reportEvent("onSetPushTime", code, "")
        }

        override fun onUnRegister(code: Int) {
            reportEvent("onUnRegister", code, "")
        }
    }

    /**
     * Records each SDK callback under STAT_EVENT_ID with category "other", adding SDK and
     * push-service version codes and names to the string map.
     */
    private fun reportEvent(functionName: String, code: Int, stateNString: String) {
        Logger.debug(TAG, "responseCode=$code method=$functionName status=$stateNString")
        val map = HashMap<String, String>()
        map["responseCode"] = code.toString()
        map["method"] = functionName
        map["status"] = stateNString
        map["pushSdkVersion"] = HeytapPushManager.getSDKVersionCode().toString()
        map["pushSdkVersionName"] = HeytapPushManager.getSDKVersionName()
        map["pushVersion"] = HeytapPushManager.getPushVersionCode().toString()
        map["pushVersionName"] = HeytapPushManager.getPushVersionName()
        AnalyticsReporter.recordEvent(STAT_EVENT_ID, "other", map)
    }

    fun unregister() {
        HeytapPushManager.unRegister()
    }

    internal fun init() {
        Logger.debug(TAG, "init")
        // With the flag off nothing runs, not even SDK init.
        if (FeatureFlags.isEnabled()) {
            if (!initialized) {
                initialized = true
                HeytapPushManager.init(AppUtils.getAppContext(), isDebugEnv)
                Logger.debug(TAG, "init: isDebugEnv = $isDebugEnv")
            }

            // Registration runs on every init call that passes this check, not only the first.
            if (isPushSupported()) {
                // isDebugEnv picks the debug key and secret as a matching pair.
                val key = if (isDebugEnv) DEBUG_APP_KEY else PROD_APP_KEY
                val secret = if (isDebugEnv) DEBUG_APP_SECRET else PROD_APP_SECRET
                HeytapPushManager.register(AppUtils.getAppContext(), key, secret, registerCallback)
                Logger.debug(TAG, "register: key = $key")

                // 监听token变化
                EventBus.getDefault().with<AccountService.UserToken?>("event_token_update")
                        .subscribe {
                            Logger.debug(TAG, "EVENT_KEY_TOKEN_UPDATE isLogin = ${LoginFacade.isLoginPending()}")
                            // Each token update tries the upload again, which covers a login that
                            // finishes after registration.
                            reportRegisterIdIfLoggedIn()
                        }
                // Covers a login that was already pending before init ran.
                if (LoginFacade.isLoginPending()) {
                    reportRegisterIdIfLoggedIn()
                }
            }
        }
    }

    fun isPushSupported(): Boolean {
        Logger.debug(TAG, "获取push的 app = ${AppUtils.getAppContext()}")
        return HeytapPushManager.isSupportPush(AppUtils.getAppContext())
    }

    private fun reportRegisterIdIfLoggedIn() {
        // Both conditions are needed because registration and login can finish in either order.
        if (LoginFacade.isLoginPending() && !StringUtils.isEmpty(registerId)) {
            reportRegisterId()
        } else {
            Logger.debug(TAG, "unlogin or rid is empty")
        }
    }

    private fun reportRegisterId() {
        Logger.debug(TAG, "reportRegisterId: registerId == $registerId")
        // The filter can cancel the upload, and it is told about each successful upload below.
        if (PushFilter.shouldSkipReport(registerId)) {
            return
        }

        Logger.debug(TAG, "send : RegisterIdRequest = $registerId")
        // The upload starts on the executor, and the result is observed with no owner; a failure
        // is only logged.
        ThreadExecutor.Companion.getInstance().execute {
            repository.uploadRegisterId(registerId).observeForever {
                val isSuc = it.isSuccess
                val data = it.data
                val errorMsg = it.errorMsg
                Logger.debug(TAG, "reportRegisterId : isSuc = $isSuc, data = $data, errorMsg = $errorMsg")
                if (it.isSuccess) {
                    PushFilter.onReportSuccess(registerId)
                }
            }
        }
    }

    /**
     * Shows the POST_NOTIFICATIONS prompt. Each branch logs a click, with buttonType "1" for
     * granted and "2" for denied, logs the same exit event, and then calls the caller's callback.
     */
    fun requestNotificationPermission(activity: Activity, onGranted: Function0<Unit>, onDenied: Function0<Unit>) {
        PermissionUtils.getInstance().requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS, object : PermissionUtils.PermissionCallback {
            override fun onGranted() {
                Logger.debug(TAG, "requestPermissionAfterLogin: onGranted")
                PopupNotificationEvents.PopupNotificationTracker.run {
                    trackClick("901000", "pageClick_popupNotification", mapOf("moduleType" to "popupNotification", "buttonType" to "1", "bizType" to activity.localClassName))
                    trackOther("901000", "pageExit_popupNotification", mapOf("exittype" to "2"))
                }
                onGranted.invoke()
            }

            override fun onDenied(permissions: Array<out String>) {
                Logger.debug(TAG, "requestPermissionAfterLogin: onDenied")
                PopupNotificationEvents.PopupNotificationTracker.run {
                    trackClick("901000", "pageClick_popupNotification", mapOf("moduleType" to "popupNotification", "buttonType" to "2", "bizType" to activity.localClassName))
                    trackOther("901000", "pageExit_popupNotification", mapOf("exittype" to "2"))
                }
                onDenied.invoke()
            }
        })
        // The page view is logged as soon as the request is issued, before any result arrives.
        PopupNotificationEvents.PopupNotificationTracker.trackPageView("901000", "pageView_popupNotification", mapOf("moduleType" to "popupNotification", "bizType" to activity.localClassName))
    }

    fun requestPermission(activity: Activity, onGranted: Function0<Unit>, onDenied: Function0<Unit>) {
        Logger.debug(TAG, "requestPermission")

        // Below API 33 there is no runtime notification permission, so the caller is treated as
        // granted at once.
        if (!SdkCompat.isAndroidTiramisuOrLater()) {
            onGranted()
            return
        }

        // Any other activity type returns without calling either callback.
        if (activity !is BaseActivity<*>) {
            return
        }

        // With the flag off, the chain waits for the event, ignores its value, and observes it
        // tied to the activity's lifecycle.
        if (FeatureFlags.isEnabled()) {
            requestPermissionAfterCta(activity, onGranted, onDenied)
        } else {
            EventBus.getDefault().with<Boolean>("event_cta_result_0617")
                    .observe(activity) { requestPermissionAfterCta(activity, onGranted, onDenied) }
        }
    }

    // 升级弹窗流程
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPermissionAfterCta(activity: BaseActivity<*>, onGranted: Function0<Unit>, onDenied: Function0<Unit>) {
        Logger.debug(TAG, "requestPermissionAfterCta")

        val liveData = activity.upgradeDialogShowing
        // Goes on at once only if the LiveData already holds false. If it has no value or holds
        // true, the observer goes on at each later false value, so it can run more than once.
        if (liveData.isInitialized && liveData.value == false) {
            requestPermissionAfterUpgrade(activity, onGranted, onDenied)
        } else {
            liveData.observe(activity) {
                if (!it) {
                    requestPermissionAfterUpgrade(activity, onGranted, onDenied)
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPermissionAfterUpgrade(activity: BaseActivity<*>, onGranted: Function0<Unit>, onDenied: Function0<Unit>) {
        Logger.debug(TAG, "requestPermissionAfterUpgrade")
        // If no login is pending, waits for a token update and goes on only once a login is
        // pending.
        if (LoginFacade.isLoginPending()) {
            requestPermissionAfterLogin(activity, onGranted, onDenied)
        } else {
            EventBus.getDefault().with<AccountService.UserToken?>("event_token_update")
                    .observe(activity) {
                        if (LoginFacade.isLoginPending()) {
                            requestPermissionAfterLogin(activity, onGranted, onDenied)
                        }
                    }
        }
    }

    // 登录后
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPermissionAfterLogin(activity: BaseActivity<*>, onGranted: Function0<Unit>, onDenied: Function0<Unit>) {
        Logger.debug(TAG, "requestPermissionAfterLogin")
        val permissionUtils = PermissionUtils.getInstance()
        // If the permission is already held, onGranted runs with no prompt.
        if (!permissionUtils.isGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            val sharedPrefs = SharedPrefsHelper
            val hasRequested = sharedPrefs.getBooleanWithDefault(activity, NOTIFICATION_DIALOG_KEY, false)
            Logger.debug(TAG, "requestPermissionAfterLogin: no permission, hasRequested = $hasRequested")
            // The flag is written right after the request. Later calls then skip the prompt, and
            // if the permission is still missing, neither callback runs.
            if (!hasRequested) {
                requestNotificationPermission(activity, onGranted, onDenied)
                sharedPrefs.putBoolean(activity, NOTIFICATION_DIALOG_KEY, true)
            }
        } else {
            Logger.debug(TAG, "requestPermissionAfterLogin: has permission")
            onGranted()
        }
    }
}
