/*
 * Resolves the app's region code and reads country and locale data from the device. providedRegion
 * asks a registered RegionProvider first and otherwise falls back to getRegion. getRegion tries,
 * in order, the in-memory cachedRegion, the K_SP_REGION preference, three vendor system
 * properties, and finally the fixed code "ID". Network and SIM country codes come from
 * TelephonyManager and are cached uppercase in two volatile fields, and either getter fills both
 * caches. setRegion is the only path here that writes the preference, so a region found from
 * system properties lives in memory only.
 */
package app.util6

import android.content.Context
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider as AppContextHolder
import system.properties.SystemPropertyUtils
import java.util.Locale

object RegionUtil {
    private const val TAG = "RegionUtil"
    private const val SP_KEY_REGION = "K_SP_REGION"

    var regionOverride: String? = null

    private var regionProvider: RegionProvider? = null
    private val EVENT_REGION_CHANGED = "EVENT_APP_SERVICE_REGION_CHANGED"
    private var cachedRegion: String = ""

    // 当前网络服务商返回的国家
    @Volatile
    private var cachedNetworkCountry: String = ""

    // 当前Sim卡注册返回的国家
    @Volatile
    private var cachedSimCountry: String = ""

    val tag: String
        get() = TAG

    interface RegionProvider {
        val region: String
    }

    fun setRegionProvider(iRegion: RegionProvider) {
        this.regionProvider = iRegion
    }

    val providedRegion: String
        get() {
            val region = this.regionProvider?.region
            // An empty provider region counts as absent, so getRegion decides instead.
            if(!CommonUtils.isEmptyString(region)){
                return region!!
            } else{
                return getRegion()
            }
        }

    fun getRegion(): String {
        if(cachedRegion.isNotEmpty()) {
            Log.d("regionMark","region3=${cachedRegion}")
            return cachedRegion
        }

        // The default passed is cachedRegion, which is always empty here, and a null result
        // becomes "". Whatever is read is cached, even when empty.
        val regionMark = SharedPrefsHelper.getStringWithDefault(AppContextHolder.getAppContext(),SP_KEY_REGION,
            cachedRegion
        )?:""

        cachedRegion = regionMark
        if(cachedRegion.isNotEmpty()){
            Log.d("regionMark sp","region4=${cachedRegion}")
            return cachedRegion
        }

        var systemRegionMark = getSystemRegionMark()
        if(TextUtils.isEmpty(systemRegionMark)){
            // With no property set, the code falls back to ID. It is cached in memory for this
            // process but not saved to preferences.
            systemRegionMark = "ID"
        }
        Log.d("regionMark","region2=${systemRegionMark}")
        cachedRegion = systemRegionMark
        return cachedRegion
    }

    fun getSystemRegionMark(): String {
        var regionMark: String
        val systemProperties = SystemPropertyUtils
        // The three properties are tried in this order, and the first non-empty one wins. If all
        // are unset, "" comes back.
        regionMark = systemProperties.get("ro.oplus.pipeline.region", "")
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = systemProperties.get("ro.vendor.oplus.regionmark", "")
        }
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = systemProperties.get("ro.oppo.regionmark", "")
        }
        Logger.debug(TAG, "regionMark: $regionMark")
        return regionMark
    }

    val systemCountry: String
        get() = systemLocale.country

    val networkCountry: String
        get() {
            if (!TextUtils.isEmpty(cachedNetworkCountry)) {
                return cachedNetworkCountry
            } else {
                // A null app context makes the cast to the non-null TelephonyManager type throw,
                // so the context must be set before this runs.
                val tm = AppContextHolder.context
                    ?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val netCountry = tm.networkCountryIso
                // Both codes are refreshed on each miss and uppercased, e.g. "id" is stored as
                // "ID". An empty value is not cached, so the next call queries again.
                if (!TextUtils.isEmpty(netCountry)) {
                    cachedNetworkCountry = netCountry.uppercase()
                }
                val simCountry = tm.simCountryIso
                if (!TextUtils.isEmpty(simCountry)) {
                    cachedSimCountry = simCountry.uppercase()
                }

                return cachedNetworkCountry
            }
        }

    val simCountry: String
        get() {
            if (!TextUtils.isEmpty(cachedSimCountry)) {
                return cachedSimCountry
            } else {
                val tm = AppContextHolder.context
                    ?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Does the same lookup as networkCountry and fills both caches, but returns the
                // SIM code.
                val netCountry = tm.networkCountryIso
                if (!TextUtils.isEmpty(netCountry)) {
                    cachedNetworkCountry = netCountry.uppercase()
                }
                val simCountry = tm.simCountryIso
                if (!TextUtils.isEmpty(simCountry)) {
                    cachedSimCountry = simCountry.uppercase()
                }

                return cachedSimCountry
            }
        }

    val systemLocale: Locale
        get() = Resources.getSystem().configuration.locales.get(0)

    val localeTag: String
        get() {
            val locale = systemLocale
            // Joins language and country with a dash, e.g. en and US give "en-US"; a locale with
            // no country gives "en-".
            return locale.language + "-" + locale.country
        }

    @Deprecated("")
    fun setRegion(region: String) {
        // Writes both the memory cache and the preference, so later getRegion calls return this
        // value before any system lookup.
        cachedRegion = region
        SharedPrefsHelper.putString(AppContextHolder.getAppContext(),SP_KEY_REGION,region)
    }
}
