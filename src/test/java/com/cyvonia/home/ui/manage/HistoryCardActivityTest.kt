package com.cyvonia.home.ui.manage

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServerHost
import com.cyvonia.home.R
import com.cyvonia.home.adapter.HistoryCardAdapter
import com.cyvonia.home.data.vo.HistoryCardVo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HistoryCardActivityTest {

    /** Two archived boarding passes and one current one, on the server. */
    @get:Rule
    val host = ApiServerHost { server ->
        for (airline in listOf("Air One", "Air Two")) {
            val id = server.addCard("PASSES", "BOARDING_PASSES", "{\"airlineNameShow\":\"$airline\",\"departureDate\":1765800000000}")
            server.setCardStatus(id, "EXPIRED")
        }
        server.addCard("PASSES", "BOARDING_PASSES", "{\"airlineNameShow\":\"Air Now\",\"departureDate\":1765800000000}")
    }

    private fun airlines(view: View): List<String> = when {
        view is TextView && view.id == R.id.tvAirlines -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { airlines(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun archivedBoardingPassesAreListed() {
        // As the manage page's archived entry opens it.
        val page = Robolectric.buildActivity(HistoryCardActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvCards)
        ApiServerHost.await {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            airlines(list).size == 2
        }
        assertEquals(listOf("Air One", "Air Two"), airlines(list))
    }

    /** A page holds 14 passes (CardViewmodel.loadExpiredCards): pulling up at its end fetches page 2, added below page 1. */
    @Test
    fun loadMore_appendsTheNextPage() {
        for (n in 3..15) {
            host.server.setCardStatus(host.server.addCard("PASSES", "BOARDING_PASSES",
                "{\"airlineNameShow\":\"Air $n\",\"departureDate\":1765800000000}"), "EXPIRED")
        }
        val page = Robolectric.buildActivity(HistoryCardActivity::class.java).setup().get()
        val adapter = page.findViewById<RecyclerView>(R.id.rvCards).adapter as HistoryCardAdapter
        fun passes() = adapter.items.filter { it.viewType == HistoryCardVo.VIEW_TYPE_CONTENT }.map { it.airlines }
        ApiServerHost.await { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); passes().size == 14 }

        page.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadMore()
        ApiServerHost.await { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); passes().size == 15 }
        assertEquals(listOf("Air One", "Air Two") + (3..15).map { "Air $it" }, passes())
        assertEquals(1, adapter.items.count { it.viewType == HistoryCardVo.VIEW_TYPE_TOP })
    }
}
