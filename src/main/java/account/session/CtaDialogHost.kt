/*
 * Shows, queries and dismisses a dialog; showCtaDialog's isCardPack flag is false when omitted.
 */
package account.session

import android.content.Context

interface CtaDialogHost {
    fun showCtaDialog(context: Context, isCardPack: Boolean = false)

    fun isCtaShowing(): Boolean

    fun dismiss()

    companion object {
        const val CTA_RESULT_EVENT: String = "event_cta_result_0617"
    }
}
