package com.cyvonia.home.service

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import apiserver.ApiServerHost
import app.storage.SharedPrefsHelper
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.cardpack.CardPackResources
import com.cyvonia.cardpack.ui.CardPackActivity
import com.cyvonia.cardpack.ui.CardPackFragment
import com.cyvonia.cardpack.ui.CardPackScreen
import com.cyvonia.home.R
import com.cyvonia.home.ui.detail.BaseCardPackFragment
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.home.ui.main.MainActivity
import com.didi.drouter.api.DRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.cyvonia.basewallet.R as AppResources

/** The card pack draws a saved membership card through the face service home registers (CardFragmentProvider). */
@RunWith(RobolectricTestRunner::class)
class CardFragmentProviderTest {

    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardPackTopics(listOf(TopicRspDto(displayType = "CARD_PACK", otherMap = hashMapOf("type" to "TILING", "hasRealCard" to true))))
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

    /** The overflow menu over the shown membership card: details and FAQ open that card's pages, manage the home page. */
    @Test
    fun overflowMenu_opensTheShownCardsDetailAndFaq_andTheHomePage() {
        val app = RuntimeEnvironment.getApplication()
        // The card pack asks a signed-in user once for notifications (PushManager.requestPermissionAfterLogin):
        // with a user signed in, that page could start after the page a row opens.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = CardPackScreen.open().requireActivity()
        val overflow = activity.findViewById<View>(CardPackResources.Ids.ivOverflow).parent as View
        val titles = listOf(AppResources.string.bw_card_details, CardPackResources.string.cp_comm_question, CardPackResources.string.cp_manage_card3)
            .map { app.getString(it) }

        fun pick(title: String): Intent? {
            var list: ListView? = null
            ApiServerHost.await {
                shadowOf(Looper.getMainLooper()).idle()
                val face = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .any { it is BaseCardPackFragment<*, *> && it.isResumed }
                if (face && list == null) {
                    overflow.performClick()
                    shadowOf(Looper.getMainLooper()).idle()
                    list = shadowOf(app).latestPopupWindow?.contentView as? ListView
                }
                list?.adapter?.count == titles.size
            }
            val rows = list!!
            val row = (0 until rows.adapter.count).first {
                rows.adapter.getView(it, null, rows).findViewById<TextView>(CardPackResources.Ids.tvMenuEntryTitle).text.toString() == title
            }
            rows.performItemClick(rows.adapter.getView(row, null, rows), row, row.toLong())
            shadowOf(Looper.getMainLooper()).idle()
            return generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()
        }

        assertEquals(CustomCardDetailActivity::class.java.name, pick(titles[0])?.component?.className)
        assertTrue(Uri.decode(pick(titles[1])?.toUri(0).orEmpty()).contains("wallet/faq/cardHolder"))
        assertEquals(MainActivity::class.java.name, pick(titles[2])?.component?.className)
    }
}
