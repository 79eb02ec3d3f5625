/*
 * Exposes values from ServiceLocator.regionConfig. Each getter calls one config-service method on
 * every read, with no caching. The property forms call the matching getter, so both spellings
 * return the same value.
 */
package app.event

import account.session.ServiceLocator
import android.util.SparseArray

/**
 * 应用配置
 */
object AppConfig {
    private val configService = ServiceLocator.regionConfig

    fun getAppId(): String = configService.getAppKey()
    fun getChannelMap(): SparseArray<String> = configService.getRegionNames()
    fun getAppKey(): String = configService.getAppSecret()
    fun getWhiteList(): List<String> = configService.getSupportedRegions()
    fun getAppSecret(): String = configService.getServerUrl()
    fun getAppName(): String = configService.getRegionCode()
    fun getServerUrl(): String = configService.getEnvironment()

    // Property forms of the getters above, as some callers read them.
    val appId: String
        @JvmName("appIdValue") get() = getAppId()
    val appKey: String
        @JvmName("appKeyValue") get() = getAppKey()
    val appSecret: String
        @JvmName("appSecretValue") get() = getAppSecret()
    val appName: String
        @JvmName("appNameValue") get() = getAppName()
}
