/*
 * Gathers app-wide host details behind one interface: app, process, package, version and channel
 * strings, device identity, URL scheme and host, foreground and top-activity tracking, network and
 * init flags, and a component registry. Methods taking a nullable Context leave the null case to
 * the implementation.
 */
package account.session

import android.app.Activity
import android.content.Context

interface AppLifecycleHost {
    fun getAppName(): String

    fun getProcessName(): String

    fun getTopActivity(): Activity?

    fun isForeground(): Boolean

    fun isNetworkInitialized(): Boolean

    fun setTopActivity(act: Activity)

    fun getChannelId(context: Context?): String

    fun getVersionName(context: Context?): String

    fun getPackageName(context: Context?): String

    fun registerComponent(componentName: String, iComponent: Any?)

    fun getUserConfig(): UserConfig

    fun getAndroidId(context: Context?): String

    fun getRelease(): String

    fun getDeviceName(): String

    fun getScheme(context: Context?): String

    fun getHost(context: Context?): String

    val isDebug: Boolean

    val isInit: Boolean

    /**
     * Immutable set of the credential strings returned by getUserConfig; as a data class it
     * compares and copies over all eight fields.
     */
    data class UserConfig(
        val appId: String,
        val appKey: String,
        val appSecret: String,
        val oauthAppId: String,
        val oauthAppKey: String,
        val oauthAppSecret: String,
        val oauthScope: String,
        val verifyBusinessId: String
    )

    /**
     * Event name strings kept in one place so every user refers to the same value.
     */
    companion object {
        const val NETWORK_INIT_FINISH_EVENT: String = "NETWORK_INIT_FINISH"

        const val BACK_FOREGROUND_EVENT: String = "BACK_FOREGROUND"
    }
}
