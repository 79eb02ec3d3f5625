/*
 * Decides whether a log event is kept, using a sampling config fetched from a server and cached in
 * a ConfigStore. updateSampleConfig sends the request; the callback unwraps the response and
 * passes it through applyConfig to parseConfig. parseConfig rebuilds the per-event id lists and
 * conditional sub-config maps, rolls random.test once per sampling rate, hands the results to
 * StatSampleConfig.loadLocalSamples and, for fresh data, writes full and compact copies to the
 * store. filter loads the cached config on first use, tests the event's sub-configs by regex
 * against the log map, then falls back to the id lists. Until setConfigStore is called, every
 * store access is skipped and the host is empty.
 */
package app.sample

import android.text.TextUtils
import com.nearme.transaction.ResultCallback
import app.component2.ComponentManager
import app.util6.Logger
import app.net.encrypted.EncryptedJsonRequest
import app.util2.AppUtils
import com.google.gson.Gson
import com.nearme.network.INetRequestEngine
import com.nearme.network.json.JsonResult
import com.pririvan.report.CommReportV3Type
import com.pririvan.report.ReportV3Type
import com.pririvan.report.example.ExampleConditions
import com.pririvan.report.example.ExampleResponse
import com.pririvan.report.example.ExampleResponseV3
import com.pririvan.report.example.NetDefualtRspEntity
import java.math.BigDecimal
import java.util.regex.Pattern

/**
 * random.test turns a sampling rate into a yes/no decision; every sampling decision in this class
 * comes from it.
 */
class SampleManager(private val random: HitCheck<Double>) {

    /**
     * Stays null until setConfigStore; each use is a safe call, so a missing store turns reads,
     * writes and version updates into no-ops.
     */
    private var store: ConfigStore? = null

    // second config
    private val businessSubConfigs = hashMapOf<String, List<Pair<List<ExampleConditions>, Boolean>>>()
    private val techSubConfigs = hashMapOf<String, List<Pair<List<ExampleConditions>, Boolean>>>()

    /**
     * Ids whose first-level sampling roll passed, used when no sub-config decides.
     */
    private val businessIds = arrayListOf<String>()
    private val techIds = arrayListOf<String>()

    /**
     * Set after a successful parse or the empty-cache fallback, and reset by a parse error so the
     * next filter call reads the cache again.
     */
    private var loaded = false

    private val callback: ResultCallback<JsonResult> = object : ResultCallback<JsonResult> {
        override fun onTransactionFailed(category: Int, what: Int, tag: Any?, msg: Any?) {
            Logger.info(TAG, "onTransactionFailed: fetch sample config error: $msg")
        }

        override fun onTransactionSuccess(category: Int, what: Int, tag: Any?, result: JsonResult?) {
            Logger.info(TAG, "onTransactionSucess: result = ${result?.jsonData}")
            // An empty body leaves the current in-memory config and cache untouched.
            if (TextUtils.isEmpty(result?.jsonData)) return
            var sampleResponseV3: ExampleResponseV3? = null
            try {
                // A non-success envelope, a parse failure or a failed cast all leave
                // sampleResponseV3 null, so nothing is applied.
                val entity = Gson().fromJson<Any>(
                    result?.jsonData, CommReportV3Type().type
                ) as NetDefualtRspEntity<*>?


                if(entity?.isSuccess == true) {
                    sampleResponseV3 = entity.data as ExampleResponseV3?
                }
            } catch (e: Exception) {
                Logger.info(TAG, "onTransactionSucess: error ${e.message}")
            }
            Logger.info(TAG, "onTransactionSucess: sampleResponseV3 = $sampleResponseV3")

            // no usable config in the response
            if (sampleResponseV3 == null) {
                Logger.info(TAG, "onTransactionSucess: sample config is null")
                return
            }
            // isCache is false, so the new config is also persisted and its version stored.
            applyConfig(this@SampleManager, sampleResponseV3, false)
        }

    }

