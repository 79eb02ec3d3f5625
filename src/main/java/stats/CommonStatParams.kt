/*
 * Builds the maps of common parameters attached to statistics events. collectCommonParams makes a
 * fresh map on each call from startup tracking, login state, the hashed device id from
 * StatEventFilter, NFC service flags, channel, version code and id source. collectIds instead
 * fills the shared commonParams map with device identifiers and keeps them in the cached fields,
 * so once a lookup gives a non-blank value it is not repeated in this process.
 */
package stats

import account.session.ServiceLocator
import app.event.LoginFacade
import app.lifecycle.StartUpTracker
import app.net.header.HeaderHelper
import app.util2.AppUtils
import app.util6.Logger
import app.event.ComponentRouter
import app.util6.StdidUtils

object CommonStatParams {
    const val COMMON_STAT_TAG: String = "CommonStatParam"

    const val KEY_MAIN_STARTUP: String = "mainStartUp"
    const val KEY_SUB_STARTUP: String = "subStartUp"
    const val KEY_LOGIN_STATUS: String = "loginStatus"
    const val KEY_DEV_ID: String = "devId" 
    const val KEY_POWER_CFG: String = "powerCfg"
    const val KEY_HAS_NFC: String = "hasNfc"
    const val KEY_HAS_NFC_HCE: String = "hasNfcHce"
    const val KEY_HAS_NFC_CARD: String = "hasNfcCard"
    const val KEY_CHANNEL: String = "channel"
    const val KEY_V_CODE: String = "vCode"
    const val KEY_D_TYPE: String = "dType"
    const val KEY_SOAID: String = "soaid"
    const val KEY_SSOID: String = "ssoid"

    /**
     * Shared across calls: collectIds only adds or overwrites keys, never removes them, and
     * returns this same map.
     */
    var commonParams: MutableMap<String, String> = HashMap()

    /**
     * These hold identifiers between calls; a null or blank value is fetched again on the next
     * collectIds.
     */
    var cachedOaid: String? = null
    var cachedDuid: String? = null
    var cachedGid: String? = null


    fun collectIds(): Map<String, String> {
        val isDebug: Boolean = AppUtils.isDebuggable()
        // Identifiers are collected only in debuggable builds; in other builds the map comes back
        // unchanged.
        if (isDebug) {
            try {
                if (cachedOaid.isNullOrBlank()) {
                    cachedOaid = StdidUtils.getOuid()
                }
                if (cachedDuid.isNullOrBlank()) {
                    cachedDuid = StdidUtils.getDuid()
                }
                if (cachedGid.isNullOrBlank()) {
                    cachedGid = StdidUtils.getGaid()
                }

                if (!cachedOaid.isNullOrBlank()) {
                    commonParams["oaid"] = cachedOaid.toString()
                }
                if (!cachedDuid.isNullOrBlank()) {
                    // The same duid value is published under both the duid and vaid keys.
                    commonParams["duid"] = cachedDuid.toString()
                    commonParams["vaid"] = cachedDuid.toString()
                }
                if (!cachedGid.isNullOrBlank()) {
                    commonParams["gid"] = cachedGid.toString()
                }
                Logger.debug(COMMON_STAT_TAG, "oaid=$cachedOaid, duid=$cachedDuid, gid=$cachedGid")
            } catch (e: Exception) {
                Logger.verbose(COMMON_STAT_TAG, "getCommonField $e")
            }
        }
        return commonParams
    }

    fun collectCommonParams(): Map<String, String> {
        val context = AppUtils.getAppContext()
        val params: MutableMap<String, String> = HashMap()
        params[KEY_MAIN_STARTUP] = StartUpTracker.getMainStartUp()
        params[KEY_SUB_STARTUP] = StartUpTracker.getSubStartUp()
        params[KEY_LOGIN_STATUS] = LoginFacade.isLoginPending().toString()
        // getDevId hashes the device id and caches it, so this value stays the same once computed.
        params[KEY_DEV_ID] = StatEventFilter.getDevId()

        val nfcCardService = ServiceLocator.getNfcCardService()
        // Each NFC key is added only when the service lookup returns non-null; otherwise the key
        // is absent rather than false.
        if (nfcCardService != null) {
            params[KEY_HAS_NFC] = nfcCardService.isCardSupported().toString()
        }

        val nfcHceService = ServiceLocator.getNfcCardService()
        if (nfcHceService != null) {
            params[KEY_HAS_NFC_HCE] = nfcHceService.isCardRegistered().toString()
        }

        val nfcActiveService = ServiceLocator.getNfcCardService()
        if (nfcActiveService != null) {
            params[KEY_HAS_NFC_CARD] = nfcActiveService.isCardActive().toString()
        }

        params[KEY_CHANNEL] = ComponentRouter.getAppChannel()
        params[KEY_V_CODE] = AppUtils.getVersionCode(context).toString()
        params[KEY_D_TYPE] = HeaderHelper.idSource

        val unionId = StdidUtils.getOuid()
        // Only the first two characters are sent, and ids shorter than two characters leave soaid
        // unset.
        if (unionId != null && !unionId.isBlank() && unionId.length >= 2) {
            params[KEY_SOAID] = unionId.substring(0, 2)
        }

        val userToken = LoginFacade.getUserInfo()
        if (userToken != null) {
            val ssoId = userToken.ssoid
            if (ssoId != null) {
                params[KEY_SSOID] = ssoId
            }
        }
        return params
    }
}
