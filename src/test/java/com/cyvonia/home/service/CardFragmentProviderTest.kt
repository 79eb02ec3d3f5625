package com.cyvonia.home.service

import android.os.Looper
import apiserver.ApiServerHost
import app.storage.SharedPrefsHelper
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.cardpack.ui.CardPackActivity
import com.cyvonia.cardpack.ui.CardPackFragment
import com.cyvonia.home.R
import com.didi.drouter.api.DRouter
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The card pack draws a saved membership card through the face service home registers (CardFragmentProvider). */
@RunWith(RobolectricTestRunner::class)
class CardFragmentProviderTest {

    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardPackTopics(listOf(TopicRspDto(displayType = "CARD_PACK", otherMap = hashMapOf("type" to "TILING"))))
        server.addCard("CARD", "MEMBERSHIP_CARD", "{\"cardName\":\"Gym\"}")
    }

    @Test
    fun cardPackShowsTheMemberCardWithHomesFace() {
        val app = RuntimeEnvironment.getApplication()
        SharedPrefsHelper.putBoolean(app, "cta_is_passed_0617", true)
        DRouter.build("/cardPack/main").start(app)
        val activity = Robolectric.buildActivity(CardPackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var faces = emptyList<Int>()
        ApiServerHost.await {
            shadowOf(Looper.getMainLooper()).idle()
            val page = activity.supportFragmentManager.fragments.filterIsInstance<CardPackFragment>().firstOrNull { it.view != null }
            val adapter = page?.binding?.csl?.adapter
            faces = (0 until (adapter?.getItemCount() ?: 0)).map { adapter!!.getItemType(it) }
            R.layout.view_member_switch_card_face in faces
        }
        assertTrue("faces: $faces", R.layout.view_member_switch_card_face in faces)
    }
}
