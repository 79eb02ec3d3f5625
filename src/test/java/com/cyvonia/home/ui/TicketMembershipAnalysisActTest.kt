package com.cyvonia.home.ui

import com.cyvonia.home.ui.edit.CustomEditCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ticket scan page (/analysis/ticketMembership): its manual-entry link leaves the scan for the
 * ticket edit page in add mode.
 */
@RunWith(RobolectricTestRunner::class)
class TicketMembershipAnalysisActTest {
    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun manualEntry_opensTheTicketEditPage() {
        val page = pages.open("/analysis/ticketMembership?reqLogin=true&typeName=PASSES&subTypeName=EVENT_TICKETS&safeLevel=",
            TicketMembershipAnalysisAct::class.java)
        val manual = page.findViewById<android.view.View>(com.cyvonia.home.R.id.btManualInput)
        assertTrue(manual.isShown)
        manual.performClick()

        val edit = pages.next(CustomEditCardActivity::class.java)
        assertEquals("EVENT_TICKETS", edit.getStringExtra("subTypeName"))
        assertEquals("add", edit.getStringExtra("editMod"))
        assertTrue(page.isFinishing)
    }
}
