/*
 * Implements EventReporter on top of StatManager. Tracking calls pick a storage tag and hand off
 * to the work executor, where logStatistics merges common parameters with the caller's map and
 * records one trace event. Upload and flush calls pass straight through to StatManager on the
 * caller's thread.
 */
package app.service

import account.session.EventReporter
import app.util6.EnvDelegate
import app.util6.Logger
import com.didi.drouter.annotation.Service
import com.cyvonia.basic.thread.ThreadExecutor
import org.json.JSONObject
import statcore.StatManager
import stats.CommonStatParams

@Service(function = [EventReporter::class])
class StatService : EventReporter {

    private val tag = "StatService"

    /**
     * Uses the regular storage tag; trackEventImmediately differs only in passing the real-time
     * tag.
     */
    override fun trackEvent(eventId: String, type: String, info: Map<String, String>) {
        trackCategoryEvent(StatManager.storageTag(), eventId, type, info)
    }

    override fun trackEventImmediately(
        eventId: String,
        type: String,
        info: Map<String, String>
    ) {
        trackCategoryEvent(StatManager.storageTagRealTime(), eventId, type, info)
    }

    override fun uploadEvents(
        data: List<JSONObject>,
        simpleKey: Boolean,
        channelId: String?,
        encrypted: String?,
        priority: String?
    ) {
        StatManager
            .uploadEvents(data, simpleKey, channelId, encrypted, priority)
    }

    override fun trackCategoryEvent(
        category: String,
        eventId: String,
        type: String,
        info: Map<String, String>
    ) {
        // This returns at once and the info map is read later on the work thread, so callers
        // should not change the map after the call.
        ThreadExecutor.workExecutor().execute {
            logStatistics(category, eventId, this, type, info)
        }
    }

    override fun flush() {
        StatManager.flush()
    }

    override fun flushAll() {
        StatManager.flush("normal")
    }

    /**
     * flush passes no tag, flushAll passes normal and this passes tech, each handing that tag to
     * StatManager.flush.
     */
    override fun clearPendingEvents() {
        StatManager.flush("tech")
    }

    private

    companion object {
        private fun logStatistics(
            storageTag: String,
            eventId: String,
            stat: StatService,
            devId: String,
            traceMap: Map<String, String>
        ) {
            // Later puts win: common params go in first, the caller's info overrides them, and a
            // non-blank type overrides any type key from either. Example: common type=a, info
            // type=b, type c gives type=c; a blank type leaves b.
            val statMap = HashMap<String, String>().apply {
                putAll(CommonStatParams.collectCommonParams())

                putAll(traceMap)
                if (devId.isNotBlank()) put("type", devId)
            }

            StatManager.onTraceEvent(storageTag, eventId, statMap, true)

            if (EnvDelegate.instance.isEnabled()) {
                Logger.debug(
                    stat.tag, "statistics start >>>>================================================="
                )
                Logger.debug(stat.tag, "statistics logTag =  $storageTag")
                Logger.debug(
                    stat.tag, "statistics eventId = $eventId, type = $devId"
                )
                // Only the caller's map is logged, not the merged statMap that was recorded.
                Logger.debug(stat.tag, "statistics statistics logmap = $traceMap")
                Logger.debug(
                    stat.tag, "statistics end <<<<<=================================================="
                )
            }
        }
    }

}
