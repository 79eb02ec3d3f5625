package com.cyvonia.home.ui

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import apiserver.ApiServerHost
import com.cyvonia.home.ui.detail.CustomCardUseActivity
import com.cyvonia.home.ui.detail.boarding.BoardingCardUseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A tap on a stored boarding pass's code picture (/card/use/custom) opens the preview page, which shows that code. */
@RunWith(RobolectricTestRunner::class)
class CustomCardAssociatedPicPreviewActTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun codePictureTap_opensPreviewWithTheCode() {
        val id = host.server.addCard("PASSES", "BOARDING_PASSES", CustomCardPages.BOARDING_PASS_DETAIL)
        val page = pages.open("/card/use/custom?typeName=PASSES&subTypeName=BOARDING_PASSES&cardId=$id",
            CustomCardUseActivity::class.java)
        val fragment = pages.shown<BoardingCardUseFragment>(page)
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
}
