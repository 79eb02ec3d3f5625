/*
 * Wraps ServiceLocator.appLifecycleHost, fetched once on first access, for component registration,
 * top-activity tracking, device and build info, and the app's route URL. currentActivity and
 * bindActivity hand an activity to the host, and getCurrentActivity, getTopActivity and
 * topActivity read the host's top activity back. The alias members forward to the originals
 * without change.
 */
package app.event

import account.session.AppLifecycleHost
import account.session.ServiceLocator
import android.app.Activity
import android.content.Context

object ComponentRouter {
    private val runtimeEnv = ServiceLocator.appLifecycleHost

    fun addComponent(componentName: String, iComponent: Any?) {
        runtimeEnv.registerComponent(componentName, iComponent)
    }

    fun getAndroidId(context: Context?): String {
        return runtimeEnv.getAndroidId(context)
    }

    fun currentActivity(act: Activity) {
        runtimeEnv.setTopActivity(act)
    }

    fun getRelease(): String {
        return runtimeEnv.getRelease()
    }

    fun getDeviceName(): String {
        return runtimeEnv.getDeviceName()
    }

    fun getRouteUrl(context: Context?): String {
        return runtimeEnv.getScheme(context) + "://" + runtimeEnv.getHost(context)
    }

    fun getChannelId(): String? {
        // Always asks the host with a null context.
        return runtimeEnv.getChannelId(null)
    }

    fun getUserConfig(): AppLifecycleHost.UserConfig {
        return runtimeEnv.getUserConfig()
    }

    fun isDebug(): Boolean {
        return runtimeEnv.isDebug
    }

    fun isInit(): Boolean {
        return runtimeEnv.isInit
    }

    // The names the callers use for the members above.
    fun registerComponent(componentName: String, iComponent: Any?) = addComponent(componentName, iComponent)

    fun bindActivity(act: Activity) = currentActivity(act)

    fun getSchemeUrl(context: Context?): String = getRouteUrl(context)

    /**
     * orEmpty turns a null channel id into "", so callers always get a non-null String.
     */
    fun getAppChannel(): String = getChannelId().orEmpty()

    fun getTopActivity(): Activity? = getCurrentActivity()

    fun isInstalled(): Boolean = isInit()

    val topActivity: Activity? @JvmName("topActivityValue") get() = getCurrentActivity()

    fun getAppVersion(): String {
        // The version name is requested with a null context.
        return runtimeEnv.getVersionName(null)
    }

    fun getCurrentActivity(): Activity? {
        return runtimeEnv.getTopActivity()
    }
}
