package com.cyvonia.cardpack.ui

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.ScrollView
import apiserver.ApiServerHost
import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchLayout
import com.cyvonia.cardpack.observer.DefaultSwitchFragment
import com.cyvonia.cardpack.ui.fragment.GuideFragment
import com.cyvonia.cardpack.ui.fragment.NewUserGuideFragment
import com.cyvonia.cardpack.ui.fragment.OfflineAccessFragment
import com.cyvonia.cardpack.ui.fragment.PlaceHolderFragment
import com.cyvonia.cardpack.ui.fragment.UnSupportFragment
import com.didi.drouter.api.DRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The card-face pages of the card pack's switcher: the server's card-pack topic lists items by
 * title, after them come the user's cards. The NFC card service and the face router decline
 * items that carry no card of theirs, so each page is chosen by its title; a card no one takes
 * gets the default page. Opening the card pack again with a card's id (the page is single-top)
 * brings that card's page up.
 */
@RunWith(RobolectricTestRunner::class)
class CardPackFacesTest {

    private val titles = listOf("KEY", "GUIDE", "NEW_USER_CARD_GUIDE", "UN_SUPPORT", "_OFFLINE_ACCESS")

    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardPackTopics(listOf(TopicRspDto(
            displayType = "CARD_PACK",
            otherMap = mapOf("type" to "TILING"),
            itemData = titles.map { ItemRspDto(title = it, displayTitle = it) },
        )))
        server.addCard("PASSES", "EVENT_TICKETS", "{\"eventName\":\"Show\"}")
    }

    @Test
    fun eachItemGetsThePageOfItsTitle() {
        val fragment = CardPackScreen.open()
        val switcher = fragment.binding.csl
        ApiServerHost.await { switcher.adapter?.getItemCount() == titles.size + 1 }

        val pages = (0..titles.size).map { pos ->
            listFaces(switcher).getChildAt(pos).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            fragment.childFragmentManager.fragments.single()::class.java
        }

        assertEquals(listOf(PlaceHolderFragment::class.java, GuideFragment::class.java, NewUserGuideFragment::class.java,
            UnSupportFragment::class.java, OfflineAccessFragment::class.java, DefaultSwitchFragment::class.java), pages)
    }

    @Test
    fun reentryWithACardId_showsThatCardsPage() {
        val fragment = CardPackScreen.open()
        val switcher = fragment.binding.csl
        ApiServerHost.await { switcher.adapter?.getItemCount() == titles.size + 1 }
        assertTrue(fragment.childFragmentManager.fragments.single() is PlaceHolderFragment)

        val app = RuntimeEnvironment.getApplication()
        DRouter.build("/cardPack/main").putExtra("cardId", host.server.cardIds().single()).start(app)
        ReflectionHelpers.callInstanceMethod<Unit>(fragment.requireActivity(), "onNewIntent",
            ClassParameter.from(Intent::class.java, shadowOf(app).nextStartedActivity))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(titles.size, switcher.currentPosition)
        assertTrue(fragment.childFragmentManager.fragments.single() is DefaultSwitchFragment)
    }

    /** The other cards peek above the shown card's page; they leave the page its room on the screen. */
    @Test
    fun otherCardsPeek_theShownPageKeepsItsRoom() {
        val fragment = CardPackScreen.open()
        val switcher = fragment.binding.csl
        ApiServerHost.await { switcher.adapter?.getItemCount() == titles.size + 1 }
        shadowOf(Looper.getMainLooper()).idle()

        val page = fragment.childFragmentManager.fragments.single().requireView()
        assertTrue(page.isShown && page.height >= switcher.height / 2)
    }

    /** The switcher's list-mode faces, one a card, in the adapter's order. */
    private fun listFaces(switcher: CardSwitchLayout) =
        (0 until switcher.childCount).map { switcher.getChildAt(it) }.filterIsInstance<ScrollView>().single().getChildAt(0) as ViewGroup
}
