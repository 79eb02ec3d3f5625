package com.cyvonia.basewallet.ui.cardView

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import apiserver.ApiServerHost
import app.event.QrCodeGenerator
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.basewallet.R
import com.cyvonia.cardpack.ui.CardPackScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A card face with a code, as the card pack shows the user's boarding pass: the face router's
 * page binds the card to its BoardingPassCardView, which draws the pass's code through
 * QrCodeGenerator; the drawn code reads back to the pass's content.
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

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i), match)?.let { return it } }
        return null
    }
}
