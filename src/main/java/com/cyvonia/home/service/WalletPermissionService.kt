/*
 * Handles wallet security checks: it maps error codes to wallet error names, turns those names
 * into login or verification flows, and gates access by protection level. getErrorMessage produces
 * the names that verifyPmsError switches on, so callers use them in that order. Results arrive
 * later through a fresh LiveData filled with postValue. Locked levels ("lock", "forcedLock") open
 * SecureActivity and wait for its answer on a local broadcast. Other levels, and unrecognised
 * error names, resolve to true straight away.
 */
package com.cyvonia.home.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.event.AccountFacade
import app.event.ComponentRouter
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.Logger
import app.wallet.card2.WalletSecurity
import account.session.AccountService
import com.didi.drouter.annotation.Service
import com.cyvonia.home.ui.SecureActivity

/**
 * 钱包模块与主模块的脱敏接口实现
 * 用于处理钱包相关的权限和验证逻辑
 */
@Service(function = [WalletSecurity::class])
class WalletPermissionService : WalletSecurity {

    private val tag = "WalletPermissionService"

    /**
     * 用户Token失败的错误码列表
     */
    private val userTokenFailCodes = AccountService.CONSTANTS.successCodes

    /**
     * 验证失败的错误码列表
     */
    private val verifyFailCodes = AccountService.CONSTANTS.pendingCodes

    /**
     * WrapToken失败的错误码列表
     */
    private val wrapTokenFailCodes = AccountService.CONSTANTS.failureCodes


    /**
     * For the wrap-token and verify cases, the flow needs a top activity. If there is none,
     * nothing starts and the returned LiveData never receives a value.
     */
    override fun verifyPmsError(pmsError: String): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        when (pmsError) {
            "WALLET_WRAP_TOKEN_FAIL" -> {
                val activity = ComponentRouter.getTopActivity()
                activity?.run {
                    // The observer is registered with observeForever, so it stays attached after
                    // the first result.
                    AccountFacade.observerAccountLogin(this).observeForever { response ->
                        onWrapTokenResult(liveData, response)
                    }
                }
            }

            "WALLET_USER_TOKEN_FAIL" -> {
                // Uses the application context, so this branch works without a foreground
                // activity.
                LoginFacade.observeUserInfo(AppUtils.getAppContext()).observeForever { response ->
                    onUserTokenResult(liveData, response)
                }
            }

            "WALLET_VERIFY_FAIL" -> {
                val activity = ComponentRouter.getTopActivity()
                activity?.run {
                    LoginFacade.observeActivityLogin(this).observeForever { response ->
                        onVerifyResult(liveData, response)
                    }
                }
            }

            else -> {
                liveData.postValue(true)
            }
        }
        return liveData
    }

    private fun onVerifyResult(
        liveData: MutableLiveData<Boolean>,
        response: AccountService.Response2<*>?
    ) {
        // Only a payload equal to Boolean true counts as verified. A null response or any other
        // payload posts false.
        liveData.postValue(response?.payload == true)
    }

    private fun onWrapTokenResult(
        liveData: MutableLiveData<Boolean>,
        response: AccountService.Response2<*>?
    ) {
        // Any non-null payload counts as success, whatever its type.
        liveData.postValue(response?.payload != null)
    }

    private fun onUserTokenResult(
        liveData: MutableLiveData<Boolean>,
        response: AccountService.Response2<*>?
    ) {
        liveData.postValue(response?.payload != null)
    }

    override fun isTokenValid(): Boolean {
        val launcher = SecureActivity.Launcher
        // Returns true once the stored count of security dialog shows reaches the limit. The count
        // defaults to 0 when unset, and with a count of 3 and a limit of 3 the result is true.
        return SharedPrefsHelper.getValue(launcher.dialogShowCountKey, 0) >= launcher.maxDialogShows
    }

    /**
     * 检查保护级别是否允许访问
     * @param safeLevel 保护级别
     * @return true: 允许访问, false: 需要验证
     */
    fun hasPermission(safeLevel: String): Boolean {
        Logger.debug(tag, "hasPermission: safeLevel=$safeLevel")
        // Exactly two levels deny access, and every other string, including unknown ones, is
        // allowed.
        return safeLevel != "lock" && safeLevel != "forcedLock"
    }

    /**
     * 验证保护级别
     * @param safeLevel 保护级别
     * @param triggerPage 触发页面
     * @return LiveData<Boolean> 验证结果，true表示验证通过
     */
    override fun isSafeLevelLocked(safeLevel: String): Boolean = !hasPermission(safeLevel)

    override fun verifySafeLevel(safeLevel: String, triggerPage: String): LiveData<Boolean> {
        Logger.debug(tag, "requestClientPermission: safeLevel=$safeLevel")
        val liveData = MutableLiveData<Boolean>()
        // These are the same two levels that hasPermission rejects, so the check and this flow
        // agree.
        if (safeLevel == "lock" || safeLevel == "forcedLock") {
            val localBroadcastManager =
                LocalBroadcastManager.getInstance(AppUtils.getAppContext())
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Unregistering on the first broadcast makes each receiver deliver exactly one
                    // result.
                    localBroadcastManager.unregisterReceiver(this)
                    // A missing intent or missing "success" extra is treated as a failed
                    // verification.
                    val success = intent?.getBooleanExtra("success", false) ?: false
                    liveData.postValue(success)
                }
            }

            val intentFilter = IntentFilter().apply {
                addAction("com.cyvonia.home.service.requestClientPermission")
            }
            // The receiver is registered before the activity starts, so a quick result broadcast
            // cannot arrive before anything is listening.
            localBroadcastManager.registerReceiver(receiver, intentFilter)
            SecureActivity.Launcher.start(
                context = AppUtils.getAppContext(),
                safeLevel = safeLevel,
                actionBroadcast = "com.cyvonia.home.service.requestClientPermission",
                triggerPage = triggerPage
            )
        } else {
            liveData.postValue(true)
        }

        return liveData
    }

    override fun reportError(code: Any) {
        //目前不需要上报
    }

    /**
     *
     *  @param code ： 用户token失败  验证失败  wrap失败
     */
    override fun getErrorMessage(code: String): String {
        // The lists are checked in order: user token, then verify, then wrap token. A code that
        // appears in several lists maps to the first one that matches.
        return when {
            userTokenFailCodes.contains(code) -> "WALLET_USER_TOKEN_FAIL"
            verifyFailCodes.contains(code) -> "WALLET_VERIFY_FAIL"
            wrapTokenFailCodes.contains(code) -> "WALLET_WRAP_TOKEN_FAIL"
            else -> ""
        }
    }


}
