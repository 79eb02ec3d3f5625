package com.cyvonia.home.ui.detail

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import apiserver.ApiServerHost
import com.cyvonia.home.ui.CustomCardAssociatedPicPreviewAct
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.detail.boarding.BoardingCardUseFragment
import com.cyvonia.home.ui.detail.member.MemberCardUseFragment
import com.cyvonia.nfccard.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Using a stored custom card (/card/use/custom): the page shows a boarding pass with its flight (a tap on its code
 * picture opens the preview page, which shows that code), a member card with its number.
 */
@RunWith(RobolectricTestRunner::class)
class CustomCardUseActivityTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun storedBoardingPass_isShown_andItsCodePictureOpensThePreview() {
        val id = host.server.addCard("PASSES", "BOARDING_PASSES", CustomCardPages.BOARDING_PASS_DETAIL)
        val page = pages.open("/card/use/custom?typeName=PASSES&subTypeName=BOARDING_PASSES&cardId=$id",
            CustomCardUseActivity::class.java)
        val fragment = pages.shown<BoardingCardUseFragment>(page)
        pages.waitFor { texts(fragment.binding.cardView).takeIf { shown -> shown.any { "0123" in it } } }
        assertTrue(fragment.binding.root.isShown)

        val code = pages.waitFor {
            fragment.binding.cardView.findViewById<ImageView>(com.cyvonia.basewallet.R.id.contentCode)
                ?.takeIf { it.drawable != null }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100)) // the click guard's first interval
        (code.parent as View).performClick()

        val preview = pages.started(CustomCardAssociatedPicPreviewAct::class.java)
        assertEquals(CustomCardPages.BOARDING_PASS, preview.intent.getStringExtra(CustomCardAssociatedPicPreviewAct.KEY_CONTENT))
        assertEquals(2048, preview.intent.getIntExtra(CustomCardAssociatedPicPreviewAct.KEY_CONTENT_TYPE, 0))
        assertNotNull((preview.binding.ivBoardingCard.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun storedMemberCard_isShown() {
        val id = host.server.addCard("PASSES", "MEMBERSHIP_CARD",
            "{\"cardName\":\"Corner Store\",\"cardNumber\":\"62104471\",\"content\":\"MEMBER-2208\",\"contentType\":\"1\"}")
        val page = pages.open("/card/use/custom?typeName=PASSES&subTypeName=MEMBERSHIP_CARD&cardId=$id",
            CustomCardUseActivity::class.java)
        val fragment = pages.shown<MemberCardUseFragment>(page)
        pages.waitFor { texts(fragment.binding.cardView).takeIf { shown -> shown.any { "Corner Store" in it } } }
    }
}
