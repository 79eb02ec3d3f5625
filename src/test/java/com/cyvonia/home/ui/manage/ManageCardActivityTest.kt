package com.cyvonia.home.ui.manage

import androidx.recyclerview.widget.ItemTouchHelper
import apiserver.ApiServerHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ManageCardActivityTest {

    /** The user's two cards, on the server. */
    @get:Rule
    val host = ApiServerHost { server ->
        server.addCard("PASSES", "EVENT_TICKETS", "{\"cardName\":\"A\"}")
        server.addCard("PASSES", "EVENT_TICKETS", "{\"cardName\":\"B\"}")
    }

    /** The manage page once its list shows both cards (frames advance, so the list lays out). */
    private fun openManage(): ManageCardFragment {
        val activity = Robolectric.buildActivity(ManageCardActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ManageCardFragment>().single()
        ApiServerHost.await {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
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
}
