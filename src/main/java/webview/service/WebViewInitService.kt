/*
 * Starts web-view setup when release is called. WebViewInitializer.setup runs on the calling
 * thread, while the bridge whitelist store, the white domains and the session id are set on the
 * default background executor. Building the WebConfig and registering the bridge modules wait for
 * the NETWORK_INIT_FINISH event and then run on the primary executor.
 */
package webview.service

import eventbus.EventBus
import account.session.ServiceLocator
import app.event.AppConfig
import app.event.KeyValueStore
import app.event.LoginFacade
import app.jsbridge.JsBridgeStorageImpl
import app.jsbridge3.JsWhiteListManager
import app.source.MediaSource
import app.util2.AppUtils
import app.util6.Logger
import app.webview.handlers.BridgeModule
import app.webview2.WebConfig
import app.webview2.WebManager
import com.didi.drouter.annotation.Service
import com.jalrovik.jsbridge.JsCallMethodCheck
import com.cyvonia.basic.thread.ThreadExecutor
import jsapi.bridge.JsApiConfig

@Service(function = [MediaSource::class])
class WebViewInitService : MediaSource {

    override fun getSourceId(): String = "biz_webview"

    override fun getRetryCount(): Int = 50

    override fun release() {
        Logger.debug("WebViewInitService", "init")
        WebViewInitializer.setup()
        // This runs off the calling thread, so release can return before the whitelist store and
        // session id are set.
        ThreadExecutor.getDefaultExecutor().execute { initDependencies() }
        // The event's Boolean value is ignored, so each delivery queues initWebConfig whatever the
        // value is.
        EventBus.getInstance().channel("NETWORK_INIT_FINISH").observe(::onNetworkInitFinished)
        JsApiConfig.setDebugMode(true)
    }

    companion object {
        /**
         * initWebConfig reads this key to decide whether cookies are allowed.
         */
        const val devModeKey = "web_lib_dev_mode_260107"

        private fun initDependencies() {
            JsWhiteListManager.getInstance().setConfigStore(JsBridgeStorageImpl())
            JsCallMethodCheck.getInstance().injectWhiteDomains(AppConfig.getWhiteList())
            WebManager.getInstance().updateSessionId(LoginFacade.getToken())
        }

        private fun onNetworkInitFinished(finished: Boolean) {
            ThreadExecutor.getPrimaryExecutor().execute { initWebConfig() }
        }

        private fun initWebConfig() {
            val builder = WebConfig.Builder()
            builder.withChannel(ServiceLocator.appLifecycleHost.getChannelId(AppUtils.getAppContext()))
            builder.withEnableDebug(ServiceLocator.appLifecycleHost.isDebug)
            // Cookies are allowed only when this key holds true, and a missing key or a null
            // result gives false.
            builder.withAllowCookies(KeyValueStore.get(devModeKey, Boolean::class.java, false) ?: false)
            builder.withInterceptUrls(false)
            WebManager.initialize(AppUtils.getAppContext(), builder.build())
            BridgeModule.registerModules()
        }
    }
}
