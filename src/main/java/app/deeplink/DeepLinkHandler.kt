/*
 * Decides, for each launched Activity, whether an incoming deep link needs further handling, and
 * closes the Activity only while the config service reports auto-finish enabled. handleDeepLink
 * sets the shared isNeedHandle flag, and finishIfNeeded later reads it to bind the Activity
 * through ComponentRouter. onResume and onPause share one main-thread Handler: the first resume
 * schedules a delayed finish, a later resume finishes at once, and a pause cancels anything still
 * pending.
 */
package app.deeplink

import account.session.ServiceLocator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.event.ComponentRouter
import app.event.LoginFacade
import app.util6.Logger

/**
 * 外链处理
 *
 */
class DeepLinkHandler {
    val tag = "DeepLinkHandler"
    var resumeCount = 0
    private var isNeedHandle = false
    private var handler = Handler(Looper.getMainLooper())

    fun isEnabled() = ServiceLocator.configService.shouldAutoFinish()

    /**
     * 根据 url 是否和 outerPaths 中的路径包含,来判断是否是外链
     */
    fun isOuterLink(deepLink: String?): Boolean {
        for (outerPath in outerPaths) {
            if (deepLink?.contains(outerPath) == true) {
                return true
            }
        }
        return false
    }

    fun handleDeepLink(activity: Activity, deepLink: String?) {
        isNeedHandle = isOuterLink(deepLink)
        if (LoginFacade.handleDeepLink(deepLink)) {
            isNeedHandle = true
        }
        if(!isNeedHandle&&isEnabled()){
            finishActivity(activity)
        }
        Logger.debug(tag, "onCreate: isNeedHandle = $isNeedHandle")
    }

    /**
     * finish activity
     */
    private fun finishActivity(activity: Activity) = activity.finish()

    fun onResume(activity: Activity) {
        if (!isEnabled()){return}
        // Only enabled resumes are counted. The first one posts a finish 2000 ms later, and the
        // second and later ones finish immediately.
        resumeCount++
        if (resumeCount >= 2) {
            finishActivity(activity)
        }else{
            handler.postDelayed(
                {
                    finishActivity(activity)
                }, 2000
            )
        }
        Logger.debug(tag, "onResume: resumeCount = $resumeCount")
    }

    fun onPause(activity: Activity) {
        handler.removeCallbacksAndMessages(null)
        Logger.debug(tag, "onPause: resumeCount = $resumeCount")
    }

    fun finishIfNeeded(activity: Activity) {
        if(isNeedHandle&&isEnabled()){
            ComponentRouter.bindActivity(activity)
        }
        Logger.debug(tag, "finish: isNeedHandle = $isNeedHandle")
    }
    companion object {
        /**
         * 外链路径集合
         */
        val outerPaths = listOf(
            "/outer/browser", "/outer/app", "/outer/market"
        )
    }
}
