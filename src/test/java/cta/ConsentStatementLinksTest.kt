package cta

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import apiserver.ApiServerHost
import com.cyvonia.cardpack.ui.CardPackActivity
import com.cyvonia.cta.R
import com.didi.drouter.api.DRouter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The consent statement the card pack shows before consent: its "user agreement" word opens the
 * terms page and its "privacy policy" word the privacy page.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentStatementLinksTest {
    @get:Rule
    val host = ApiServerHost()

    @Test
    fun statementWords_openTheirOwnAgreementPages() {
        val app = RuntimeEnvironment.getApplication()
        DRouter.build("/cardPack/main").start(app)
        Robolectric.buildActivity(CardPackActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val words = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.agreement)
        val text = words.text as Spanned

        fun tap(word: String): String {
            val start = text.indexOf(word)
            text.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(words)
            shadowOf(Looper.getMainLooper()).idle()
            val opened = shadowOf(app).nextStartedActivity
            return opened.getStringExtra("url")!!
        }

        val server = host.server.baseUrl()
        assertEquals(server + "wallet/agreement/terms_conditions/", tap(app.getString(R.string.cta_user_agreement)))
        assertEquals(server + "wallet/agreement/privacy_policy/", tap(app.getString(R.string.cta_privacy_policy)))
    }
}
