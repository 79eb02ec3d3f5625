/*
 * Shows the splash screen, then sends the user on to the main page once the user agreement is
 * settled. onCreate calls routeAfterConsent, which takes one of two paths. If the agreement
 * service says its dialog is already showing, it routes straight to /main/page. Otherwise it shows
 * the dialog and waits on the event bus for the user's Boolean answer, which onCtaResult turns
 * into either routing or finishing. On both routing paths, a companion helper applies the fade
 * transition and closes the splash only once the router reports that the target activity started.
 */
package com.cyvonia.home.ui.splash

import android.os.Bundle
import eventbus.EventBus as MessageBus
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.basic.interfaces.CyvoNiaExcludePage
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ActSplashBinding
import com.didi.drouter.router.Result
import app.bootstrap.AppServices
import account.session.ServiceLocator
import app.util6.Logger

/**
 * 开屏页面，用户同意用户协议后路由到主页。
 */
@CyvoNiaExcludePage
@Router(scheme = ".*", host = ".*", path = "/splash/page")
class SplashActivity : BaseActivity<ActSplashBinding>() {
    override fun inflateBinding(): ActSplashBinding {
        return ActSplashBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.debug(TAG, "onCreate")

        // 显示用户协议后路由到主页。
        routeAfterConsent()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Returns the public excluded field, which stays false unless something outside this class
     * sets it.
     */
    override fun isBaseLayoutEnabled(): Boolean {
        return excluded
    }

    @JvmField
    var excluded = false

    /**
     * 显示用户协议，用户同意后路由到主页。
     */
    fun routeAfterConsent() {
        val ctaService = ServiceLocator.getCtaService()
        // When the dialog is already up, this path routes at once without waiting for a consent
        // result.
        if (ctaService.isCtaShowing()) {
            // 无需重复弹框
            AppServices.routeUri("/main/page")
                .start(this@SplashActivity) { callback: Result ->
                    fadeAndFinishIfDone(this@SplashActivity, callback)
                }
        } else {
            ctaService.showCtaDialog(this@SplashActivity)
            // The answer arrives as a Boolean on this channel, and the subscription is registered
            // with this activity as its owner.
            MessageBus.events().channel("event_cta_result_0617")
                .observe(this) { result: Boolean ->
                    onCtaResult(this@SplashActivity, result)
                }
        }
    }

    companion object {
        private fun fadeAndFinishIfDone(
            splashActivity: SplashActivity,
            callback: Result
        ) {
            // 为退出此Activity并显示主页添加动画。
            splashActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            // If the router did not start an activity, the splash stays open.
            if (callback.isActivityStarted) {
                splashActivity.finish()
            }
        }

        /**
         * A true answer routes to the main page, and a false answer closes the splash without
         * routing.
         */
        private fun onCtaResult(splashActivity: SplashActivity, result: Boolean) {
            if (result) {
                // 用户同意使用用户协议
                AppServices.routeUri("/main/page")
                    .start(splashActivity) { callback: Result ->
                        fadeAndFinishAfterMain(
                            splashActivity,
                            callback
                        )
                    }
            } else {
                // 用户不同意使用
                splashActivity.finish()
            }
        }

        private fun fadeAndFinishAfterMain(
            splashActivity: SplashActivity,
            callback: Result
        ) {
            // 为退出此Activity并显示主页添加动画。
            splashActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            if (callback.isActivityStarted) {
                splashActivity.finish()
            }
        }
    }
}