    /**
     * Shares the instance lock with parseConfig, so filtering never sees the lists half rebuilt.
     */
    @Synchronized
    fun filter(
        logTag: String,
        eventId: String,
        logMap: Map<String, String>?
    ): Boolean {
        // While the store reports enabled, every event is rejected without loading any config.
        if(store?.isEnabled() == true) {
            return false
        }

        // Query from cache
        if(!loaded) {
            val readCachedConfig = readCachedConfig()
            if(readCachedConfig == null) {
                // With no cached config, the version is reset to "0" and the local samples are
                // loaded with empty lists.
                store?.setVersion("0")
                StatSampleConfig.loadLocalSamples(hashSetOf(),techIds,businessIds,random)
                loaded = true
            } else {
                // isCache true keeps the cached copy from being rewritten; if parsing throws,
                // loaded stays false and the next call retries.
                parseConfig(readCachedConfig,true)
            }
        }

        // tech log
        if (TextUtils.equals(logTag, "100111")) {
            // If the second tech config has no entry for the event, fall back to the first tech config
            if (techSubConfigs.containsKey(eventId)) {
                // Sub-configs are tried in order and the first whose conditions all match returns
                // its decision. An empty condition list matches. Example: condition
                // page="home|detail" with logMap page=detail matches the whole value, so it.second
                // is returned.
                techSubConfigs[eventId]?.forEach {
                    if (it.first != null) {
                        var matcher = true
                        it.first!!.forEach { conditions ->
                            val logMapValue = logMap?.get(conditions.key) ?: ""
                            val sampleValue = conditions.value
                            val pattern = Pattern.compile(sampleValue)
                            // matches() requires the whole value to match, and a missing key is
                            // tested as "", so ".*" still matches it. Because matches() runs
                            // first, every condition is evaluated and logged even after one fails.
                            matcher = pattern.matcher(logMapValue).matches() && matcher
                            Logger.debug(TAG, "filter: eventId = $eventId, key = ${conditions.key}, logMapValue = $logMapValue, sampleValue = $sampleValue, matcher = $matcher")
                        }
                        if (matcher) {
                            Logger.debug(TAG, "filter: subConfig conditions all match, eventId = $eventId")
                            return it.second
                        }
                    }
                }
                Logger.debug(TAG, "filter: secondConfigList all not match, eventId = $eventId")
                // No sub-config matched, so the first-level id decision applies.
                return techIds.contains(eventId)
            }
            Logger.debug(TAG, "filter: secondConfigList is nullOrEmpty, eventId = $eventId")
            return techIds.contains(eventId)
        } else { // business log
            // Mirrors the tech branch, using the business maps and ids.
            if (businessSubConfigs.containsKey(eventId)) {
                businessSubConfigs[eventId]?.forEach {
                    if (it.first != null) {
                        var matcher = true
                        it.first!!.forEach { conditions ->
                            val logMapValue = logMap?.get(conditions.key) ?: ""
                            val sampleValue = conditions.value
                            val pattern = Pattern.compile(sampleValue)
                            matcher = pattern.matcher(logMapValue).matches() && matcher
                            Logger.debug(TAG, "filter: eventId = $eventId, key = ${conditions.key}, logMapValue = $logMapValue, sampleValue = $sampleValue, matcher = $matcher")
                        }
                        if (matcher) {
                            Logger.debug(TAG, "filter: subConfig conditions all match, eventId = $eventId")
                            return it.second
                        }
                    }
                }
                Logger.debug(TAG, "filter: secondConfigList all not match, eventId = $eventId")
                return businessIds.contains(eventId)
            }
            Logger.debug(TAG, "filter: secondConfigList is nullOrEmpty, eventId = $eventId")
            return businessIds.contains(eventId)
        }
    }

    /**
     * An empty stored string gives null from Gson, which filter treats as no cache.
     */
    private fun readCachedConfig(): ExampleResponseV3? {
        val sampleJsonStr = store?.getString(
            CACHE_KEY_V3,
            ""
        ) ?: ""
        return Gson().fromJson<Any>(
            sampleJsonStr, ReportV3Type().type
        ) as ExampleResponseV3?
    }

    @Synchronized
    private fun parseConfig(v3: ExampleResponseV3, isCache: Boolean) {
        try {
            // Clearing first drops ids from the previous config. If a later step throws, the lists
            // stay partly filled and loaded becomes false.
            businessIds.clear()
            techIds.clear()

            businessSubConfigs.clear()
            techSubConfigs.clear()

            val allIds = hashSetOf<String>()

            // tech type
            v3.tecConfigList?.forEach { config ->
                val subConfigList = config.subConfigList
                // The split does not trim, so "a, b" yields "a" and " b".
                val currentIds = config.idList.split(",")
                allIds += currentIds
                // One roll per config entry: all of its ids are sampled in or all are out.
                if (random.test(config.sampling)) {
                    techIds += currentIds
                }

                if (!subConfigList.isNullOrEmpty()) {
                    val parsedSubConfig = mutableListOf<Pair<List<ExampleConditions>, Boolean>>()
                    subConfigList.forEach {
                        // Each sub-config is rolled once here, so its decision stays fixed for
                        // every event until the next parse.
                        val shouldApply = random.test(it.sampling)
                        parsedSubConfig.add(it.conditionList to shouldApply)
                    }
                    currentIds.forEach {
                        // If a later config lists the same id, it replaces the earlier one's
                        // sub-configs.
                        techSubConfigs[it] = parsedSubConfig
                    }
                }
            }

            // business type
            v3.businessConfigList?.forEach { config ->
                val subConfigList = config.subConfigList
                val currentIds = config.idList.split(",")
                allIds += currentIds
                if (random.test(config.sampling)) {
                    businessIds += currentIds
                }
                if (!subConfigList.isNullOrEmpty()) {
                    val parsedSubConfig = mutableListOf<Pair<List<ExampleConditions>, Boolean>>()
                    subConfigList.forEach {
                        val shouldApply = random.test(it.sampling)
                        parsedSubConfig.add(it.conditionList to shouldApply)
                    }
                    currentIds.forEach {
                        businessSubConfigs[it] = parsedSubConfig
                    }
                }
            }
            Logger.info(TAG, "parseConfig: first abandoned techList = $techIds, businessList = $businessIds")
            Logger.info(TAG, "parseConfig: second config, techList = $techSubConfigs, businessList = $businessSubConfigs")
            // allIds also holds ids that failed their roll, which lets the callee tell known
            // events from sampled ones.
            StatSampleConfig.loadLocalSamples(allIds, techIds, businessIds, random)
            // Data is not read from the cache, so it is written to the cache and stored in memory
            if(!isCache) {
                val sampleJsonStr = Gson().toJson(v3)
                store?.putString(CACHE_KEY_V3, sampleJsonStr)
                store?.setVersion(v3.version)
                Logger.info(TAG, "parseConfig: save sampleConfigValue3=$sampleJsonStr, version=${v3.version}")

                // The compact copy is written only for fresh data, after the full copy and the
                // version.
                saveCompactConfig(v3)
            }
            loaded = true
        } catch (e: Throwable) {
            Logger.info(TAG, "parseConfig: e=$e")
            loaded = false
        }
    }

