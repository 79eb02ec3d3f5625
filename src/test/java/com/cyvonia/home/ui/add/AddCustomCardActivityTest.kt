package com.cyvonia.home.ui.add

import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServerHost
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Adding a membership card by hand, as the add-card page opens it (/card/add/custom): the server
 * allows one more card, and the manual entry opens the member edit page in add mode.
 */
@RunWith(RobolectricTestRunner::class)
class AddCustomCardActivityTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun manualEntry_opensTheMemberEditPage() {
        val page = pages.open("/card/add/custom?reqLogin=true&typeName=PASSES&subTypeName=MEMBERSHIP_CARD&safeLevel=",
            AddCustomCardActivity::class.java)
        val list: RecyclerView = pages.shown<AddMemberFragment>(page).binding.rv
        pages.waitFor { list.findViewHolderForAdapterPosition(2) }.itemView.performClick()

        val edit = pages.next(CustomEditCardActivity::class.java)
        assertEquals("MEMBERSHIP_CARD", edit.getStringExtra("subTypeName"))
        assertEquals("add", edit.getStringExtra("editMod"))
        assertTrue("/os-api/card/pack/check" in host.server.requests())
    }
}
