/*
 * Runs a short-lived screen that checks the device lock for a caller and reports the outcome by
 * local broadcast. start packs a safe level, a broadcast action and a trigger page into the
 * intent. onCreate copies them into fields, and handleIntent dispatches on the safe level: "lock"
 * leads to a limited prompt to set a screen lock, and "forcedLock" leads to a biometric check. The
 * outcomes go through finish, which sends resultSuccess on the caller's action and forces true for
 * "lock". The settings dialog, the settings result launcher and a 2000 ms auto-close timer in
 * onResume each store resultSuccess before finishing.
 */
package com.cyvonia.home.ui

import account.session.NfcHost
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.event.ComponentRouter
import app.storage.SharedPrefsHelper
import app.util6.KeyguardHelper
import app.util6.Logger
import app.util6.SdkCompat
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.home.R
import statistics.event.StatEvents
import ui.statusbar.StatusBarUtils

/**
 * SecureActivity 是一个用于安全相关操作的Activity，主要用于处理锁屏和安全设置相关的请求。
 * 该Activity会根据传入的安全等级参数，执行不同的操作，如生物识别验证、锁屏状态检查等。
 */
class SecureActivity : AppCompatActivity(), NfcHost {

    companion object Launcher {
        /**
         * 存储安全等级的键名
         */
        val safeLevelExtra = "safeLevel"

        /**
         * 存储SharePref中对话框存储显示次数的key
         */
        val dialogShowCountKey = "SP_SECURE_DLG_SHOW_COUNT"

        /**
         * 存储Secure界面触发的场景
         */
        val triggerPageExtra = "triggerPage"

        /**
         * 存储广播Action的键名
         */
        val actionBroadcastExtra = "actionBroadcast"

        /**
         * 提示设置锁屏的次数
         */
        val maxDialogShows = 1

        /**
         * 启动SecureActivity的静态方法
         *
         * @param context 上下文对象，用于启动Activity
         * @param safeLevel 安全等级，传递给SecureActivity的安全级别参数
         * @param triggerPage 触发场景，用于埋点使用
         */
        fun start(
            context: Context,
            safeLevel: String,
            actionBroadcast: String,
            triggerPage: String
        ) {
            // The extras use the companion keys, so onCreate reads them back under the same names.
            val intent = Intent(context, SecureActivity::class.java)
            intent.putExtra(safeLevelExtra, safeLevel)
            intent.putExtra(actionBroadcastExtra, actionBroadcast)
            intent.putExtra(triggerPageExtra, triggerPage)
            // Starting an activity from a non-Activity context, such as an application context,
            // needs FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags, and this new intent has
            // none yet.
            if (context !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 安全等级，用于控制Activity中执行的安全验证类型
     */
    private var safeLevel: String? = null

    /**
     * 触发场景，用于埋点使用
     */
    private var triggerPage: String? = null

    /**
     * 广播Action
     */
    private var broadcastAction: String? = null

    /**
     * 验证结果，finish 时随广播发出
     */
    private var resultSuccess = false

    /**
     * 提示设置锁屏的对话框
     */
    private var secureDialog: AlertDialog? = null

    /**
     * 日志标签，用于日志打印
     */
    private val logTag = "SecureActivity"

    /**
     * 主线程的Handler，用于在主线程中执行任务
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 设置锁屏密码的 Launcher
     */
    private val setPasswordLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val success = KeyguardHelper.isDeviceSecure(this@SecureActivity)
            // Success is re-read from the keyguard state after returning from settings, not taken
            // from the returned result, so leaving settings by Back after setting a lock still
            // counts as success.
            Logger.debug(logTag, "startSetPassword: $success")
            resultSuccess = success
            finish()
        }

    /**
     * 处理传入的Intent，执行安全验证等操作
     *
     * @param intent 传入的Intent，包含安全等级等参数
     */
    private fun handleIntent(intent: Intent?) {
        // Dispatches on the safeLevel field set in onCreate; any value other than "lock" or
        // "forcedLock", including a missing extra (null), reports success at once.
        when {
            safeLevel == "lock" -> {
                handleLockRequest()
            }

            safeLevel == "forcedLock" -> {
                requestKeyguardVerification()
            }

            else -> {
                resultSuccess = true
                finish()
            }
        }
    }

    /**
     * 处理生物识别验证和设备密码检查
     * 1. 设备Android版本不支持锁屏密码时，直接返回成功
     * 2. 设备未设置锁屏密码，则弹窗提示去设置锁屏密码
     * 3. 启动生物识别识别逻辑
     */
    fun requestKeyguardVerification() {
        // When SdkCompat.isAndroidVanillaIceCreamOrLater is false, no check is made and the caller
        // gets success.
        if (!SdkCompat.isAndroidVanillaIceCreamOrLater()) {
            resultSuccess = true
            finish()
            return
        }

        // Without a secure lock there is nothing to authenticate against, so the user is asked to
        // set one; the outcome then comes from the dialog or setPasswordLauncher, not from this
        // method.
        if (!KeyguardHelper.isDeviceSecure(this)) {
            showSetPasswordDialog()
            return
        }

        val title = ""
        val description = ""
        val userId = ComponentRouter.getAndroidId(this)
        // Both callbacks store the result and finish, which broadcasts it; a failure stays false
        // because finish only overrides the result for "lock".
        KeyguardHelper.authenticateWithBiometric(
            this,
            userId,
            title,
            description,
            object : KeyguardHelper.DismissAuthCallback() {
                override fun onSucceeded() {
                    Logger.debug(logTag, "requestKeyguardCheck: onSucceeded")
                    resultSuccess = true
                    finish()
                }

                override fun onFailed(errorCode: Int, errorMsg: String?) {
                    Logger.debug(logTag, "requestKeyguardCheck: onFailed $errorMsg($errorCode)")
                    resultSuccess = false
                    finish()
                }
            },
        )
    }

    /**
     * 处理锁屏状态检查
     * 1. 设备Android版本不支持锁屏密码时，直接返回成功
     * 2. 设备未设置锁屏密码，则弹窗建议去设置锁屏密码
     */
    fun handleLockRequest() {
        if (!SdkCompat.isAndroidVanillaIceCreamOrLater()) {
            resultSuccess = true
            finish()
            return
        }

        if (!KeyguardHelper.isDeviceSecure(this)) {
            // The stored counter limits the prompt. With maxDialogShows = 1, a first call reads 0,
            // shows the dialog and stores 1; every later call reads 1 ≥ 1 and finishes silently
            // with success.
            val count = SharedPrefsHelper.getValue(dialogShowCountKey, 0).toInt()
            if (count >= maxDialogShows) {
                // 不弹框
                resultSuccess = true
                finish()
                return
            }

            showSetPasswordDialog()
            // The count is raised as soon as the dialog is shown, whichever button the user then
            // picks.
            SharedPrefsHelper.setValue(dialogShowCountKey, count + 1)
            return
        }

        // A device that already has a secure lock needs no prompt.
        resultSuccess = true
        finish()
    }

    /**
     * 发送验证结果广播，通知外界操作完成
     *
     * @param success 操作是否成功
     */
    fun sendResultBroadcast(success: Boolean) {
        val broadcastIntent = Intent()
        // broadcastAction is null when the caller gave no actionBroadcast extra, and the intent
        // then carries no action.
        broadcastIntent.action = broadcastAction
        broadcastIntent.putExtra("success", success)
        // A local broadcast only reaches receivers registered through LocalBroadcastManager in
        // this same process.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
    }

    /**
     * 弹窗提示用户设置锁屏密码
     */
    fun showSetPasswordDialog() {
        // A dialog that is already visible is kept; a hidden leftover instance is dismissed and
        // dropped before a new one is built.
        if (secureDialog?.isShowing == true) return

        secureDialog?.dismiss()
        secureDialog = null

        val builder = COUIAlertDialogBuilder(this, com.support.dialog.R.style.COUIAlertDialog_Custom)
        builder.setTitle(getString(R.string.dlg_secure_title))
        builder.setMessage(getString(R.string.dlg_secure_content))
        // The click lambda passed to u0 dismisses the dialog, which clears secureDialog through
        // the dismiss listener. It then opens screen lock settings through setPasswordLauncher, so
        // the return lands in that launcher's callback.
        builder.u0(getString(R.string.dlg_secure_bt_setup_now), { dialog: DialogInterface, which: Int ->
            dialog.dismiss()

            KeyguardHelper.openScreenLockSettings(setPasswordLauncher)

            StatEvents.trackClick(
                "904000",
                "pageClick_popupLockPasswordScreen",
                mapOf(
                    "moduleType" to "setLockPasswordScreen",
                    "buttonType" to "setNow",
                    "triggerPage" to (triggerPage ?: "")
                )
            )
        }, true)
        // The cancel button and a cancel both store false and finish; in "lock" mode finish turns
        // this into true. exittype "1" is sent from the button and "2" from the cancel listener.
        builder.setNegativeButton(BaseRes.string.common_cancel) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            resultSuccess = false
            finish()

            StatEvents.trackOther(
                "904000",
                "pageExit_popupLockPasswordScreen",
                mapOf("exittype" to "1")
            )
        }.setOnCancelListener { dialog: DialogInterface ->
            resultSuccess = false
            finish()

            StatEvents.trackOther(
                "904000",
                "pageExit_popupLockPasswordScreen",
                mapOf("exittype" to "2")
            )
        }.setOnDismissListener { dialog: DialogInterface ->
            secureDialog = null
        }

        // secureDialog is set here because onResume only starts the auto-close timer while it is
        // null.
        secureDialog = builder.show()
        StatEvents.trackPageView(
            "904000",
            "pageView_popupLockPasswordScreen",
            mapOf(
                "moduleType" to "setLockPasswordScreen",
                "triggerPage" to (triggerPage ?: "")
            )
        )
    }

    /**
     * Every call sends one broadcast before closing, so callers store resultSuccess first.
     */
    override fun finish() {
        if (safeLevel == "lock") {
            // 锁屏需求: app的密码或锁屏应用失败，不拦截用户
            resultSuccess = true
        }

        sendResultBroadcast(resultSuccess)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.setTranslucentStatusBarDefault(this)

        // The extras are copied before handleIntent because it reads these fields rather than the
        // intent.
        safeLevel = intent?.getStringExtra(safeLevelExtra)
        triggerPage = intent?.getStringExtra(triggerPageExtra)
        broadcastAction = intent?.getStringExtra(actionBroadcastExtra)
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending auto-close and dismisses the dialog so it does not outlive the
        // activity's window.
        mainHandler.removeCallbacksAndMessages(null)
        secureDialog?.dismiss()
        secureDialog = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Cancels the delayed finish, so the timer only runs while the activity is in the
        // foreground; onResume posts it again.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        // 这里判断下，没有弹窗则关闭Activity
        if (secureDialog == null) {
            // With no dialog up, the activity closes itself 2000 ms after each resume. If the
            // "lock" path showed the dialog in onCreate, secureDialog is set and no timer starts.
            mainHandler.postDelayed({
                finish()
            }, 2000)
        }
    }
}
