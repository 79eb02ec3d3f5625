package com.cyvonia.cardpack.repository

import android.os.Looper
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.card.data.vo.CardVo
import com.oplus.accesscard.data.TestCardStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The card pack's list when the card server can't be reached (no server is set here): the saved
 * access cards come back as one tiling card-pack topic, one item per card, each item carrying its
 * card under the keys the card switcher reads.
 */
@RunWith(RobolectricTestRunner::class)
class CardPackRepositoryTest {

    @Test
    fun failedRequest_fallsBackToTheSavedCards() {
        TestCardStore.open(TestCardStore.card())

        var result: Resource<List<CardVo>>? = null
        CardPackRepository().getCardLiveData(true).observeForever { result = it }
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(result!!.isSuccess)
        val topic = result!!.data!!.single()
        assertEquals("CARD_PACK", topic.displayType)
        assertEquals("TILING", topic.otherMap?.get("type"))
        val item = topic.itemVoList!!.single()
        assertTrue(item.otherMap?.get("card_data_250707") is BaseCardVo)
        assertEquals((item.otherMap?.get("card_data_250707") as BaseCardVo).type, item.otherMap?.get("card_type_250707"))
    }
}