    fun setConfigStore(delegate: ConfigStore?) {
        store = delegate
    }

    /**
     * Writes a tech-only copy grouping event ids by sampling percentage; nothing is written when
     * the tech list is null or empty.
     */
    private fun saveCompactConfig(v3: ExampleResponseV3) {
        if (v3.tecConfigList != null && v3.tecConfigList!!.isNotEmpty()) {
            val sampleResponse = ExampleResponse()
            sampleResponse.setVersion(v3.version)
            val map : MutableMap<String, MutableList<String>> = hashMapOf()
            sampleResponse.setConfig(map)
            for (config in v3.tecConfigList!!) {
                val currentEventIdList = config.idList.split(",")
                if (currentEventIdList.isNullOrEmpty()) {
                    continue
                }
                // Scales through BigDecimal of the decimal text to avoid binary error: 0.07 gives
                // 7.000, then 7.0, so the key is "7.0" rather than 7.000000000000001.
                val samplingKey = BigDecimal(config.sampling.toString()).multiply(BigDecimal("100.0")).toDouble().toString()
                // Configs with the same rate are merged under one key, earlier ids first.
                if (sampleResponse.getConfig().containsKey(samplingKey)) {
                    val arrayList = arrayListOf<String>()
                    sampleResponse.getConfig().remove(samplingKey)?.let {
                        arrayList.addAll(it)
                    }
                    arrayList.addAll(currentEventIdList)
                    sampleResponse.getConfig()[samplingKey] = arrayList
                } else {
                    sampleResponse.getConfig()[samplingKey] = currentEventIdList
                }
            }
            val sampleJsonStr = Gson().toJson(sampleResponse)
            store?.putString(CACHE_KEY, sampleJsonStr)
            Logger.info(TAG, "parseConfig: save sampleConfigValue= $sampleJsonStr")
        }
    }

    /**
     * Fetch result arrives asynchronously in callback; nothing changes if the host is empty.
     */
    fun updateSampleConfig() {
        val host = store?.getHost() ?: ""
        if (TextUtils.isEmpty(host)) {
            Logger.info(TAG, "updateSampleConfig: host is null")
            return
        }
        val url = host + SAMPLE_CONFIG_PATH
        val request = EncryptedJsonRequest(0, url)
        val engine = ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine") as INetRequestEngine
        // An uninitialized engine is reported through the same callback, which only logs it.
        if (!engine.isInitialed) {
            callback.onTransactionFailed(-1, -1, "FAILED_NO_CTA", "Engine not initialed")
            return
        }
        request.requestHeader["Content-Type"] = "application/json; charset=UTF-8"
        request.requestHeader["Accept"] = "application/json; charset=UTF-8"
        Logger.debug(TAG, "updateSampleConfig: request start")
        // Response handling and parsing run later in callback.onTransactionSuccess.
        engine.request(request, callback)
    }

    companion object {
        const val TAG = "StatSampleManager"
        const val CACHE_KEY = "sampleConfigCacheKey"
        const val CACHE_KEY_V3 = "sampleConfigCacheKeyV3"
        const val SAMPLE_CONFIG_PATH =
            "configx/epoch-sample/v3"

        /**
         * Entry point used by the callback; passing isCache true parses without persisting.
         */
        fun applyConfig(manager: SampleManager, v3: ExampleResponseV3,isCache: Boolean) {
            manager.parseConfig(v3,isCache)
        }
    }
}
