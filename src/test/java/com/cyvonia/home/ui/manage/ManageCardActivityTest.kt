package com.cyvonia.home.ui.manage

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import apiserver.ApiServerHost
import app.cardpool.CardViewPool
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.data.GoPayCardVo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ManageCardActivityTest {

    private val serverIds = mutableListOf<String>()

    /** The user's two cards, on the server. */
    @get:Rule
    val host = ApiServerHost { server ->
        serverIds += server.addCard("PASSES", "EVENT_TICKETS", "{\"cardName\":\"A\"}")
        serverIds += server.addCard("PASSES", "EVENT_TICKETS", "{\"cardName\":\"B\"}")
    }

    /**
     * The manage page once its list shows both cards (frames advance, so the list lays out): the
     * server's, not the stored cards an earlier test left, which the page shows first.
     */
    private fun openManage(): ManageCardFragment {
        val activity = Robolectric.buildActivity(ManageCardActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ManageCardFragment>().single()
        ApiServerHost.await {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            page.adapter.cards.map { it.id }.toSet() == serverIds.toSet() &&
                page.binding.recyclerView.findViewHolderForAdapterPosition(1) != null
        }
        return page
    }

    @Test
    fun draggedOrderIsSavedAndShownNextTime() {
        val page = openManage()
        val before = page.adapter.cards.map { it.id }
        val list = page.binding.recyclerView
        // What ItemTouchHelper does when the dragged first card passes over the second.
        val drag = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(drag) as ItemTouchHelper.Callback
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        assertEquals(before.reversed(), page.adapter.cards.map { it.id })

        val reopened = openManage()
        ApiServerHost.await { reopened.adapter.cards.map { it.id } == before.reversed() }
        assertEquals(before.reversed(), reopened.adapter.cards.map { it.id })
    }

    /** A pay card the list showed as invalid, valid again: its face no longer shows the invalid label. */
    @Test
    fun aPayCardValidAgainShowsNoInvalidLabel() {
        val page = openManage()
        CardViewPool.instance().clear()
        fun goPay(valid: Boolean) = GoPayCardVo(
            "GOPAY", "9", "GoPay", CommonCardConvertor.getCardBgResId("GOPAY"), CommonCardConvertor.getCardIconResId("GOPAY"),
            if (valid) "ON" else "OFF", "Account frozen", valid, "", "GOPAY", "", "", "", false, "", false, emptyList(), "", "", "", ""
        )
        val list = page.binding.recyclerView
        fun shownLabel(): Boolean? {
            ApiServerHost.await {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
                list.findViewHolderForAdapterPosition(0) != null
            }
            return list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tvInvalidMsg)?.isShown
        }

        page.viewModel.cardModels.value = listOf(goPay(false))
        assertTrue(shownLabel() == true)
        page.viewModel.cardModels.value = listOf(goPay(true))
        assertFalse(shownLabel()!!)
    }
}
