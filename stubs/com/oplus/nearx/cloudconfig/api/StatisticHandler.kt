// Stand-in for the cloud-config SDK's StatisticHandler (closed SDK, not in the tree): where the SDK's custom events go.
package com.oplus.nearx.cloudconfig.api

import android.content.Context

interface StatisticHandler {
    fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>)
}
