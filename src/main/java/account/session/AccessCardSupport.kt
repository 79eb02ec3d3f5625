/*
 * Declares access card operations: an integer status per context, allowed domains, a support
 * check, and showing the card in a fragment or activity.
 */
package account.session

import android.app.Activity
import android.content.Context
import androidx.annotation.IntRange
import androidx.fragment.app.Fragment

interface AccessCardSupport {
    fun getAccessCardStatus(context: Context?): Int

    fun setAllowedDomains(domains: ArrayList<String>)

    /**
     * IntRange limits status to 0, 1 or 2 for lint checks only; nothing enforces it at run time.
     */
    fun setAccessCardStatus(context: Context?, @IntRange(from = 0, to = 2) status: Int)

    fun isSupported(): Boolean

    fun attachAccessCardFragment(fragment: Fragment)

    fun launchAccessCard(activity: Activity)

    companion object {
        const val ACCESS_CARD_MOCK_TAG: String = "mockSupportAccessCard_260225"
    }
}
