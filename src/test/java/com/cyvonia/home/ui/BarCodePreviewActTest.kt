package com.cyvonia.home.ui

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import apiserver.ApiServerHost
import app.event.QrCodeGenerator
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.cardpack.ui.CardPackScreen
import com.cyvonia.home.R
import com.cyvonia.home.ui.detail.member.MemberCardPackFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BarCodePreviewActTest {

    /** A saved membership card with a CODE_128 code, on the card pack. */
    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardPackTopics(listOf(TopicRspDto(displayType = "CARD_PACK", otherMap = hashMapOf("type" to "TILING", "hasRealCard" to true))))
        server.addCard("CARD", "MEMBERSHIP_CARD", "{\"cardName\":\"Gym\",\"content\":\"4006381333931\",\"contentType\":\"1\"}")
    }

    @Test
    fun tappedCodeShowsLargeWithBrightnessUp() {
        val app = RuntimeEnvironment.getApplication()
        val pack = CardPackScreen.open()
        var code: ImageView? = null
        ApiServerHost.await {
            val face = pack.childFragmentManager.fragments.filterIsInstance<MemberCardPackFragment>().firstOrNull { it.isResumed }
            code = face?.cardView?.findViewById<ImageView>(com.cyvonia.basewallet.R.id.contentCode)?.takeIf { it.drawable != null && it.isShown }
            code != null
        }
        ShadowLooper.idleMainLooper(1_100, TimeUnit.MILLISECONDS) // the click guard's first interval
        // The card pack's member card opens the preview at full brightness (MemberCardPackFragment.showBarCodePreview).
        generateSequence { shadowOf(app).nextStartedActivity }.toList()
        (code!!.parent as View).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BarCodePreviewAct::class.java.name, opened?.component?.className)
        val preview = Robolectric.buildActivity(BarCodePreviewAct::class.java, opened).setup()
        val page = preview.get()

        assertEquals(1.0f, page.window.attributes.screenBrightness)
        assertEquals("4006381333931", page.findViewById<TextView>(R.id.cardNumber).text.toString())
        val large = (page.findViewById<ImageView>(R.id.barCodeImage).drawable as BitmapDrawable).bitmap
        assertTrue(large.width >= page.resources.displayMetrics.density * 280 - 1)
        assertEquals("4006381333931", QrCodeGenerator.decodeBitmap(large)?.barcodeText)

        preview.pause().stop().destroy()
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, page.window.attributes.screenBrightness)
    }
}
