/*
 * Reports analytics for the user notice popup: one event for a page view and one for each button
 * click. Both events carry module type userNotice and a biz type. A click on agreeContinue also
 * flushes the reporter on a background executor.
 */
package ui.notice

import app.event.AnalyticsReporter
import com.cyvonia.basic.thread.ThreadExecutor

  class NoticeTracker {
     companion object {
      const val PAGE_VIEW_POPUP: String = "pageView_popupCTA"

      const val PAGE_CLICK_POPUP: String = "pageClick_popupCTA"

      const val KEY_MODULE_TYPE: String = "moduleType"

      const val KEY_BUTTON_TYPE: String = "buttonType"

      const val KEY_BIZ_TYPE: String = "bizType"
      const val VALUE_USER_AGREEMENT: String = "userAgreement"
      const val VALUE_PRIVACY_POLICY: String = "privacyPolicy"
      const val VALUE_AGREE_CONTINUE: String = "agreeContinue"
      const val CODE_FIVE: String = "5"

      const val CODE_ONE: String = "1"

          fun trackPopupClick(buttonType: String, bizType: String) {
              val params = mapOf(KEY_MODULE_TYPE to "userNotice", KEY_BUTTON_TYPE to buttonType, KEY_BIZ_TYPE to bizType)
              AnalyticsReporter.reportEvent(PAGE_CLICK_POPUP, "click", params)
              // The literal matches VALUE_AGREE_CONTINUE. Only this button triggers a flush, which
              // runs after the click event has been reported.
              if ("agreeContinue" == buttonType) {
                  // The flush runs through the shared ThreadExecutor, so it does not run on the
                  // caller's thread.
                  ThreadExecutor.Companion.getInstance().execute(Runnable { AnalyticsReporter.flush() })
              }
          }

      /**
       * Unlike a click, a page view never triggers a flush.
       */
      fun trackPageView(bizType: String) {
        val params = mapOf(KEY_MODULE_TYPE to "userNotice", KEY_BIZ_TYPE to bizType)
        AnalyticsReporter.reportEvent(PAGE_VIEW_POPUP, "pageview", params)
      }
  }

}
