/*
 * Sets up the networking layer at startup: global AppInfo values, the network config, interceptors
 * on the netengine component, and system properties for native log and stat paths. init queues the
 * property work on a background executor and then runs the component setup on the caller's thread,
 * so the two can proceed concurrently. Once the interceptors are registered, true is posted on the
 * NETWORK_INIT_FINISH EventBus channel.
 */
package app.startup

import android.content.Context
import eventbus.EventBus
import app.component2.ComponentManager
import app.event.ComponentRouter
import common.AppInfo
import app.info.NetworkRegistry
import network.request.HeaderInterceptor
import network.request.UrlRewriter
import app.network3.NetworkCallbacks
import app.network4.NetworkConfigImpl
import app.util2.AppUtils
import app.util2.WalletStorage
import app.util6.AppContextProvider
import app.util6.EnvDelegate
import app.util6.Logger as Log2
import com.nearme.network.INetRequestEngine
import com.cyvonia.basic.thread.ThreadExecutor
import com.pririvan.http.HttpLogLevel
import net.selrelio.NetworkLogInterceptor

/**
 * 网络模块初始化
 */
object NetworkInitializer {

    private const val TAG = "PlatShellCompat"

    fun init(ctx: Context) {
        initAsync()
        initNetComponent(ctx)
    }

    fun initNetComponent(ctx: Context) {
        // The debug flag is set to true unconditionally, while the debug-environment flag below
        // follows EnvDelegate.
        AppInfo.setDebug(true)
        AppInfo.setVersion(AppUtils.getVersionName(ctx))
        AppInfo.setContext(ctx)
        val debugEnv = EnvDelegate.instance.isEnabled()
        Log2.info(TAG, "initNetCommponent debugEnv==$debugEnv")
        AppInfo.setDebugEnv(debugEnv)
        AppInfo.setNetworkConfig(NetworkConfigImpl)
        registerNetInterceptors()
    }

    fun registerNetInterceptors() {
        NetworkRegistry.register(NetworkCallbacks)

        val comp = ComponentManager.getInstance(AppContextProvider.instance.getContext()).getComponent("netengine")
        // This cast throws if getComponent returns null or an object that is not an
        // INetRequestEngine.
        val netEngine = comp as INetRequestEngine
        val headerInterceptor = HeaderInterceptor()
        netEngine.registerRequestInterceptor(headerInterceptor)
        netEngine.registerRequestInterceptor(UrlRewriter())
        netEngine.setAppId(ComponentRouter.getAppVersion())
        // Request and response bodies are logged only when EnvDelegate is enabled; otherwise the
        // level is NONE.
        val level = if (EnvDelegate.instance.isEnabled()) HttpLogLevel.BODY else HttpLogLevel.NONE
        netEngine.registerNetworkInterceptor(NetworkLogInterceptor().withLevel(level))

        // Posted last, so listeners hear of completion only after every interceptor is registered.
        EventBus.getInstance().getChannel("NETWORK_INIT_FINISH").post(true)
    }

    fun initAsync() {
        ThreadExecutor.getBackgroundExecutor().execute {
            initNativeLogPaths()
        }
    }

    private fun initNativeLogPaths() {
        System.setProperty("NEARME_LOG_PATH_ANDROID", WalletStorage.getDogFile().absolutePath)
        // HTTPS_CHECK is the inverse of DEBUGGABLE: with EnvDelegate enabled, HTTPS_CHECK is
        // "false" and DEBUGGABLE is "true".
        System.setProperty("HTTPS_CHECK", (!EnvDelegate.instance.isEnabled()).toString())
        System.setProperty("DEBUGGABLE", EnvDelegate.instance.isEnabled().toString())
        System.setProperty("NEARME_STAT_PATH_ANDROID", WalletStorage.getStatDir().absolutePath)
    }
}
