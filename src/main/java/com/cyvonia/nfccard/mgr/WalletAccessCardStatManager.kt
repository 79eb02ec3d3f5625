/*
 * Forwards analytics events to AnalyticsReporter after logging them. Both methods drop the event
 * when info is null, and a missing category or type key is sent as an empty string.
 */
package com.cyvonia.nfccard.mgr

import app.analytics2.StatManager
import app.event.AnalyticsReporter
import com.oplus.accesscard.data.utils.toJson
import app.util6.Logger as AppLogger

class WalletAccessCardStatManager : StatManager {
    val TAG = "WalletAccessCardStatManger"
    override fun trackEvent(eventId: String, info: Map<String, String>?) {
        AppLogger.d(TAG, "onStat eventId=$eventId info=${info.toJson()}")
        info?.let {
            AnalyticsReporter.reportCategoryEvent(
                it["category"] ?: "",
                eventId,
                it["type"] ?: "",
                info
            )
        }
    }

    /**
     * No category is passed on here: recordEvent receives only eventId, the type entry and the
     * full map.
     */
    override fun trackEventWithCategory(eventId: String, info: Map<String, String>?) {
        AppLogger.d(TAG, "onStat eventId=$eventId info=${info.toJson()}")
        info?.let {
            AnalyticsReporter.recordEvent(
                eventId,
                it["type"] ?: "",
                info
            )
        }
    }
}
