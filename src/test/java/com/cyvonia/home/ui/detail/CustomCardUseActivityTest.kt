package com.cyvonia.home.ui.detail

import apiserver.ApiServerHost
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.detail.boarding.BoardingCardUseFragment
import com.cyvonia.nfccard.texts
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Using a stored boarding pass (/card/use/custom): the page shows the pass with its flight. */
@RunWith(RobolectricTestRunner::class)
class CustomCardUseActivityTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun storedBoardingPass_isShown() {
        val id = host.server.addCard("PASSES", "BOARDING_PASSES", CustomCardPages.BOARDING_PASS_DETAIL)
        val page = pages.open("/card/use/custom?typeName=PASSES&subTypeName=BOARDING_PASSES&cardId=$id",
            CustomCardUseActivity::class.java)
        val fragment = pages.shown<BoardingCardUseFragment>(page)
        pages.waitFor { texts(fragment.binding.cardView).takeIf { shown -> shown.any { "0123" in it } } }
        assertTrue(fragment.binding.root.isShown)
    }
}
