/*
 * Holds analytics event ids and attribute names as string constants, plus helpers that forward an
 * event to AnalyticsReporter.trackCategoryEvent. There are three base functions, and each fixes
 * the third argument: trackPageView sends pageview, trackClick sends click and trackOther sends
 * other. Every other function is a one-line alias of one of these three that passes category,
 * event id and info through unchanged, so the alias a caller picks only decides that fixed type
 * string. Nothing is kept between calls.
 */
package statistics.event

import app.event.AnalyticsReporter

/**
 * The class itself has no members; everything lives in the companion and is reachable as
 * StatEvents.x or StatEvents.EventReporter.x.
 */
class StatEvents {
    companion object EventReporter {

        /**
         * Each value is a const val, so it is copied into calling code at compile time; a changed
         * string reaches callers only once they are rebuilt.
         */
        const val ADDITION_FAILURE = "additionFailure"
        /**
         * Event ids take the form prefix_pageName, where the prefix is pageView, pageClick,
         * pageExit or backgroundView; the prefix is only part of the id and does not choose the
         * type string, which comes from the track function used.
         */
        const val PAGE_VIEW_TOAST_ADDITION_FAILURE = "pageView_toastAdditionFailure"
        const val PROCESS_SOURCE = "processSource"
        /**
         * The value is the all-lowercase exittype, unlike the camelCase values around it; a caller
         * passes the string, not the constant name.
         */
        const val EXIT_TYPE = "exittype"
        const val FAILURE_REASON = "failureReason"
        const val BACKGROUND_VIEW_ADD_PAGE = "backgroundView_addPage"
        const val PAGE_VIEW_ADD_PAGE = "pageView_addPage"
        const val PAGE_CLICK_ADD_PAGE = "pageClick_addPage"
        const val PAGE_EXIT_ADD_PAGE = "pageExit_addPage"
        const val ADD_MEMBERSHIP_CARD = "addMembershipCard"
        const val ADD_BOARDING_PASS_EDIT = "addBoardingPassEdit"
        const val ADD_EVENT_TICKETS = "addEventTickets"
        const val CUSTOM_CARD_PREVIEW = "customCardPreview"
        const val ADD_CUSTOM_CARD_SUCCESS = "addCustomCardSuccess"
        const val CUSTOM_CARD_DETAILS = "customCardDetails"
        const val BACKGROUND_VIEW_ADD_BOARDING_PASS_SELECT = "backgroundView_addBoardingPassSelect"
        const val PAGE_CLICK_ADD_BOARDING_PASS_SELECT = "pageClick_addBoardingPassSelect"
        const val BACKGROUND_VIEW_ADD_MEMBERSHIP_CARD_SELECT = "backgroundView_addMembershipCardSelect"
        const val PAGE_CLICK_ADD_MEMBERSHIP_CARD_SELECT = "pageClick_addMembershipCardSelect"
        const val PAGE_EXIT_ADD_MEMBERSHIP_CARD_SELECT = "pageExit_addMembershipCardSelect"
        const val BACKGROUND_VIEW_CUSTOM_CARD_DISPLAY = "backgroundView_customCardDisplay"
        const val PAGE_EXIT_CUSTOM_CARD_DISPLAY = "pageExit_customCardDisplay"
        const val BACKGROUND_VIEW_CUSTOM_CARD_PREVIEW = "backgroundView_customCardPreview"
        const val PAGE_VIEW_CUSTOM_CARD_PREVIEW = "pageView_customCardPreview"
        const val PAGE_CLICK_CUSTOM_CARD_PREVIEW = "pageClick_customCardPreview"
        const val PAGE_EXIT_CUSTOM_CARD_PREVIEW = "pageExit_customCardPreview"
        const val PAGE_VIEW_ADD_CUSTOM_CARD_SUCCESS = "pageView_addCustomCardSuccess"
        const val PAGE_EXIT_ADD_CUSTOM_CARD_SUCCESS = "pageExit_addCustomCardSuccess"
        const val BACKGROUND_VIEW_ADD_CUSTOM_CARD_SUCCESS = "backgroundView_addCustomCardSuccess"
        const val BACKGROUND_VIEW_ADD_MEMBERSHIP_CARD_EDIT = "backgroundView_addMembershipCardEdit"
        const val PAGE_VIEW_ADD_MEMBERSHIP_CARD_EDIT = "pageView_addMembershipCardEdit"
        const val PAGE_EXIT_ADD_MEMBERSHIP_CARD_EDIT = "pageExit_addMembershipCardEdit"
        const val PAGE_VIEW_ADD_EVENT_TICKETS = "pageView_addEventTickets"
        const val PAGE_CLICK_ADD_EVENT_TICKETS = "pageClick_addEventTickets"
        const val PAGE_EXIT_ADD_EVENT_TICKETS = "pageExit_addEventTickets"
        const val BACKGROUND_VIEW_CUSTOM_CARD_DETAILS = "backgroundView_customCardDetails"
        const val PAGE_VIEW_CUSTOM_CARD_DETAILS = "pageView_customCardDetails"
        const val PAGE_CLICK_CUSTOM_CARD_DETAILS = "pageClick_customCardDetails"
        const val PAGE_EXIT_CUSTOM_CARD_DETAILS = "pageExit_customCardDetails"
        const val MODULE_TYPE = "moduleType"
        const val ID_TYPE = "idType"
        const val BACKGROUND_VIEW_CARD_LIST_PAGE = "backgroundView_cardListPage"
        const val PAGE_VIEW_CARD_LIST_PAGE = "pageView_cardListPage"
        const val PAGE_CLICK_CARD_LIST_PAGE = "pageClick_cardListPage"
        const val PAGE_EXIT_CARD_LIST_PAGE = "pageExit_cardListPage"
        const val BACKGROUND_VIEW_ARCHIVED_VOUCHER_PAGE = "backgroundView_archivedVoucherPage"
        const val PAGE_CLICK_ARCHIVED_VOUCHER_PAGE = "pageClick_archivedVoucherPage"
        const val MODEL_EXP_GROUP_ID = "modelExpGroupId"
        const val MODEL_ANALYSIS_ID = "modelAnalysisId"
        const val BACKGROUND_VIEW_HOME_PAGE = "backgroundView_homePage"
        const val PAGE_EXIT_HOME_PAGE = "pageExit_homePage"
        const val MODEL_VIEW_BARCODE = "modelViewBarcode"
        const val VIEW_BARCODE = "viewBarcode"
        const val PAGE_VIEW_POPUP_OVERLIMIT_ALERT = "pageView_popupOverlimitAlert"
        const val PAGE_CLICK_POPUP_OVERLIMIT_ALERT = "pageClick_popupOverlimitAlert"
        const val PAGE_EXIT_POPUP_OVERLIMIT_ALERT = "pageExit_popupOverlimitAlert"
        const val TRIGGER_PAGE = "triggerPage"
        /**
         * ID_1 to ID_4 are the bare digit strings 1 to 4, split into two places in the object;
         * nothing here gives them a meaning beyond the digit.
         */
        const val ID_1 = "1"
        const val ID_2 = "2"
        /**
         * The constant name leaves out popup, but the value is pageView_popupAdditionFailure, and
         * the click and exit values that follow match it; search by value when matching events.
         */
        const val PAGE_VIEW_ADDITION_FAILURE = "pageView_popupAdditionFailure"
        const val PAGE_CLICK_ADDITION_FAILURE = "pageClick_popupAdditionFailure"
        const val PAGE_EXIT_ADDITION_FAILURE = "pageExit_popupAdditionFailure"
        const val ID_3 = "3"
        const val ID_4 = "4"
        const val BACKGROUND_VIEW_PERSONAL_CENTER = "backgroundView_personalCenter"
        const val PAGE_EXIT_PERSONAL_CENTER = "pageExit_personalCenter"
        /**
         * Module codes are kept as digit strings rather than numbers because every tracking
         * parameter here is a String; they are spread out rather than grouped, so check for an
         * existing value before adding one.
         */
        const val MODULE_10000 = "10000"
        const val MODULE_13001 = "13001"
        const val PAGE_VIEW_QUICK_CARD_PACK_CUSTOM_CARD = "pageView_quickCardPackCustomCard"
        const val PAGE_CLICK_QUICK_CARD_PACK_CUSTOM_CARD = "pageClick_quickCardPackCustomCard"
        const val MODULE_13002 = "13002"
        const val MODULE_13003 = "13003"
        const val COMPARISON_RESULTS = "comparisonResults"
        const val IDENTIFICATION_RESULTS = "identificationResults"
        /**
         * Unlike the values around it, this one starts with a capital I, IdentificationSource, and
         * any consumer that matches on it sees that exact casing.
         */
        const val IDENTIFICATION_SOURCE = "IdentificationSource"
        const val PAGE_CLICK_ADD_MEMBERSHIP_CARD_EDIT = "pageClick_addMembershipCardEdit"
        const val MODULE_10001 = "10001"
        const val MODULE_10002 = "10002"
        const val SUBMIT_RESULTS = "submitResults"
        const val MODULE_13004 = "13004"
        const val PAGE_VIEW_ADD_BOARDING_PASS_EDIT = "pageView_addBoardingPassEdit"
        const val PAGE_EXIT_ADD_BOARDING_PASS_EDIT = "pageExit_addBoardingPassEdit"
        const val BOARDING_PASS_PHOTO = "boardingPassPhoto"
        const val BARCODE_SCANNER_MODULE = "barcodeScannerModule"
        const val CUSTOM_CARD_ID = "customCardId"
        const val MODULE_13007 = "13007"
        const val USER_ID = "userId"
        const val MODULE_13008 = "13008"
        const val BACKGROUND_VIEW_ADD_BOARDING_PASS_EDIT = "backgroundView_addBoardingPassEdit"
        const val PAGE_ID = "pageId"
        const val MORE = "more"
        const val MODULE_13010 = "13010"
        const val MODULE_13011 = "13011"
        const val PAGE_VIEW_ADD_MEMBERSHIP_CARD_SELECT = "pageView_addMembershipCardSelect"
        const val PAGE_CLICK_ADD_BOARDING_PASS_EDIT = "pageClick_addBoardingPassEdit"
        const val BUTTON_TYPE = "buttonType"
        const val MODULE_13014 = "13014"
        const val PAGE_VIEW_CUSTOM_CARD_DISPLAY = "pageView_customCardDisplay"
        const val PAGE_CLICK_CUSTOM_CARD_DISPLAY = "pageClick_customCardDisplay"
        const val GROUP_ID = "groupId"
        const val FLOW_ID = "flowId"
        const val IS_FALL_BACK = "isFallBack"
        const val BIZ_TYPE = "bizType"

        /**
         * Each popup has a view, click and exit id that share one page name; when adding a popup,
         * define all three forms.
         */
        const val PAGE_VIEW_POPUP_LOCK_PASSWORD_SCREEN = "pageView_popupLockPasswordScreen"
        const val PAGE_CLICK_POPUP_LOCK_PASSWORD_SCREEN = "pageClick_popupLockPasswordScreen"
        const val PAGE_EXIT_POPUP_LOCK_PASSWORD_SCREEN = "pageExit_popupLockPasswordScreen"

        const val PAGE_VIEW_POPUP_UPDATA = "pageView_popupUpdata"
        const val PAGE_CLICK_POPUP_UPDATA = "pageClick_popupUpdata"
        const val PAGE_EXIT_POPUP_UPDATA = "pageExit_popupUpdata"
        const val PAGE_EXIT_POPUP_DELETE_SECONDARY_CONFIRMATION = "pageExit_popupDeleteSecondaryConfirmation"
        const val PAGE_CLICK_POPUP_DELETE_SECONDARY_CONFIRMATION = "pageClick_popupDeleteSecondaryConfirmation"
        const val PAGE_VIEW_POPUP_DELETE_SECONDARY_CONFIRMATION = "pageView_popupDeleteSecondaryConfirmation"

        /**
         * CODE_10003 is the only CODE_ entry, and like the MODULE_ entries it is a digit string.
         */
        const val CODE_10003 = "10003"

        /**
         * For example, trackPageView("13001", PAGE_VIEW_CARD_LIST_PAGE, emptyMap()) calls
         * trackCategoryEvent("13001", "pageView_cardListPage", "pageview", emptyMap()); the info
         * map is handed over as given.
         */
        fun trackPageView(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.trackCategoryEvent(category, eventId, "pageview", info)
        }


        /**
         * This forwards the same way with click as the type, so a pageClick_ id sent through
         * trackPageView would be typed pageview, not click.
         */
        fun trackClick(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.trackCategoryEvent(category, eventId, "click", info)
        }


        /**
         * Exits, and any event that is neither a view nor a click, go out typed other.
         */
        fun trackOther(category: String, eventId: String, info: Map<String, String>) {
            AnalyticsReporter.trackCategoryEvent(category, eventId, "other", info)
        }

        // The view, click and exit forms the pages call under other names.
        fun trackView(category: String, eventId: String, info: Map<String, String>) = trackPageView(category, eventId, info)
        /**
         * reportView, reportPageView and trackView all reduce to trackPageView and give the type
         * pageview.
         */
        fun reportView(category: String, eventId: String, info: Map<String, String>) = trackPageView(category, eventId, info)
        fun reportPageView(category: String, eventId: String, info: Map<String, String>) = trackPageView(category, eventId, info)
        /**
         * reportClick and trackPageClick give the type click.
         */
        fun reportClick(category: String, eventId: String, info: Map<String, String>) = trackClick(category, eventId, info)
        fun trackPageClick(category: String, eventId: String, info: Map<String, String>) = trackClick(category, eventId, info)
        /**
         * All exit aliases give the type other.
         */
        fun trackExit(category: String, eventId: String, info: Map<String, String>) = trackOther(category, eventId, info)
        fun trackPageExit(category: String, eventId: String, info: Map<String, String>) = trackOther(category, eventId, info)
        fun reportExit(category: String, eventId: String, info: Map<String, String>) = trackOther(category, eventId, info)
        /**
         * reportEvent and report are not tied to exits but share the other type, so an event sent
         * through report looks the same to AnalyticsReporter as an exit.
         */
        fun reportEvent(category: String, eventId: String, info: Map<String, String>) = trackOther(category, eventId, info)
        fun report(category: String, eventId: String, info: Map<String, String>) = trackOther(category, eventId, info)
        /**
         * The log forms only rename their parameters: pageId becomes the category argument and
         * eventName the event id.
         */
        fun logPageView(pageId: String, eventName: String, extendData: Map<String, String>) = trackPageView(pageId, eventName, extendData)
        fun logPageClick(pageId: String, eventName: String, extendData: Map<String, String>) = trackClick(pageId, eventName, extendData)
        /**
         * logPageExit, like trackExit, sends the type other.
         */
        fun logPageExit(pageId: String, eventName: String, extendData: Map<String, String>) = trackOther(pageId, eventName, extendData)
    }
}
