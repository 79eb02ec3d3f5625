package com.cyvonia.home.ui.edit

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServerHost
import com.cyvonia.home.R
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.home.ui.detail.boarding.BoardingCardDetailFragment
import com.cyvonia.home.ui.edit.boarding.CustomEditCardFragment
import com.cyvonia.home.widget.CustomEditItem
import com.cyvonia.home.ui.detail.ticket.TicketCardDetailFragment
import com.cyvonia.home.ui.edit.ticket.TicketEditCardFragment
import com.cyvonia.home.ui.edit.ticket.TicketPreviewCardFragment
import com.cyvonia.home.ui.edit.ticket.TicketSuccessCardFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Editing an event ticket (/card/edit/custom): a new ticket is filled in, previewed, added on the
 * server and shown as added; a stored one, opened from its detail page's menu, is saved back.
 * A stored boarding pass is saved back from its detail page the same way (its own edit form).
 */
@RunWith(RobolectricTestRunner::class)
class CustomEditCardActivityTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun newTicket_isPreviewedThenAdded() {
        val page = pages.open("/card/edit/custom?typeName=PASSES&subTypeName=EVENT_TICKETS&safeLevel=&editMod=add",
            CustomEditCardActivity::class.java)
        val form = pages.shown<TicketEditCardFragment>(page)
        form.binding.eventName.setEditText("Concert")
        form.binding.eventDate.setLocalDate("20 Dec 2026")
        form.binding.eventTime.setLocalTime("08:00 PM")
        form.binding.opButton.performClick()

        pages.shown<TicketPreviewCardFragment>(page).binding.addButton.performClick()
        val success = pages.shown<TicketSuccessCardFragment>(page)
        assertEquals(host.server.cardIds(), listOf(success.viewModel.cardVo?.id))
    }

    @Test
    fun storedTicket_isSavedFromItsDetailPage() {
        val id = host.server.addCard("PASSES", "EVENT_TICKETS", CustomCardPages.ticketDetail("Concert"))
        val detailPage = pages.open("/card/detail/custom?typeName=PASSES&subTypeName=EVENT_TICKETS&cardId=$id",
            CustomCardDetailActivity::class.java)
        val detail = pages.shown<TicketCardDetailFragment>(detailPage)
        pages.waitFor { detail.getCardViewModel().cardVo }
        detail.toolbar!!.menu.performIdentifierAction(R.id.edit, 0)

        val page = pages.started(CustomEditCardActivity::class.java)
        val form = pages.shown<TicketEditCardFragment>(page)
        assertEquals("Concert", form.binding.eventName.getEditText())
        form.binding.eventName.setEditText("Opera")
        form.binding.opButton.performClick()
        pages.waitFor { page.isFinishing.takeIf { it } }
        assertTrue("/os-api/card/pack/update" in host.server.requests())
    }

    @Test
    fun storedBoardingPass_isSavedFromItsDetailPage() {
        val id = host.server.addCard("PASSES", "BOARDING_PASSES",
            JSONObject(CustomCardPages.BOARDING_PASS_DETAIL).put("departureDate", 1797796800000L).toString())
        val detailPage = pages.open("/card/detail/custom?typeName=PASSES&subTypeName=BOARDING_PASSES&cardId=$id",
            CustomCardDetailActivity::class.java)
        val detail = pages.shown<BoardingCardDetailFragment>(detailPage)
        pages.waitFor { detail.getCardViewModel().cardVo }
        detail.toolbar!!.menu.performIdentifierAction(R.id.edit, 0)

        val page = pages.started(CustomEditCardActivity::class.java)
        val form = pages.shown<CustomEditCardFragment>(page)
        val seat = pages.waitFor { page.findViewById<CustomEditItem>(R.id.seatNumber)?.takeIf { it.getEditText().isNotEmpty() } }
        assertEquals("012A", seat.getEditText())
        seat.setEditText("014C")
        form.binding.opButton.performClick()
        pages.waitFor { page.isFinishing.takeIf { it } }
        assertTrue("/os-api/card/pack/update" in host.server.requests())
    }
}
