package com.pririvan.shell

import account.session.RegionConfig
import android.net.Uri
import android.util.SparseArray
import app.network4.NetworkConfigImpl
import app.util6.EnvDelegate
import app.util6.RegionUtil
import com.didi.drouter.annotation.Service
import common.AppInfo

/**
 * The app's host config (RegionConfig, which ServiceLocator fronts under several names). Every URL
 * getter answers the host setting (common.AppInfo's server config, "" while none is set); the area
 * code that requests are signed under (getLogUrl) follows the region the way OsBaseRequest picks it; the
 * public key is the one NetworkConfigImpl keeps for the current environment.
 */
@Service(function = [RegionConfig::class])
class RegionConfigService : RegionConfig {
    private val baseUrl: String get() = AppInfo.getServerConfig()?.baseUrl ?: ""

    /** The stats upload host (AppConfig.getAppName: NormalConfig/TechConfig append "/epoch/..."). */
    override fun getRegionCode(): String = baseUrl.trimEnd('/')

    override fun getAppKey(): String = baseUrl

    override fun getAppSecret(): String = baseUrl

    /** The hosts the web and URL checks accept: the configured server's. */
    override fun getSupportedRegions(): List<String> = listOfNotNull(Uri.parse(baseUrl).host)

    override fun getCountryCode(): String = RegionUtil.providedRegion

    override fun getPublicKey(areaCode: String): String = NetworkConfigImpl.getPublicKey()

    /** Slot 0, the HTTP-DNS (gslb) server HttpDnsQuerier asks, is the host setting's (none while unset). */
    override fun getRegionNames(): SparseArray<String> =
        SparseArray<String>().apply { Uri.parse(baseUrl).authority?.let { put(0, it) } }

    override fun getEnvironment(): String = baseUrl

    override fun getCdnUrl(): String = baseUrl

    /** The area code of the os-api requests (OsGetRequest/OsPostRequest.getAreaCode). */
    override fun getLogUrl(): String = when {
        EnvDelegate.instance.isEnabled() -> RegionConfig.getChinaCode()
        RegionUtil.providedRegion == RegionConfig.getIndonesiaCode() -> RegionConfig.getIndonesiaCode()
        else -> RegionConfig.getSeaCode()
    }

    override fun getServerUrl(): String = baseUrl

    override fun shouldAutoFinish(): Boolean = true
}
