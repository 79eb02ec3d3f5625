/*
 * Turns statistic events into categorized analytics reports. Both entry points end in onStatistic,
 * which drops events that lack a tag or id and sends a null-free copy of the extra fields, with an
 * empty third argument.
 */
package app.webview.handlers

import app.event.AnalyticsReporter
import app.statistic.StatisticListener
import app.reporting.EventLogger as StatisticService

/**
 * Forwards statistic events to the analytics reporter.
 */
class EventLogger : StatisticService, StatisticListener, BridgeModule {

    override fun onStatistic(
        logTag: String?,
        eventId: String?,
        logMap: Map<String?, String?>?,
        inTime: Boolean
    ) {
        if (logTag == null || eventId == null) {
            return
        }
        val map = HashMap<String, String>()
        logMap?.let {
            // null keys and values become empty strings
            val safeMap = it.mapKeys { entry -> entry.key ?: "" }.mapValues { entry -> entry.value ?: "" }
            map.putAll(safeMap)
        }
        AnalyticsReporter.reportCategoryEvent(logTag, eventId, "", map)
    }

    override fun logEvent(logTag: String?, eventId: String?, logMap: Map<String?, String?>?) {
        onStatistic(logTag, eventId, logMap, true)
    }
}
