/*
 * Gives an Activity keyguard and credential helpers. Window flags let it show over the lock
 * screen, and lock and secure checks go to KeyguardHelper or KeyguardManager. Keyguard dismiss
 * requests report back through DismissCallback, and confirmDeviceCredential launches the
 * credential screen for a result. requestKeyguardCheck asks the system to dismiss the keyguard
 * when it is locked and otherwise runs a BiometricPrompt, reporting through AuthCallback codes. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.cyvonia.baseui.util

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.WindowManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.util6.KeyguardHelper
import app.util6.AppContextProvider
import app.util6.Logger

/**
 * keyguard比较面向密码/图案/指纹等验证，controller主要针对activity级别和Window设置
 */
object KeyGuardHelperExtension {
    private const val TAG = "KeyGuardHelper"

    /**
     * 锁屏状态时显示
     */
    fun showWhenLocked(context: Context?) {
        Logger.warn("KeyGuardHelper", "showWhenLocked: ")
        // Only an Activity has a window to change, so any other context, or null, leads only to
        // the log line.
        if (context is Activity) {
            val window = context.window
            // These three flags ask the window to dismiss the keyguard, turn the screen on and
            // show above the lock screen; clearWhenLocked removes exactly the same set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    fun clearWhenLocked(context: Context?) {
        Logger.warn("KeyGuardHelper", "clearWhenLockedStatus: ")
        // Mirrors showWhenLocked: a non-Activity or null context is ignored after logging.
        if (context is Activity) {
            val window = context.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    fun dismissKeyguard(activity: Activity?) {
        Logger.debug(TAG, "dismissKeyguard() called with: activity = [$activity]")
        // Only logs and delegates, so how a null activity is handled is up to KeyguardHelper.
        KeyguardHelper.dismissKeyguard(activity)
    }

    fun addDismissKeyguardFlag(activity: Activity?) {
        KeyguardHelper.addDismissKeyguardFlag(activity)
    }

    fun isDeviceLocked(context: Context): Boolean {
        // Used by dismissKeyguardWithCallback as its precondition: an unlocked device is reported
        // as skipped, not sent to the system.
        return KeyguardHelper.isKeyguardLocked(context)
    }

    fun isKeyguardSecure(context: Context): Boolean {
        return KeyguardHelper.isKeyguardSecure(context)
    }

    fun isDeviceSecure(context: Context): Boolean {
        // Reads KeyguardManager directly instead of going through KeyguardHelper;
        // confirmDeviceCredential uses it to decide whether the credential screen may be launched.
        val mKeyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return mKeyguardManager.isDeviceSecure
    }

    /**
     * uses keyguard's manager
     * 密码/图案/指纹解锁
     */
    fun dismissKeyguardWithCallback(activity: Activity, callback: DismissCallback?) {
        Logger.debug(TAG, "dismissKeyguard() called with: activity = [$activity]")
        // If the activity fails checkValid or the keyguard is not locked, onSkipped is reported at
        // once and no request is made, so the caller still gets exactly one outcome from this
        // method.
        if (!AppContextProvider.instance.checkValid(activity) || !isDeviceLocked(
                activity
            )
        ) {
            //activity不存活或未锁屏，无法走后续流程
            if (callback != null) {
                callback.onSkipped()
            }
            return
        }
        val mKeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The result arrives later through this system callback, and each of its three outcomes
        // maps one-to-one onto a DismissCallback method; with a null callback the outcomes are
        // only logged.
        mKeyguardManager.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {
            override fun onDismissCancelled() {
                super.onDismissCancelled()
                //用户取消解锁，密码/指纹
                Logger.warn(TAG, "onDismissCancelled")
                if (callback != null) {
                    callback.onCancelled()
                }
            }

            override fun onDismissError() {
                super.onDismissError()
                //解锁错误
                Logger.warn(TAG, "onDismissError")
                if (callback != null) {
                    callback.onError()
                }
            }

            override fun onDismissSucceeded() {
                super.onDismissSucceeded()
                Logger.warn(TAG, "onDismissSucceeded")
                if (callback != null) {
                    callback.onSucceeded()
                }
            }
        })
    }

    /**
     * Callback for the result of a keyguard dismiss request.
     */
    interface DismissCallback {
        /**
         * Called when the keyguard has been dismissed.
         */
        fun onSucceeded()

        /**
         * Reported synchronously when dismissKeyguardWithCallback skips the request because the
         * activity is not valid or the device is not locked.
         */
        fun onSkipped()

        /**
         * Called when the keyguard dismiss has been cancelled.
         */
        fun onCancelled()

        /**
         * The keyguard was failed to be dismissed.
         */
        fun onError()
    }

    /**
     * Funnels all four outcomes into onFinished, so a caller that only needs to know the flow has
     * ended implements one method and can still override single outcomes.
     */
    abstract class DismissCallbackAdapter : DismissCallback {
        override fun onSucceeded() {
            onFinished()
        }

        override fun onSkipped() {
            onFinished()
        }

        override fun onCancelled() {
            onFinished()
        }

        override fun onError() {
            onFinished()
        }

        abstract fun onFinished()
    }

    /**
     * onError receives one of the ERROR_ codes below together with a message; onSucceeded is
     * called for both a keyguard unlock and a passed BiometricPrompt.
     */
    abstract class AuthCallback {
        abstract fun onSucceeded()

        abstract fun onError(error: Int, message: String?)

        companion object {
            const val ERROR_UNKNOWN = 0
            const val ERROR_CANCELED = 1

            /**
             * API Biometric
             * 这里是系统认证弹窗取消
             */
            const val ERROR_SYSTEM_CANCELED = 2

            /**
             * API Biometric
             */
            const val ERROR_LOCKOUT = 3
        }
    }

    /**
     * 弹出系统的设备凭据确认界面
     */
    fun confirmDeviceCredential(
        activity: Activity,
        requestCode: Int,
        title: String?,
        description: String?
    ): Boolean {
        // Returns true only if the device is secure and the launch did not throw; the result then
        // comes to the activity's onActivityResult under requestCode. Otherwise false is returned
        // and any exception is logged at verbose level.
        val appContext = activity.applicationContext
        if (isDeviceSecure(appContext)) {
            val intent: Intent = Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL")
            // A non-empty title is put under the standard title extra and also under the two
            // custom keys; a null or empty title adds none of the three.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("start_type", "customize_head")
                intent.putExtra("customize_head_str", title)
                intent.putExtra("android.app.extra.TITLE", title)
            }
            if (!TextUtils.isEmpty(description)) {
                intent.putExtra("android.app.extra.DESCRIPTION", description)
            }
            try {
                activity.startActivityForResult(intent, requestCode)
                return true
            } catch (e: Exception) {
                Logger.verbose(TAG, e.localizedMessage)
            }
        }
        return false
    }

    /**
     * 锁屏时先请求解除锁屏，否则通过 BiometricPrompt 进行密码/图案/指纹验证
     */
    fun requestKeyguardCheck(
        activity: FragmentActivity,
        title: String?,
        subTitle: String?,
        description: String?,
        callback: AuthCallback?
    ) {
        //先尝试keyguard unlock
        val mKeyguardManager =
            activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Locked device: only the system unlock UI is used and no BiometricPrompt follows. A
        // cancel becomes ERROR_CANCELED and an error becomes ERROR_UNKNOWN.
        if (mKeyguardManager.isKeyguardLocked) {
            mKeyguardManager.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissCancelled() {
                    super.onDismissCancelled()
                    Logger.warn(TAG, "kg onDismissCancelled")
                    if (callback != null) {
                        callback.onError(AuthCallback.ERROR_CANCELED, "dismiss user cancel")
                    }
                }

                override fun onDismissError() {
                    super.onDismissError()
                    Logger.warn(TAG, "kg onDismissError")
                    if (callback != null) {
                        callback.onError(AuthCallback.ERROR_UNKNOWN, "dismiss fail unknown")
                    }
                }

                override fun onDismissSucceeded() {
                    super.onDismissSucceeded()
                    Logger.warn(TAG, "kg onDismissSucceeded")
                    if (callback != null) {
                        callback.onSucceeded()
                    }
                }
            })
        } else {
            //尝试app unlock
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(title ?: "")
                .setSubtitle(subTitle)
                .setDescription(description)
                .setConfirmationRequired(true)
                .setDeviceCredentialAllowed(true)
                .build()
            //fragment对biometricPrompt的生命周期托管
            val prompt =
                BiometricPrompt(
                    activity,
                    // 在调用线程直接执行
                    { command -> command.run() },
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            Logger.warn(TAG, "kg au error:[$errorCode,$errString]")
                            // Maps BiometricPrompt codes onto AuthCallback codes: a user cancel
                            // gives ERROR_CANCELED (1), a system cancel gives
                            // ERROR_SYSTEM_CANCELED (2), and both lockouts give ERROR_LOCKOUT, so
                            // ERROR_LOCKOUT_PERMANENT ends up as 3. Any other code, such as a
                            // hardware error, becomes ERROR_UNKNOWN (0).
                            val realError = when (errorCode) {
                                BiometricPrompt.ERROR_USER_CANCELED -> AuthCallback.ERROR_CANCELED
                                BiometricPrompt.ERROR_CANCELED -> AuthCallback.ERROR_SYSTEM_CANCELED
                                BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> AuthCallback.ERROR_LOCKOUT
                                else -> AuthCallback.ERROR_UNKNOWN
                            }
                            // The string template turns errString into a non-null message.
                            callback?.onError(realError, "$errString")
                        }

                        // Runs for each rejected attempt while the prompt stays open for a
                        // retry, so it is not reported; the final success or error is.
                        override fun onAuthenticationFailed() {
                            Logger.warn(TAG, "kg au attempt rejected")
                        }

                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            // The AuthenticationResult is not used; only the fact of success is
                            // passed on.
                            callback?.onSucceeded()
                        }
                    })
            // Because device credential is allowed, the user may pass this prompt with PIN,
            // pattern or password instead of a biometric. Results come back through the callbacks
            // above, which the executor runs directly on the thread that delivers them.
            prompt.authenticate(promptInfo)
        }
    }


}
