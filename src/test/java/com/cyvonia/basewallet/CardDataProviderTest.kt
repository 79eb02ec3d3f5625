package com.cyvonia.basewallet

import account.session.ServiceLocator
import com.cyvonia.api.basecard.data.BaseCardVo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The card-id provider as the app reaches it: ServiceLocator's SdkBridge service, which DRouter
 * binds to CardDataProvider. A card item carries its card under "card_data_250707".
 */
@RunWith(RobolectricTestRunner::class)
class CardDataProviderTest {

    @Test
    fun sdkBridge_givesTheIdOfTheItemsCard() {
        val card = BaseCardVo("MEMBER", "card-7", "Coffee club", 0, 0, "NORMAL")

        val id = ServiceLocator.getSdkBridgeService().getCardId(mapOf("card_data_250707" to card))

        assertEquals("card-7", id)
    }

    @Test
    fun getCardId_withoutACardUnderTheKeyIsNull() {
        val bridge = CardDataProvider()

        assertNull(bridge.getCardId(null))
        assertNull(bridge.getCardId(mapOf("card_type_250707" to "MEMBER")))
        assertNull(bridge.getCardId(mapOf("card_data_250707" to "card-7")))
    }
}
