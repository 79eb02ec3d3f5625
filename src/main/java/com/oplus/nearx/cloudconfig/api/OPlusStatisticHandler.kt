/*
 * Forwards custom events to the statistics module's recordCustomEvent after writing an info log,
 * and passes a callback that sends the module's tag, message and throwable to the logger as a
 * warning.
 */
package com.oplus.nearx.cloudconfig.api

import app.util6.Logger
import android.content.Context

class OPlusStatisticHandler(
    context: Context,
    private val logger: Logger
) : StatisticHandler {


    override fun recordCustomEvent(
        context: Context,
        appId: Int,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        logger.info("OPlusStatisticHandler", "使用统计数据上报模块")
        com.oplus.nearx.cloudconfig.statistics.StatisticHandler.recordCustomEvent(
            context, appId, categoryId, eventId, map
        ) { tag, message, throwable ->
            logger.warn(tag, message, throwable)
        }
    }

}
