package com.cyvonia.home.ui.main

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServerHost
import app.cardpool.CardViewPool
import app.event.ComponentRouter
import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.data.GoPayCardVo
import com.cyvonia.home.adapter.HomeCardAdapter
import com.cyvonia.home.R
import com.cyvonia.home.ui.add.AddCardActivity
import com.cyvonia.home.ui.detail.CustomCardUseActivity
import com.cyvonia.home.ui.manage.ManageCardActivity
import com.cyvonia.home.ui.profile.ProfileActivity
import app.event.LoginFacade
import com.oplus.accesscard.nfc_card.nfc.DwHelper
import com.platform.usercenter.account.ams.StandInAccountApp
import eventbus.EventBus
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.jalrovik.permission.PermissionActivity
import com.cyvonia.nfccard.ui.AccessCardUsePageAct
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import com.vendor.nfc.VendorNfcAdapter
import wallet.OverseaWalletChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import zenralix.ZenraLixSettingsHelper.DwSettingsConstants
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

    /** On a phone with the access-card features, the saved access card joins the pack; a tap opens its use page. */
    @Test
    fun savedAccessCardJoinsThePackAndOpensItsUsePage() {
        TestCardStore.open(TestCardStore.card(name = "Office"))
        TestNfc.set(on = true, defaultApp = true)
        TestNfc.accessCardFeatures(on = true)
        VendorNfcAdapter.FEATURES.add("OVERSEA_HEYTAP_WALLET")
        OverseaWalletChecker.isOverseaWalletSupported(app, true)
        try {
            val feed = openFeed { cardShown(it) != null }
            started()
            cardShown(feed)!!.performClick()
            assertEquals(listOf(AccessCardUsePageAct::class.java.name), started())
        } finally {
            TestNfc.accessCardFeatures(on = false)
            OverseaWalletChecker.refresh()
        }
    }

    /** A pay card the pack showed as invalid, valid again: its reused face no longer shows the invalid label. */
    @Test
    fun packPayCardValidAgainShowsNoInvalidLabel() {
        val content = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<ViewGroup>(android.R.id.content)
        val pack = CardVo(displayType = "COLLAPSING_CARD")
        val type = HomeCardAdapter.getOrAddTypeIndex(pack)
        val holder = HomeCardAdapter.createViewHolder(content, type, "home")
        content.addView(holder.itemView)
        CardViewPool.instance().clear()
        fun shownLabel(valid: Boolean): Boolean {
            val card = GoPayCardVo(
                "GOPAY", "9", "GoPay", CommonCardConvertor.getCardBgResId("GOPAY"), CommonCardConvertor.getCardIconResId("GOPAY"),
                if (valid) "ON" else "OFF", "Account frozen", valid, "", "GOPAY", "", "", "", false, "", false, emptyList(), "", "", "", ""
            )
            holder.bindData(0, type, null, pack.copy(itemVoList = listOf(CardItemVo(otherMap = mapOf("card_data_250707" to card)))))
            val label = { find(holder.itemView) { it.id == com.cyvonia.basewallet.R.id.tvInvalidMsg } }
            ApiServerHost.await { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); label() != null }
            return label()!!.isShown
        }

        assertTrue(shownLabel(valid = false))
        assertFalse(shownLabel(valid = true))
    }

    @Test
    fun emptyCardPackOpensAddCard() {
        // The stored pack shown first has its picture without the add button; the server's empty pack shows both.
        val feed = openFeed { find(it) { v -> v.id == R.id.emptyPic && v.isShown } != null && find(it) { v -> v.id == R.id.cardOperate && v.isShown } != null && cardShown(it) == null }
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

    /** A service card shows the server's title and subtitle above its entries. */
    @Test
    fun serviceCardShowsItsTitles() {
        host.server.setFrontTopics(listOf(TopicRspDto(displayType = "SERVICE_CARD", displayTitle = "Services",
            secondTitle = "For your trips", itemData = listOf(ItemRspDto(displayTitle = "Taxi")))))
        val feed = openFeed { text(it, "Services") != null }
        assertNotNull(text(feed, "Services"))
        assertNotNull(text(feed, "For your trips"))
    }

    private fun text(root: View, shown: String) = find(root) { it is TextView && it.text.toString() == shown && it.isShown }

    /** The feed with one free-marketing card that the app shows by the device's state ([rule]), and its clickable view. */
    private fun clientCard(rule: String, shown: String): Pair<View, View> {
        host.server.setFrontTopics(listOf(TopicRspDto(displayType = "FREE_MARKETING", itemData = listOf(
            ItemRspDto(displayDesc = shown, tradeId = rule, otherMap = hashMapOf("rule_side" to "CLIENT", "display_rule" to rule))))))
        val feed = openFeed { text(it, shown) != null }
        var item = text(feed, shown)
        while (item != null && !item.hasOnClickListeners()) item = item.parent as? View
        return feed to item!!
    }

    /** Answers the notification permission prompt that [prompt] opened. */
    private fun answer(prompt: android.content.Intent?, granted: Boolean) {
        assertEquals(PermissionActivity::class.java.name, prompt?.component?.className)
        val page = Robolectric.buildActivity(PermissionActivity::class.java, prompt).setup().get()
        val asked = shadowOf(page).lastRequestedPermission
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun notificationCard_asksForThePermission_andGoesOnceGranted() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val (feed, card) = clientCard("NO_NOTIFICATION", "Turn on notifications")
        // Where the feed asks by itself (3 s after its start, once signed in), the user says no there and taps the card later.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        generateSequence { shadowOf(app).nextStartedActivity }
            .lastOrNull { it.component?.className == PermissionActivity::class.java.name }?.let { answer(it, granted = false) }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        card.performClick()
        ShadowLooper.idleMainLooper()

        answer(shadowOf(app).nextStartedActivity, granted = true)
        ApiServerHost.await { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); text(feed, "Turn on notifications") == null }
        assertNull(text(feed, "Turn on notifications"))
    }

    @Test
    fun doubleClickPowerCard_opensTheDoubleWakeSettings_andGoesOnceTheAppIsSetUp() {
        // A device whose double-wake settings app offers this app as a quick app, not chosen yet.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = DwSettingsConstants.settingsPackage })
        Settings.Global.putString(app.contentResolver, DwSettingsConstants.placeholder, app.packageName)
        Settings.System.putInt(app.contentResolver, DwSettingsConstants.statusKey, 1)
        val (feed, card) = clientCard("NO_DOUBLE_CLICK", "Double-click power to pay")
        started()
        card.performClick()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(DwHelper.ACTION_DW_OPEN, settings?.action)
        assertEquals(DwSettingsConstants.settingsPackage, settings?.`package`)
        assertNotNull(text(feed, "Double-click power to pay"))

        // The user picks this app there and comes back: what AppLifecycleMonitor posts when the app
        // is in the foreground again (ProcessLifecycleOwner follows the pages of the JVM's first test only).
        Settings.Global.putString(app.contentResolver, "power_dw_quick_info", "{\"switch\":true,\"pkg\":\"${app.packageName}\"}")
        EventBus.getBus().channel("BACK_FOREGROUND").post(true)
        ApiServerHost.await { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); text(feed, "Double-click power to pay") == null }
        assertNull(text(feed, "Double-click power to pay"))
    }

    @Test
    fun signingIn_reloadsTheFeed() {
        openFeed { true }
        fun feedRequests() = host.server.requests().count { it == "/os-api/page/major/front" }
        val before = feedRequests()
        StandInAccountApp.signIn("1010", "Hal")
        try {
            LoginFacade.toActivityLogin(app).observeForever { }
            assertTrue(ApiServerHost.await { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); feedRequests() > before })
        } finally {
            StandInAccountApp.signOut()
            ShadowLooper.idleMainLooper()
        }
    }
}
