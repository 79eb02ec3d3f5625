/*
 * Collects route path constants, grouped by feature in nested objects inside an otherwise empty
 * interface, so callers reference them as RoutePaths.CardRoutes.addPath and similar. Plain paths
 * are const strings. The WithParams entries append a query template whose %s placeholders are
 * filled with String.format in the order listed.
 */
package card.router

interface RoutePaths {
    /**
     * WebView
     */
    object WebViewRoutes {
        const val webViewPath: String = "/webView/page"
        const val webViewPayPagePath: String = "/webView/payPage"
        const val chromeWebPagePath: String = "/chromeWeb/page"
        const val urlDenyPath: String = "/webView/urlDeny"
    }

    /**
     * 外部跳转
     */
    object OuterRoutes {
        const val browserPath: String = "/outer/browser"
        const val appPath: String = "/outer/app"
        const val marketPath: String = "/outer/market"
    }

    object CardRoutes {
        const val profilePagePath: String = "/profile/page"
        const val mainPagePath: String = "/main/page"

        /**
         * Declared without an explicit type; Kotlin infers String, as for the others.
         */
        const val settingsPath = "/main/settings"

        /**
         * - 相关项
         */
        const val managePath: String = "/card/manage"
        const val archivedPath: String = "/card/archived"
        const val managePagePath: String = "/card/manage/page"

        /**
         * - 添加 常量
         */
        const val addPath: String = "/card/add"
        const val addPagePath: String = "/card/add/page"

        /**
         * - - 添加 - 自定义卡
         */
        const val addCustomPath: String = "/card/add/custom"
        /**
         * Built at compile time from addCustomPath; formatting with true, "a", "b", 1 gives
         * /card/add/custom?reqLogin=true&typeName=a&subTypeName=b&safeLevel=1. String.format
         * inserts each argument verbatim, without URL encoding.
         */
        const val addCustomWithParamsPath =
            "${addCustomPath}?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s"
        const val addCustomMemberPath: String = "/card/add/custom/member"

        /**
         * - 编辑 常量
         */
        const val editCustomPath: String = "/card/edit/custom"
        /**
         * Takes four placeholders in the order typeName, subTypeName, safeLevel, detailDto. There
         * is no reqLogin here, so passing the add template's arguments would shift every value one
         * slot.
         */
        const val editCustomWithParamsPath =
            "${editCustomPath}?typeName=%s&subTypeName=%s&safeLevel=%s&detailDto=%s"

        const val editBoardingPagePath: String = "/card/edit/boarding/page"
        const val editBoardingPreviewPath: String = "/card/edit/boarding/preview"
        const val editBoardingSuccessPath: String = "/card/edit/boarding/success"

        const val editMemberPagePath: String = "/card/edit/member/page"
        const val editMemberPreviewPath: String = "/card/edit/member/preview"
        const val editMemberSuccessPath: String = "/card/edit/member/success"

        const val editTicketPagePath: String = "/card/edit/ticket/page"
        const val editTicketPreviewPath: String = "/card/edit/ticket/preview"
        const val editTicketSuccessPath: String = "/card/edit/ticket/success"

        /**
         * - 详情 常量
         */
        const val detailCustomPath: String = "/card/detail/custom"
        /**
         * Takes three placeholders ending with cardId; the query has the same shape as
         * useCustomWithParamsPath, and only the base path differs.
         */
        const val detailCustomWithParamsPath =
            "${detailCustomPath}?typeName=%s&subTypeName=%s&cardId=%s"

        /**
         * - - 登机证
         */
        const val detailBoardingPagePath: String = "/card/detail/boarding/page"

        /**
         * Lives under /card/page rather than /card/detail, unlike detailBoardingPagePath above.
         */
        const val boardingPagePath: String = "/card/page/boarding/page"

        /**
         * - - 会员码
         */
        const val memberDetailPagePath: String = "/card/detail/member/page"

        /**
         * - - 客运票
         */
        const val ticketDetailPagePath: String = "/card/detail/ticket/page"

        /**
         * - - 使用 - 自定义卡
         */
        const val useCustomPath: String = "/card/use/custom"
        /**
         * Formatting with "t", "s", "42" gives
         * /card/use/custom?typeName=t&subTypeName=s&cardId=42.
         */
        const val useCustomWithParamsPath = "${useCustomPath}?typeName=%s&subTypeName=%s&cardId=%s"
    }

    object AgreementRoutes {
        /**
         * Agreement paths have no leading slash, unlike every other group here; the two agreement
         * paths end with a slash, while the FAQ paths do not.
         */
        const val termsConditionsPath: String = "wallet/agreement/terms_conditions/"
        /**
         * A single placeholder fills the file-name suffix; formatting with "en" gives
         * wallet/html/user/terms_conditions_en.html.
         */
        const val termsConditionsUrlFormat: String = "wallet/html/user/terms_conditions_%s.html"

        const val privacyPolicyPath: String = "wallet/agreement/privacy_policy/"
        const val privacyPolicyUrlFormat: String = "wallet/html/user/privacy_policy_%s.html"

        const val cardHolderFaqPath: String = "wallet/faq/cardHolder"
        const val accessCardFaqPath: String = "wallet/faq/access-card"
    }

    /**
     * 反馈
     */
    object FeedbackRoutes {
        const val faqPath: String = "/feedback/faq"
        const val uploadPath: String = "/feedback/upload"
    }

    object EmoneyRoutes {
        const val detectPath: String = "/emoney/detect"
        const val detailPath: String = "/emoney/detail"
        const val pagePath: String = "/emoney/page"
    }

    /**
     * Debug
     */
    object DebugRoutes {
        const val indexPath: String = "/debug/index"
        const val infoPath: String = "/debug/info"
    }

    /**
     * Pay
     */
    object PayRoutes {
        /**
         * dwPayPath is a single top-level segment, unlike the two-segment /pay paths beside it.
         */
        const val dwPayPath: String = "/dwpay"
        const val genericPath: String = "/pay/Generic"
        const val billPath: String = "/pay/bill"
    }

    /**
     * Common
     */
    object CommonRoutes {
        const val toAppPmsPath: String = "/common/toapppms"
        const val toContactPath: String = "/common/tocontact"
        const val notSupportPath: String = "/common/notSupport"
        const val pkgEnabledPath: String = "/common/pkgEnabled"
    }

    /**
     * CardPack
     */
    object CardPackRoutes {
        const val mainPath: String = "/cardPack/main"
        /**
         * One placeholder for cardId; formatting with "7" gives /cardPack/main?cardId=7.
         */
        const val mainWithCardIdPath: String = "${mainPath}?cardId=%s"
        const val homePath: String = "/cardPack/home"
    }

    /**
     * 登机证的查看页
     */
    object BoardingPassRoutes {
        const val selectPath: String = "/select/boardingPass"
        const val analysisPath: String = "/analysis/boardingPass"
        /**
         * Uses the same four-placeholder query as addCustomWithParamsPath, on the select path.
         */
        const val selectPathWithParams =
            "${selectPath}?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s"
        /**
         * Adds a fifth placeholder, idType, after safeLevel; ticketMembershipPathWithParams below
         * uses the identical query on its own base path.
         */
        const val analysisPathWithParams =
            "${analysisPath}?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s&idType=%s"
        const val ticketMembershipPath: String = "/analysis/ticketMembership"
        const val ticketMembershipPathWithParams =
            "${ticketMembershipPath}?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s&idType=%s"
    }
}
