package com.cyvonia.cardpack.ui

import apiserver.ApiServerHost
import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.cardpack.ui.fragment.GuideFragment
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A user with no cards opens the card pack: the server's card-pack topic still lists its guide
 * page, and the card pack shows it instead of loading on.
 */
@RunWith(RobolectricTestRunner::class)
class CardPackWithoutCardsTest {

    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardPackTopics(listOf(TopicRspDto(
            displayType = "CARD_PACK",
            otherMap = mapOf("type" to "TILING", "cardTypeShow" to "1"),
            itemData = listOf(ItemRspDto(title = "GUIDE", displayTitle = "GUIDE")),
        )))
    }

    @Test
    fun noCards_showsTheTopicsGuidePage() {
        val fragment = CardPackScreen.open()

        assertTrue(ApiServerHost.await { fragment.childFragmentManager.fragments.singleOrNull() is GuideFragment })
        assertFalse(fragment.binding.lsv.isShown)
    }
}
