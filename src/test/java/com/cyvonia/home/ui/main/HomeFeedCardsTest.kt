package com.cyvonia.home.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServerHost
import app.event.ComponentRouter
import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.home.R
import com.cyvonia.home.ui.add.AddCardActivity
import com.cyvonia.home.ui.detail.CustomCardUseActivity
import com.cyvonia.home.ui.manage.ManageCardActivity
import com.cyvonia.home.ui.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The feed's card pack and free-marketing cards, as the server and the user's cards fill them. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedCardsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val offer = ComponentRouter.getSchemeUrl(app) + "/profile/page"

    @get:Rule
    val host = ApiServerHost { server ->
        server.setFrontTopics(listOf(
            TopicRspDto(displayType = "CARD_PACK", displayTitle = "My cards",
                otherMap = hashMapOf("type" to "COLLAPSING", "cardTypeShow" to "1")),
            TopicRspDto(displayType = "FREE_MARKETING", itemData = listOf(
                ItemRspDto(displayDesc = "Open your profile", linkUrl = offer, tradeId = "t1",
                    otherMap = hashMapOf("button_text" to "Go", "rule_side" to "SERVER"))))))
    }

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /** The feed once the server's card list has been asked for and [shown] holds. */
    private fun openFeed(shown: (View) -> Boolean): View {
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        ApiServerHost.await {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            "/os-api/card/pack/query-card-detail" in host.server.requests() && shown(root)
        }
        return root
    }

    private fun cardShown(root: View) = find(root) { it.id == R.id.flContainer && (it as ViewGroup).childCount > 0 }

    /** The pages started since the last call. */
    private fun started(): List<String?> = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    @Test
    fun cardPackOpensTheTappedCardAndTheManagePage() {
        host.server.addCard("PASSES", "EVENT_TICKETS", "{\"cardName\":\"A\"}")
        val feed = openFeed { cardShown(it) != null }
        started()
        cardShown(feed)!!.performClick()
        assertEquals(listOf(CustomCardUseActivity::class.java.name), started())

        find(feed) { it.id == R.id.button }!!.performClick()
        assertEquals(listOf(ManageCardActivity::class.java.name), started())
    }

    @Test
    fun emptyCardPackOpensAddCard() {
        val feed = openFeed { find(it) { v -> v.id == R.id.emptyPic && v.isShown } != null && cardShown(it) == null }
        started()
        find(feed) { it.id == R.id.emptyPic }!!.performClick()
        assertEquals(listOf(AddCardActivity::class.java.name), started())
    }

    @Test
    fun freeMarketingCardOpensItsLink() {
        val feed = openFeed { find(it) { v -> v is TextView && v.text.toString() == "Open your profile" } != null }
        var item = find(feed) { it is TextView && it.text.toString() == "Open your profile" }
        while (item != null && !item.hasOnClickListeners()) item = item.parent as? View
        assertNotNull(item)
        started()
        item!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(ProfileActivity::class.java.name), started())
    }
}
