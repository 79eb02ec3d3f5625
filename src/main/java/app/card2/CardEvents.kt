/*
 * Builds analytics events for the wallet page modules and the card pack, and passes them to
 * AnalyticsReporter. The view and click methods make the event id from a prefix plus the page id.
 * Each builds a new parameter map whose moduleType is translated through displayTypeMap.
 * Caller-supplied info is copied in last, so its keys override the computed ones. trackOther and
 * trackCategoryPageView pass a caller-given category and event id through unchanged.
 */
package app.card2

import app.event.AnalyticsReporter
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.card.data.vo.CardVo

class CardEvents {
    companion object CardEventTracker {
        /**
         * View event ids are this prefix plus the page id: page "100" gives "pageView_100".
         */
        const val pageViewPrefix = "pageView_"

        // 页面点击事件前缀
        const val pageClickPrefix = "pageClick_"

        // 通用事件参数键
        const val moduleTypeKey = "moduleType"
        const val cardStatusKey = "cardStatus"
        const val cardOrderKey = "cardOrder"
        const val buttonTypeKey = "buttonType"

        const val redotModule = "redot"

        // 卡片显示类型映射
        val displayTypeMap: HashMap<String, String> = hashMapOf(
            "TOP_MENU" to "topQuickAccessMenu",
            "COLLAPSING_CARD" to "cardPackageModule",
            "SERVICE_CARD" to "lifeServices",
            "USER_GUIDE" to "userGuidance",
            "FREE_MARKETING" to "freeMarketing",
            "MY_ACCOUNT" to "accountModule",
            "LISTVIEW" to "functionList",
            "NEW_USER_CARD_GUIDE" to "cardOnboarding",
            "FREE_MARKETING" to "customMarketingModule",
            "E_MONEY" to "emoneyPortal"
        )

        // 卡片状态常量
        const val statusWithCards = "1"
        /**
         * Sent for an empty card list unless cardTypeShow says otherwise; see trackCardListView.
         */
        const val statusCollapsed = "0"
        const val statusEmptyVisible = "2"
        const val noCardValue = "quickCardPackNoCard"


        /**
         * A null displayType becomes "", which has no mapping, so moduleType is sent as "". A
         * known key is translated, so "TOP_MENU" becomes "topQuickAccessMenu". An unknown key such
         * as "FOO" is sent as is.
         */
        fun trackPageView(
            pageId: String,
            displayType: String?,
            info: Map<String, String>? = emptyMap()
        ) {
            val actualDisplayType = displayType ?: ""
            AnalyticsReporter.reportEvent(
                "$pageViewPrefix$pageId",
                "pageview",
                hashMapOf<String, String>().apply {
                    put(moduleTypeKey, displayTypeMap[actualDisplayType] ?: actualDisplayType)
                    // A null info is skipped. Entries are added after moduleType, so an info entry
                    // keyed "moduleType" replaces the mapped value.
                    info?.let { putAll(it) }
                })
        }

        /**
         * Always tags moduleType as the card-pack module, whatever the page. The caller supplies
         * the card status, normally one of the status constants.
         */
        fun trackClickWithStatus(
            pageId: String,
            buttonType: String,
            cardStatus: String,
            info: Map<String, String>? = emptyMap()
        ) {
            AnalyticsReporter.reportEvent(
                "$pageClickPrefix$pageId",
                "click",
                hashMapOf<String, String>().apply {
                    // The key is present in the map, so toString yields "cardPackageModule" rather
                    // than "null".
                    put(moduleTypeKey, displayTypeMap["COLLAPSING_CARD"].toString())
                    put(buttonTypeKey, buttonType)
                    put(cardStatusKey, cardStatus)
                    info?.let { putAll(it) }
                }
            )
        }

        fun trackClick(
            pageId: String,
            displayType: String,
            buttonType: String?,
            info: Map<String, String>? = emptyMap()
        ) {
            AnalyticsReporter.reportEvent(
                "$pageClickPrefix$pageId",
                "click",
                hashMapOf<String, String>().apply {
                    put(moduleTypeKey, displayTypeMap[displayType] ?: displayType)
                    // A null buttonType is sent as the text "null", because toString is called on
                    // a nullable value.
                    put(buttonTypeKey, buttonType.toString())
                    info?.let { putAll(it) }
                })
        }

        // 跟踪卡包列表展示相关事件

        fun trackCardListView(pageId: String, data: CardVo, cardList: List<BaseCardVo>) {
            // Sets cardStatus and cardOrder from the list. An empty list gives status "2" when
            // otherMap's cardTypeShow is the string "0", otherwise "0". A non-empty list gives
            // status "1", with the cards' keys joined by commas.
            AnalyticsReporter.reportEvent(
                "$pageViewPrefix$pageId",
                "pageview", hashMapOf<String, String>().apply {
                    put(moduleTypeKey, displayTypeMap["COLLAPSING_CARD"].toString())
                    if (cardList.isEmpty()) {
                        // as? yields null when otherMap is missing or the value is not a String,
                        // and that case falls through to the collapsed status.
                        val cardTypeShow = data.otherMap?.get("cardTypeShow") as? String
                        if ("0" == cardTypeShow) {
                            put(cardStatusKey, statusEmptyVisible)
                        } else {
                            put(cardStatusKey, statusCollapsed)
                        }
                        //未出卡 cardOrder为null
                        put(cardOrderKey, "null")
                    } else {
                        put(cardStatusKey, statusWithCards)
                        // Two cards give something like "T1__n1__1,T2__n2__2", in list order.
                        put(cardOrderKey, cardList.joinToString(separator = ",") {
                            formatCardKey(
                                it
                            )
                        })
                    }
                }
            )
        }

        /**
         * Unlike the methods above, no prefix or moduleType is added; info is sent exactly as
         * given.
         */
        fun trackOther(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.reportCategoryEvent(category, eventId, "other", info)
        }

        fun trackCategoryPageView(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.reportCategoryEvent(category, eventId, "pageview", info)
        }

        /**
         * Joins type, name and id with double underscores, so single underscores inside the fields
         * do not end a segment.
         */
        private fun formatCardKey(vo: BaseCardVo): CharSequence {
            return "${vo.type}__${vo.name}__${vo.id}"
        }
    }
}
