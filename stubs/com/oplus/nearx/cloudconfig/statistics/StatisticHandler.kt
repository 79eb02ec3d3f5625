// Stand-in for the statistics module the cloud-config SDK reports to (closed SDK, not in the tree): hands the event to
// the app's own stat pipeline (common.StatReporter) and reports a failure through the callback.
package com.oplus.nearx.cloudconfig.statistics

import android.content.Context
import common.StatReporter

object StatisticHandler {
    private const val TAG = "StatisticHandler"

    fun recordCustomEvent(
        context: Context,
        appId: Int,
        categoryId: String,
        eventId: String,
        map: Map<String, String>,
        callback: (String, String, Throwable?) -> Unit
    ) {
        try {
            StatReporter.report(categoryId, eventId, false, map + ("appId" to appId.toString()))
        } catch (e: Exception) {
            callback(TAG, "record event $categoryId/$eventId failed", e)
        }
    }
}
