/*
 * Wraps AnalyticsReporter.reportCategoryEvent for popup notifications. The three methods differ
 * only in the fixed action type: "pageview", "click" or "other". Callers pass the category, the
 * event id and the full parameter map. The constants are ids and key names for building those
 * values, and none of them is added automatically.
 */
package app.notification

import app.event.AnalyticsReporter

class PopupNotificationEvents {
    // 弹窗通知事件跟踪
    companion object PopupNotificationTracker {
        // 弹窗通知页面事件ID
        const val pageViewPopup = "pageView_popupNotification"  // 页面曝光
        const val pageClickPopup = "pageClick_popupNotification" // 页面点击
        const val pageExitPopup = "pageExit_popupNotification" // 页面退出

        // 通用事件参数键
        const val moduleTypeKey = "moduleType"
        const val bizTypeKey = "bizType"
        const val buttonTypeKey = "buttonType"
        /**
         * Unlike the camelCase keys above, this key is all lowercase, so callers should use the
         * constant rather than retype it.
         */
        const val exitTypeKey = "exittype"

        // 弹窗通知模块类型
        const val popupNotificationModule = "popupNotification"

        fun trackPageView(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.reportCategoryEvent(category, eventId, "pageview", info)
        }

        fun trackClick(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.reportCategoryEvent(category, eventId, "click", info)
        }

        fun trackOther(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.reportCategoryEvent(category, eventId, "other", info)
        }
    }
}
