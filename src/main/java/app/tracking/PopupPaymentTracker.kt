/*
 * Reports analytics events for the popup payment-authorization page through
 * AnalyticsReporter.reportCategoryEvent. The three methods differ only in the action string they
 * pass, and the page event names are exposed as compile-time constants.
 */
package app.tracking

import app.event.AnalyticsReporter

object PopupPaymentTracker {
    const val PAGE_VIEW_EVENT = "pageView_popupPaymentAuthorization"
    const val PAGE_CLICK_EVENT = "pageClick_popupPaymentAuthorization"
    const val PAGE_EXIT_EVENT = "pageExit_popupPaymentAuthorization"

    /**
     * Passes category, eventId and info through unchanged, with the action "click".
     */
    fun trackClick(category: String, eventId: String, info: Map<String, String>) {
        AnalyticsReporter.reportCategoryEvent(category, eventId, "click", info)
    }


    fun trackOther(category: String, eventId: String, info: Map<String, String>) {
        AnalyticsReporter.reportCategoryEvent(category, eventId, "other", info)
    }


    fun trackPageView(category: String, eventId: String, info: Map<String, String>) {
        AnalyticsReporter.reportCategoryEvent(category, eventId, "pageview", info)
    }
}
