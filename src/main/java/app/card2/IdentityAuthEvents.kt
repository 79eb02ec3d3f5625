/*
 * Reports identity-authentication popup events under the fixed category "901000" through
 * AnalyticsReporter.reportCategoryEvent. The moduleType and buttonType keys are borrowed from
 * CardEvents, so these parameters use the same names as the card-pack events. Each method takes
 * the page that triggered the popup and builds a new map with moduleType and triggerPage.
 */
package app.card2

import app.event.AnalyticsReporter

class IdentityAuthEvents {
    // 身份认证页面事件跟踪
    companion object IdentityAuthTracker {
        // 模块页面标识
        const val pageId = "901000"

        // 事件类型
        const val triggerPageKey = "triggerPage" // 触发页面参数键
        const val pageViewIdentityAuth = "pageView_identityAuthentication"  // 页面曝光
        const val pageClickIdentityAuth = "pageClick_identityAuthentication" // 页面点击
        const val pageViewAuthSuccessToast = "pageView_toastIdentityAuthenticationSuccess" // 认证成功弹窗

        // 模块类型
        const val identityAuthModule = "IdentityAuthentication" // 实人认证弹窗
        const val identityAuthSuccessModule = "IdentityAuthenticationSuccess" // 认证成功弹窗

        // 按钮类型
        const val verifyNowButton = "verifynow" // 立即认证按钮

        // 页面ID
        const val codeFour = "4"
        const val codeFive = "5"
        const val codeSix = "6"
        const val codeSeven = "7"

        /**
         * Only the click event adds buttonType, fixed to "verifynow", and it is reported with
         * action type "click".
         */
        fun trackVerifyNowClick(triggerPage: String) {
            val eventParams = hashMapOf<String, String>().apply {
                put(CardEvents.moduleTypeKey, identityAuthModule)
                put(CardEvents.buttonTypeKey, verifyNowButton)
                put(triggerPageKey, triggerPage)
            }
            AnalyticsReporter.reportCategoryEvent(
                pageId, pageClickIdentityAuth, "click", eventParams
            )
        }

        /**
         * The exposure of the authentication popup itself, tagged with identityAuthModule.
         */
        fun trackAuthPageView(triggerPage: String) {
            val eventParams = hashMapOf<String, String>().apply {
                put(CardEvents.moduleTypeKey, identityAuthModule)
                put(triggerPageKey, triggerPage)
            }
            AnalyticsReporter.reportCategoryEvent(
                pageId, pageViewIdentityAuth, "pageview", eventParams
            )
        }

        /**
         * Uses the success module, not identityAuthModule, so this view differs from
         * trackAuthPageView in both event id and moduleType.
         */
        fun trackAuthSuccessToast(triggerPage: String) {
            val eventParams = hashMapOf<String, String>().apply {
                put(CardEvents.moduleTypeKey, identityAuthSuccessModule)
                put(triggerPageKey, triggerPage)
            }
            AnalyticsReporter.reportCategoryEvent(
                pageId, pageViewAuthSuccessToast, "pageview", eventParams
            )
        }
    }
}
