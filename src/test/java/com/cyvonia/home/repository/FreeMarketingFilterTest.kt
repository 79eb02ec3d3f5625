package com.cyvonia.home.repository

import app.storage.SharedPrefsHelper
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The home feed's free-marketing topic, as HomeRepository.transferCardRspDto2Vo filters it.
@RunWith(RobolectricTestRunner::class)
class FreeMarketingFilterTest {

    private fun item(tradeId: String, side: String, rule: String?, cardType: String? = null) = CardItemVo(
        tradeId = tradeId,
        otherMap = buildMap<String, Any> {
            put("rule_side", side)
            rule?.let { put("display_rule", it) }
            cardType?.let { put("card_type", it) }
        }
    )

    private fun feed(vararg items: CardItemVo, max: String = "0"): MutableList<CardVo> = mutableListOf(
        CardVo(displayType = "CARD_PACK", otherMap = mapOf("type" to "COLLAPSING"), itemVoList = listOf(
            CardItemVo(otherMap = mapOf("card_data_250707" to BaseCardVo("ACCESS", "1", "door", 0, 0, "")))
        )),
        CardVo(displayType = "FREE_MARKETING", otherMap = mapOf("max_display_count" to max), itemVoList = items.toList()),
    )

    @Test
    fun closedOwnedAndUnknownClientItemsAreDroppedThenCapped() {
        SharedPrefsHelper.setValue("freeCardCloseBizIdSp", "closed")
        val shown1 = item("member", "SERVER", "CARD_NOT_EXIST", "MEMBERSHIP_CARD")
        val shown2 = item("plain", "SERVER", null)
        val list = feed(
            item("access", "SERVER", "CARD_NOT_EXIST", "ACCESS"), // already in the card pack
            item("closed", "SERVER", null),                        // closed by the user before
            item("client", "CLIENT", "SOMETHING_ELSE"),            // unknown client rule
            shown1, shown2,
            max = "1",
        )
        FreeMarketingFilter.filterFreeMarketingTopic(list)
        assertEquals(listOf(shown1), list[1].itemVoList)
        // The card types of the pack are remembered for CARD_NEVER_ADDED.
        assertEquals("ACCESS", SharedPrefsHelper.getValue("addedCardSp", ""))
    }

    @Test
    fun topicWithNothingLeftIsRemoved() {
        val list = feed(item("access", "SERVER", "CARD_NOT_EXIST", "ACCESS"))
        FreeMarketingFilter.filterFreeMarketingTopic(list)
        assertFalse(list.any { it.displayType == "FREE_MARKETING" })
    }
}
