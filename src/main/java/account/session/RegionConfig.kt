/*
 * Provides per-region settings: region and country codes, app key and secret, public keys, region
 * names, environment, and server, CDN and log addresses.
 */
package account.session

import android.util.SparseArray

interface RegionConfig {
    fun getRegionCode(): String

    fun getAppKey(): String

    fun getAppSecret(): String

    fun getSupportedRegions(): List<String>

    fun getCountryCode(): String

    /**
     * Called without an argument, it asks for the key of the SEA area, because the default comes
     * from getSeaCode.
     */
    fun getPublicKey(areaCode: String = RegionCodes.getSeaCode()): String

    fun getRegionNames(): SparseArray<String>

    fun getEnvironment(): String

    fun getCdnUrl(): String

    fun getLogUrl(): String

    fun getServerUrl(): String

    /** Whether the entry page of links from outside the app closes itself once the link is handed on (DeepLinkHandler). */
    fun shouldAutoFinish(): Boolean

    /**
     * The companion is named, so these codes are reachable as RegionConfig.RegionCodes or directly
     * on RegionConfig.
     */
    companion object RegionCodes {
        const val SEA_CODE: String = "SEA"

        const val CN_CODE: String = "CN"

        const val ID_CODE: String = "ID"

        fun getIndonesiaCode(): String {
            return ID_CODE
        }

        fun getChinaCode(): String {
            return CN_CODE
        }

        fun getSeaCode(): String {
            return SEA_CODE
        }
    }
}
