package session

import account.session.RegionConfig

/**
 * The app's default API settings. getAppSecret names the second server area whose key the start
 * gives the TEE agent (the first is the region config's default, SEA).
 */
object DefaultsApiConfig {
    @JvmStatic
    fun getAppSecret(): String = RegionConfig.getIndonesiaCode()
}
