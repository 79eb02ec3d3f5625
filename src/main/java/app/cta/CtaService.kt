/*
 * Routes requests for the CTA dialog through the CtaDialogHost service that DRouter registers.
 * showCtaDialog chooses between two CtaDlgHelper dialogs. dismiss writes a passed flag to shared
 * preferences, and isCtaShowing reads that same flag back.
 */
package app.cta

import account.session.CtaDialogHost
import android.content.Context
import android.util.Log
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.AppContextProvider as ContextHolder
import app.util6.Logger
import com.didi.drouter.annotation.Service
import cta.CtaDlgHelper

@Service(function = [CtaDialogHost::class])
class CtaService : CtaDialogHost {

    override fun showCtaDialog(context: Context, isCardPack: Boolean) {
        Logger.info(TAG, "showCtaDialog")
        if (isCardPack) {
            CtaDlgHelper.showCardPackCtaDialog(context)
        } else {
            CtaDlgHelper.showCtaDialog(context)
        }
    }

    override fun dismiss() {
        Logger.info(TAG, "setCtaPassed")
        AppUtils.setDebuggable(true)
        SharedPrefsHelper.putBoolean(ContextHolder.getContext(), "cta_is_passed_0617", true)
    }

    override fun isCtaShowing(): Boolean {
        // The stored flag is returned as is, so the result follows whatever was last written under
        // this key.
        val ctaResult =
            SharedPrefsHelper.getBoolean(ContextHolder.getContext(), "cta_is_passed_0617")
        Log.i(TAG, "ctaResult " + ctaResult)
        return ctaResult
    }

    companion object {
        const val TAG = "CtaService"
    }
}
