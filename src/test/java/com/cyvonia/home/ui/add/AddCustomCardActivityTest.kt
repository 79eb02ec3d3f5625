package com.cyvonia.home.ui.add

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServerHost
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.R
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import com.cyvonia.home.ui.edit.member.MemberEditCardFragment
import com.cyvonia.home.ui.edit.member.MemberSuccessCardFragment
import com.cyvonia.home.widget.CustomEditItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Adding a membership card by hand, as the add-card page opens it (/card/add/custom): the server
 * allows one more card, the manual entry opens the member form in add mode, and the filled-in card
 * is added on the server and shown as added.
 */
@RunWith(RobolectricTestRunner::class)
class AddCustomCardActivityTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun manualEntry_memberCardIsFilledInAndAdded() {
        val page = pages.open("/card/add/custom?reqLogin=true&typeName=PASSES&subTypeName=MEMBERSHIP_CARD&safeLevel=",
            AddCustomCardActivity::class.java)
        val list: RecyclerView = pages.shown<AddMemberFragment>(page).binding.rv
        pages.waitFor { list.findViewHolderForAdapterPosition(2) }.itemView.performClick()

        val edit = pages.started(CustomEditCardActivity::class.java)
        assertEquals("add", edit.intent.getStringExtra("editMod"))
        pages.shown<MemberEditCardFragment>(edit)
        pages.waitFor { edit.findViewById<CustomEditItem>(R.id.cardName2) }.setEditText("Corner Store")
        edit.findViewById<CustomEditItem>(R.id.cardNumber2).setEditText("62104471")
        assertTrue("/os-api/card/pack/check" in host.server.requests())

        edit.findViewById<View>(R.id.opButton).performClick()
        val success = pages.shown<MemberSuccessCardFragment>(edit)
        assertEquals(host.server.cardIds(), listOf(pages.waitFor { success.viewModel.cardVo?.id }))
    }
}
