package com.cyvonia.nfccard.viewmodel

import android.os.Looper
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.emoney.BcaCardStandIn
import com.cyvonia.nfccard.emoney.FakeCardIsoDep
import com.cyvonia.nfccard.emoney.TestCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The e-money read: the tag's IsoDep, the card library's three calls, and the parsed result. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FakeCardIsoDep::class])
class EMoneyViewModelTest {

    private fun read(viewModel: EMoneyViewModel = EMoneyViewModel(), isoDep: Boolean = true): Int? {
        viewModel.resolveIntent(TestCards.tagIntent(TestCards.tag(isoDep)))
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.status.value
    }

    @Test
    fun readsNumberBalanceAndHistoryNewestFirst() {
        val older = TestCards.record("14", 50_000, "250301080000")
        val newer = TestCards.record("04", 15_000, "250302123000")
        TestCards.holdCard(balance = 135_000, records = listOf(older, newer))
        val viewModel = EMoneyViewModel()

        assertEquals(EMoneyViewModel.STATUS_SUCCESS, read(viewModel))
        val card = viewModel.result!!
        assertEquals(TestCards.NUMBER, card.cardNumber)
        assertEquals(135_000, card.balance)
        assertEquals(listOf("04", "14"), card.mutations.map { it.type })
        val payment = card.mutations[0]
        assertEquals(15_000L, payment.amount)
        assertFalse(payment.isNotPayment)
        assertEquals(R.string.e_money_home_detail_pay, payment.typeLabelRes)
        assertTrue(card.mutations[1].isNotPayment)
        assertEquals("0000|2|$older;$newer", viewModel.mutationRaw)
    }

    @Test
    fun tagWithoutIsoDepIsRejected() {
        TestCards.holdCard()
        assertEquals(EMoneyViewModel.STATUS_NO_ISODEP, read(isoDep = false))
    }

    @Test
    fun unreadableHistoryOrBalanceMakesTheDataInvalid() {
        TestCards.holdCard()
        FakeCardIsoDep.REPLIES[BcaCardStandIn.readRecordApdu(1)] = "6F00"
        assertEquals(EMoneyViewModel.STATUS_INVALID_DATA, read())

        TestCards.holdCard()
        FakeCardIsoDep.REPLIES.remove(BcaCardStandIn.READ_BALANCE_APDU)
        assertEquals(EMoneyViewModel.STATUS_INVALID_DATA, read())
    }

    @Test
    fun shortOrEmptyRecordsAreDroppedAndUnknownTypesCountAsIncome() {
        val unknown = TestCards.record("99", 700, "250101000000")
        val card = EMoneyViewModel().buildResult("1", 1, "0000|3|0000000000;12345;$unknown")
        assertEquals(1, card.mutations.size)
        assertEquals(-1, card.mutations[0].typeLabelRes)
        assertTrue(card.mutations[0].isNotPayment)
        assertTrue(EMoneyViewModel().buildResult("1", 1, "0001|1|$unknown").mutations.isEmpty())
    }
}
