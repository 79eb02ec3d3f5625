package com.cyvonia.basewallet.ui.cardView

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import apiserver.ApiServerHost
import app.event.QrCodeGenerator
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.basewallet.R
import com.cyvonia.baseui.widget.ScalingFrameLayout
import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchFaceView
import com.cyvonia.cardpack.ui.CardPackScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A card face with a code, as the card pack shows the user's boarding pass: the face router's
 * page binds the card to its BoardingPassCardView, which draws the pass's code through
 * QrCodeGenerator; the drawn code reads back to the pass's content. A member card gets its face in the
 * switcher's list too (the face layout is the MemberCardView the face router binds).
 */
@RunWith(RobolectricTestRunner::class)
class CardFaceCodeTest {

    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardPackTopics(listOf(TopicRspDto(displayType = "CARD_PACK", otherMap = mapOf("type" to "TILING"))))
        server.addCard("PASSES", "BOARDING_PASSES", "{\"flightNumber\":\"CY123\",\"content\":\"BOARD-0042\",\"contentType\":\"256\"}")
    }

    @Test
    fun boardingPassInTheCardPack_drawsItsCode() {
        val activity = CardPackScreen.open().requireActivity()

        var code: BitmapDrawable? = null
        ApiServerHost.await {
            val face = find(activity.window.decorView) { it is BoardingPassCardView && it.isShown }
            code = face?.findViewById<ImageView>(R.id.contentCode)?.drawable as? BitmapDrawable
            code != null
        }

        assertEquals("BOARD-0042", QrCodeGenerator.decodeBitmap(code!!.bitmap)?.barcodeText)
    }

    @Test
    fun memberCardInTheCardPack_hasItsFaceInTheSwitcher() {
        host.server.addCard("PASSES", "MEMBERSHIP_CARD", "{\"cardName\":\"Corner Store\",\"cardNumber\":\"62104471\"}")
        val activity = CardPackScreen.open().requireActivity()

        assertTrue(ApiServerHost.await {
            find(activity.window.decorView) {
                it is CardSwitchFaceView && it.findViewById<TextView>(R.id.cardName)?.text?.toString() == "Corner Store"
            } != null
        })
    }

    /** On the 320 dp screen a face is narrower than its design: it is drawn at its card's full height, not cut short. */
    @Test
    fun faceNarrowerThanItsDesign_fillsItsCard() {
        host.server.addCard("PASSES", "MEMBERSHIP_CARD", "{\"cardName\":\"Corner Store\"}")
        val activity = CardPackScreen.open().requireActivity()

        // The other card's face, in the strip above the shown card's page; its content is added a frame late.
        var scaled: View? = null
        ApiServerHost.await {
            scaled = (find(activity.window.decorView) { it is CardSwitchFaceView } as? ViewGroup)?.getChildAt(0)
                ?.let { (it as ViewGroup).getChildAt(0) as? ScalingFrameLayout }?.takeIf { it.childCount > 0 && !it.isLayoutRequested }
            scaled != null
        }
        val face = scaled!!.parent.parent as View
        assertTrue("${scaled!!.height} of ${face.height}", scaled!!.height >= face.height - 1)
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i), match)?.let { return it } }
        return null
    }
}
