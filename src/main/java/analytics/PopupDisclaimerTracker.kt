package analytics

import app.event.AnalyticsReporter

/**
 * 首页免责声明弹框 , 数据埋点
 */
object PopupDisclaimerTracker {
    /**页面埋点PV*/
    const val pageViewEventId = "pageView_popupDisclaimer"

    /**页面退出事件*/
    const val pageExitEventId = "pageExit_popupDisclaimer"

//发送Page View --- start

    /**页面 - 默认数据埋点方法 */
    fun sendPageView(
        category: String, eventId: String,
        info: MutableMap<String, String>
    ) {
        AnalyticsReporter.reportCategoryEvent(
            category, eventId, "pageview",
            info
        )
    }

//发送Page View --- end

//    发送onOther ---start

    /**
     * 页面 - onOther
     */
    fun sendOther(
        category: String, eventId: String,
        info: MutableMap<String, String>
    ) {
        AnalyticsReporter.reportCategoryEvent(
            category, eventId, "other",
            info
        )
    }

//    发送onOther ---end

}
