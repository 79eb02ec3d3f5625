/*
 * Provides a StatisticHandler that reports nothing: recordCustomEvent ignores all of its arguments
 * and only writes one info log line.
 */
package com.oplus.nearx.cloudconfig.api

import app.util6.Logger
import android.content.Context

class DefaultStatisticHandler(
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
        logger.info("OPlusStatisticHandler", "使用默认统计数据上报模块")
    }
}
