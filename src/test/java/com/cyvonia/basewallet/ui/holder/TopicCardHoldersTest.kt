package com.cyvonia.basewallet.ui.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServerHost
import com.cyvonia.baseui.card.adapter.CardAdapter
import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.baseui.card.holder.CardPackServicesVH
import com.cyvonia.baseui.card.holder.GuideCardHolder
import com.cyvonia.baseui.card.holder.ListTextHolder
import com.cyvonia.baseui.card.holder.UserCompleteHolder
import com.cyvonia.baseui.card.holder.UserHolder
import com.cyvonia.home.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The topic cards of the home feed: the server's topics come in by display type, and the list
 * gives each its holder (login card, account completion, services, list text, guide, new-user
 * guide). (The e-money entry shows only on a device with NFC.)
 */
@RunWith(RobolectricTestRunner::class)
class TopicCardHoldersTest {

    private val holders = linkedMapOf(
        "MY_ACCOUNT" to UserHolder::class.java,
        "HEYTAP_INFO" to UserCompleteHolder::class.java,
        "SERVICE_CARD" to CardPackServicesVH::class.java,
        "LISTVIEW" to ListTextHolder::class.java,
        "USER_GUIDE" to GuideCardHolder::class.java,
        "NEW_USER_CARD_GUIDE" to NewUserGuideCardHolder::class.java,
    )

    @get:Rule
    val host = ApiServerHost { server ->
        server.setFrontTopics(holders.keys.map { type ->
            TopicRspDto(displayType = type, title = type, itemData = listOf(ItemRspDto(title = "$type-1", displayTitle = "$type-1")))
        })
    }

    @Test
    fun eachTopicIsShownByTheHolderOfItsType() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: RecyclerView? = null
        ApiServerHost.await {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            list = find(activity.window.decorView) { it is RecyclerView && it.adapter is CardAdapter } as RecyclerView?
            (list?.adapter as CardAdapter?)?.items?.map { it.displayType }?.containsAll(holders.keys) == true
        }
        val adapter = list!!.adapter as CardAdapter

        val shown = holders.keys.associateWith { type ->
            val pos = adapter.items.indexOfFirst { it.displayType == type }
            list!!.scrollToPosition(pos)
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            list!!.findViewHolderForAdapterPosition(pos)?.javaClass
        }

        assertEquals(holders, shown)
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i), match)?.let { return it } }
        return null
    }
}
