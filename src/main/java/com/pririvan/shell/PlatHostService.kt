package com.pririvan.shell

import account.session.AppLifecycleHost
import android.app.Activity
import android.content.Context
import android.os.Build
import app.component.ComponentFactory
import app.component2.Component
import app.util2.AppUtils
import app.util6.AppContextProvider
import app.util6.DeviceInfoUtil
import app.util6.ForegroundTaskQueue
import app.util6.ProcessNameCache
import com.didi.drouter.annotation.Service
import com.pririvan.shell.mgr.AppManager
import eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * The app as host of its modules (AppLifecycleHost, which ComponentRouter fronts): names, ids and
 * versions from the platform, the top activity from AppManager's stack, the app's components
 * through ComponentFactory. Route URLs are `<package name>://app/<path>` (the router takes any
 * scheme and host).
 */
@Service(function = [AppLifecycleHost::class])
class PlatHostService : AppLifecycleHost {
    private val app: Context get() = AppContextProvider.getAppContext()
    private var boundActivity: WeakReference<Activity>? = null

    override fun getAppName(): String = app.applicationInfo.loadLabel(app.packageManager).toString()

    override fun getProcessName(): String = ProcessNameCache.getProcessName(app)

    override fun getTopActivity(): Activity? = AppManager.getTopActivity() ?: boundActivity?.get()

    override fun isForeground(): Boolean = ForegroundTaskQueue.isForeground()

    override fun isNetworkInitialized(): Boolean =
        EventBus.getBus().channel(AppLifecycleHost.NETWORK_INIT_FINISH_EVENT).value == true

    override fun setTopActivity(act: Activity) {
        boundActivity = WeakReference(act)
    }

    override fun getChannelId(context: Context?): String = DeviceInfoUtil.getChannelInfo()

    override fun getVersionName(context: Context?): String = AppUtils.getVersionName(context ?: app).orEmpty()

    override fun getPackageName(context: Context?): String = (context ?: app).packageName

    override fun registerComponent(componentName: String, iComponent: Any?) {
        (iComponent as? Component)?.let { ComponentFactory.getInstance(app).register(componentName, it) }
    }

    /** ConfigKeys reads the account keys from here; this host holds none (the account SDK is a stand-in). */
    override fun getUserConfig(): AppLifecycleHost.UserConfig =
        AppLifecycleHost.UserConfig("", "", "", "", "", "", "", "")

    override fun getAndroidId(context: Context?): String = DeviceInfoUtil.getAndroidId(context ?: app).orEmpty()

    override fun getRelease(): String = Build.VERSION.RELEASE

    override fun getDeviceName(): String = Build.MODEL

    override fun getScheme(context: Context?): String = (context ?: app).packageName

    override fun getHost(context: Context?): String = "app"

    override val isDebug: Boolean get() = AppUtils.isDebuggableApp(app)

    override val isInit: Boolean get() = AppContextProvider.context != null
}
