/*
 * Routes analytics calls to ServiceLocator.eventReporter, captured once on first access of the
 * object. Callers pass an event id such as a CODE_ constant, an EVENT_ type and an info map keyed
 * by the KEY_ constants, and each track method forwards them unchanged. start flushes what is
 * already queued, stop discards pending events, and the alias methods at the end only rename the
 * track calls.
 */
package app.event

import account.session.ServiceLocator
import org.json.JSONObject

/**
 * 埋点相关
 */
object AnalyticsReporter {
    // 事件类型常量
    const val EVENT_APP_START: String = "appStart"
    const val EVENT_PAGE_VIEW: String = "pageview"
    const val EVENT_CLICK: String = "click"
    const val EVENT_OTHER: String = "other"

    // 额外参数key
    const val KEY_PAGE_ID: String = "pageId"
    const val KEY_MODULE_TYPE: String = "moduleType"
    const val KEY_BUTTON_TYPE: String = "buttonType"
    const val KEY_EXIT_TYPE: String = "exittype"

    // 事件编码
    const val CODE_901000: String = "901000"
    const val CODE_902000: String = "902000"
    const val CODE_903000: String = "903000"
    const val CODE_904000: String = "904000"

    private val analyticsService = ServiceLocator.eventReporter
    fun trackEvent(eventId: String, type: String, info: Map<String, String>) {
        analyticsService.trackEvent(eventId, type, info)
    }

    fun flushAll() {
        analyticsService.flushAll()
    }

    /**
     * The JSON records and the three nullable strings are forwarded as given, nulls included.
     */
    fun uploadEvents(
        data: List<JSONObject>,
        simpleKey: Boolean,
        channelId: String?,
        encrypted: String?,
        priority: String?
    ) {
        analyticsService.uploadEvents(data, simpleKey, channelId, encrypted, priority)
    }

    fun trackCategoryEvent(
        category: String,
        eventId: String,
        type: String,
        info: Map<String, String>
    ) {
        analyticsService.trackCategoryEvent(category, eventId, type, info)
    }

    fun trackEventImmediately(
        eventId: String, type: String, info: Map<String, String>
    ) {
        analyticsService.trackEventImmediately(eventId, type, info)
    }

    /**
     * Starting is done by flushing whatever is already queued, not by a separate start call on the
     * reporter.
     */
    fun start() {
        analyticsService.flushAll()
    }

    fun stop() {
        // Drops queued events rather than sending them, so call flushAll first if pending data
        // must go out.
        analyticsService.clearPendingEvents()
    }

    // The names the callers use for the entry points above.
    fun flush() {
        // Calls the reporter's flush, a different method from the flushAll used by flushAll and
        // start.
        analyticsService.flush()
    }

    fun reportEvent(eventId: String, type: String, info: Map<String, String>) = trackEvent(eventId, type, info)

    fun recordEvent(eventId: String, type: String, info: Map<String, String>) = trackEvent(eventId, type, info)

    fun reportCategoryEvent(category: String, eventId: String, type: String, info: Map<String, String>) =
        trackCategoryEvent(category, eventId, type, info)

    /**
     * Forwards to trackCategoryEvent with the same arguments; no page id is added here, so any
     * pageId must already be in info.
     */
    fun reportCategoryEventDefPageId(category: String, eventId: String, type: String, info: Map<String, String>) =
        trackCategoryEvent(category, eventId, type, info)
}
