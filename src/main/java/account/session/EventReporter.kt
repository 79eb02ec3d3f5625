/*
 * Records named events with string-map details, either immediately or under a category, and
 * exposes upload, flushing and clearing of pending events.
 */
package account.session

import org.json.JSONObject

interface EventReporter {
    fun trackEvent(eventId: String, type: String, info: Map<String, String>)

    /**
     * Uploads prepared JSON objects; channelId, encrypted and priority may each be null.
     */
    fun uploadEvents(
        data: List<JSONObject>,
        simpleKey: Boolean,
        channelId: String?,
        encrypted: String?,
        priority: String?
    )

    fun flush()

    fun clearPendingEvents()

    fun trackEventImmediately(eventId: String, type: String, info: Map<String, String>)

    fun trackCategoryEvent(category: String, eventId: String, type: String, info: Map<String, String>)

    fun flushAll()
}
