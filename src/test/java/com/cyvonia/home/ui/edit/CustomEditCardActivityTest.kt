package com.cyvonia.home.ui.edit

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServerHost
import com.cyvonia.home.R
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.home.ui.detail.boarding.BoardingCardDetailFragment
import com.cyvonia.basewallet.data.dto.BoardingPassDto
import com.cyvonia.home.ui.edit.boarding.CustomEditCardFragment
import com.cyvonia.home.ui.edit.boarding.CustomPreviewCardFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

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

    /** A new boarding pass's departure is picked in the field's dialog (date, then time) and is the one previewed. */
    @Test
    fun newBoardingPass_keepsThePickedDeparture() {
        val page = pages.open("/card/edit/custom?typeName=PASSES&subTypeName=BOARDING_PASSES&safeLevel=&editMod=add",
            CustomEditCardActivity::class.java)
        val form = pages.shown<CustomEditCardFragment>(page)
        val departure = pages.waitFor { page.findViewById<CustomEditItem>(R.id.departureDateTime) }
        mapOf(R.id.flightNumber to "AA0123", R.id.departurePoint to "JFK", R.id.destination to "LAX",
            R.id.passengerName to "DOE/JOHN").forEach { (id, text) -> page.findViewById<CustomEditItem>(id).setEditText(text) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100)) // the click guard's first interval
        departure.getChildAt(0).performClick()
        pages.idle() // the picker's buttons get their handlers once it shows
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        repeat(2) { picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        form.binding.opButton.performClick()

        val preview = pages.shown<CustomPreviewCardFragment>(page)
        assertTrue(departure.getDateMillis() > 0)
        assertEquals(departure.getDateMillis(), (preview.viewModel.cachedDetail as BoardingPassDto).departureDate)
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
