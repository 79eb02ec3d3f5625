package com.cyvonia.home.ui.add

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServerHost
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.manage.HistoryCardActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The card limit on adding a boarding pass (/card/add/custom, BOARDING_PASSES): with the limit
 * reached the scan does not open; the dialog leads to the archived passes to delete one.
 */
@RunWith(RobolectricTestRunner::class)
class AddBoardingFragmentTest {
    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardTypes(emptyList(), 1)
        server.addCard("PASSES", "BOARDING_PASSES", CustomCardPages.BOARDING_PASS_DETAIL)
    }

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun limitReached_leadsToTheArchivedPasses() {
        val page = pages.open("/card/add/custom?reqLogin=true&typeName=PASSES&subTypeName=BOARDING_PASSES&safeLevel=",
            AddCustomCardActivity::class.java)
        val list: RecyclerView = pages.shown<AddBoardingFragment>(page).binding.rv
        pages.waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()

        val dialog = pages.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pages.next(HistoryCardActivity::class.java)
    }
}
