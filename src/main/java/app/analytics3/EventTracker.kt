package app.analytics3

import app.event.AnalyticsReporter

/**
 * Each track method forwards to AnalyticsReporter unchanged, differing only in the fixed event
 * type string it adds.
 */
object EventTracker {

    /**
     * 点击事件
     */
    fun trackClick(category: String, eventId: String, info: Map<String, String>) {
        AnalyticsReporter.reportCategoryEvent(category, eventId, "click", info)
    }

    /**
     * 其他事件
     */
    fun trackOther(category: String, eventId: String, info: Map<String, String>) {
        // For events that are neither clicks nor page views; they are reported with the type
        // "other".
        AnalyticsReporter.reportCategoryEvent(category, eventId, "other", info)
    }

    /**
     * 页面事件
     */
    fun trackPageView(category: String, eventId: String, info: Map<String, String>) {
        // The type is all lowercase "pageview", unlike the "pageView_" prefix used in the event ID
        // constants below.
        AnalyticsReporter.reportCategoryEvent(category, eventId, "pageview", info)
    }

    /**
     * These are compile-time constants, so their values are copied into calling code; after
     * changing one, recompile the code that uses it.
     */
    const val unsupportedCardCode: String = "11002"

    const val nfcCardCode: String = "14001"

    const val accessCardCode: String = "14000"

    const val quickCardCode: String = "10007"

    /* --- Boarding Pass build Card Key Name --- */

    const val cardNameKey: String = "cardName"

    /**
     * Keep key spellings exactly as written; "utm_from" uses snake case while the other keys use
     * camel case.
     */
    const val accessCardIdKey: String = "accessCardId"

    const val utmFromKey: String = "utm_from"

    const val triggerPageKey: String = "triggerPage"

    const val fromStartKey: String = "fromStart"

    /* --- 集卡抵登机牌 --- */

    // 集卡抵登机牌-页面显示（页面展示） > code
    const val quickCardPackAccessCardPageView: String = "pageView_quickCardPackAccessCard"

    // 集卡抵登机牌-点击事件埋点 > code
    const val quickCardPackAccessCardPageClick: String = "pageClick_quickCardPackAccessCard"

    /* --- 集卡抵登机牌展示 --- */

    // 集卡抵登机牌展示 > 集卡抵登机牌展示-浮层显示（页面展示） > code
    const val accessCardDisplayPageView: String = "pageView_accessCardDisplay"

    // 集卡抵登机牌展示 > 集卡抵登机牌展示-点击事件埋点 > code
    const val accessCardDisplayPageClick: String = "pageClick_accessCardDisplay"

    // 集卡抵登机牌展示 > 集卡抵登机牌展示-页面退出事件埋点 > code
    const val accessCardDisplayPageExit: String = "pageExit_accessCardDisplay"

    // 集卡抵登机牌展示 > 集卡抵登机牌展示-背景类查询 > code
    const val accessCardDisplayBackgroundView: String = "backgroundView_accessCardDisplay"

    /* --- Emoney识别 --- */

    // Emoney识别 > 背景类查询 > code
    const val queryEmoneyCardPageBackgroundView: String = "backgroundView_queryEmoneyCardPage"

    // Emoney识别 > 页面退出埋点 > code
    const val queryEmoneyCardPageExit: String = "pageExit_queryEmoneyCardPage"

    // Emoney识别 > 识别失败弹框 > 页面显示 > code
    const val popupEmoneyRecognitionFailedView: String = "pageView_popupEmoneyRecognitionFailed"

    // Emoney识别 > 识别失败弹框 > 页面退出 > code
    const val popupEmoneyRecognitionFailedExit: String = "pageExit_popupEmoneyRecognitionFailed"

    /* --- 自助录入卡 --- */

    // 自助录入卡 > 弹框 > 页面显示（页面展示）
    const val popupEmoneyOnlySupportsFlazzyView: String = "pageView_popupEmoneyOnlySupportsFlazzy"

    // 自助录入卡 > 弹框 > 页面退出
    const val popupEmoneyOnlySupportsFlazzyExit: String = "pageExit_popupEmoneyOnlySupportsFlazzy"

    /* --- EMoney信息填写 --- */

    // EMoney信息填写 > 背景查询（页面展示）
    const val emoneyCardDetailsPageBackgroundView: String =
        "backgroundView_emoneyCardDetailsPage"

    // EMoney信息填写 > 页面退出
    const val emoneyCardDetailsPageExit: String = "pageExit_emoneyCardDetailsPage"

    /* --- NFC识别 --- */

    // NFC识别 > 开启NFC功能引导弹框 > 页面显示（页面展示） > code
    const val popupNfcEnableGuideView: String = "pageView_popupNfcEnableGuide"

    // NFC识别 > 开启NFC功能引导弹框 > 点击事件埋点 > code
    const val popupNfcEnableGuideClick: String = "pageClick_popupNfcEnableGuide"

    // NFC识别 > 开启NFC功能引导弹框 > 页面退出事件埋点 > code
    const val popupNfcEnableGuideExit: String = "pageExit_popupNfcEnableGuide"

    // NFC识别 > EMoney卡贴卡引导弹框 > 页面显示（页面展示） > code
    const val popupEmoneyCardTapGuideView: String = "pageView_popupEmoneyCardTapGuide"

    // NFC识别 > EMoney卡贴卡引导弹框 > 页面退出事件埋点 > code
    const val popupEmoneyCardTapGuideExit: String = "pageExit_popupEmoneyCardTapGuide"

    // NFC识别 > NFC识别页面 > 页面背景类查询 > code
    const val nfcRecognitionPageBackgroundView: String = "backgroundView_nfcRecognitionPage"

    // NFC识别 > NFC识别页面 > 页面退出事件埋点 > code
    const val nfcRecognitionPageExit: String = "pageExit_nfcRecognitionPage"

    // NFC识别 > 不支持的卡类型弹框 > 页面显示 > code
    const val popupUnsupportedCardTypeView: String = "pageView_popupUnsupportedCardType"

    // NFC识别 > 不支持的卡类型弹框 > 页面退出 > code
    const val popupUnsupportedCardTypeExit: String = "pageExit_popupUnsupportedCardType"
}
