package com.oplus.accesscard.nfc_card.card.ui.activity

import accesscard.nfc.FeatureOption
import android.content.Intent
import android.net.Uri
import android.nfc.cardemulation.HostApduService
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.fragment.CardSwipingFragment
import com.oplus.accesscard.nfc_card.card.ui.modle.CardSwipingViewModel
import com.oplus.accesscard.nfc_card.nfc.AccessCardHceService
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import com.oplus.accesscard.nfc_card.receiver.AccessCardDefAppReceiver
import com.oplus.card_capability.hce.HceSetMethodHelper
import com.vendor.nfc.VendorNfcAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Swiping: the card the phone presents to a door reader is written to the NFC controller, from the
 * swiping page, when the reader's RF field comes up, and when the wallet becomes the default payment app.
 */
@RunWith(RobolectricTestRunner::class)
class NFCCardSwipingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Two saved cards, "Gym" the current one; returns the current card's uid. */
    private fun twoCards(): String = runBlocking {
        TestCardStore.open(TestCardStore.card("04A1B2C3", "Office"), TestCardStore.card("04D4E5F6", "Gym"))
        val gym = CardDbManager.queryAll()!!.single { it.cardName == "Gym" }
        CardDbManager.deleteById(gym.id)
        gym.uid!!
    }

    @Before
    fun accessCardPhone() {
        TestNfc.set(on = true, defaultApp = true)
        TestNfc.accessCardFeatures(on = true)
        // The host hands the default-pay broadcast to the manifest's receiver as well as the registered one,
        // so an earlier test's second card write may still be queued: it ends before the id is cleared.
        runBlocking(AccessCardDefAppReceiver.getDispatcher()) {}
        HceSetMethodHelper.clearLastId()
        // A screen of another test may still count as the top one: the add page must not be it.
        Robolectric.buildActivity(android.app.Activity::class.java).create()
    }

    @After
    fun plainPhone() = TestNfc.accessCardFeatures(on = false)

    @Test
    fun swipingPageWritesTheCurrentCardToTheController() {
        val current = twoCards()
        val page = Robolectric.buildActivity(NFCCardSwipingActivity::class.java, Intent(app, NFCCardSwipingActivity::class.java)).setup().get()
        TestNfc.await { HceSetMethodHelper.lastNfcId == current }

        assertFalse(page.isFinishing)
        assertEquals(current, HceSetMethodHelper.lastNfcId)
    }

    /** Opened for a card that is not the current one, the swiping page writes that card. */
    @Test
    fun swipingPageOpenedForACardWritesThatCard() {
        twoCards()
        val open = Intent(app, NFCCardSwipingActivity::class.java).putExtra("nfc_card_uid", "04A1B2C3")
        Robolectric.buildActivity(NFCCardSwipingActivity::class.java, open).setup()
        TestNfc.await { HceSetMethodHelper.lastNfcId == "04A1B2C3" }

        assertEquals("04A1B2C3", HceSetMethodHelper.lastNfcId)
    }

    /** With one saved card the swiping page shows that card on screen, its name readable, for the reader. */
    @Test
    fun swipingPageShowsItsOnlyCard() {
        TestCardStore.open(TestCardStore.card("04A1B2C3", "Office"))
        val page = Robolectric.buildActivity(NFCCardSwipingActivity::class.java, Intent(app, NFCCardSwipingActivity::class.java)).setup().get()
        val frame = page.findViewById<android.view.ViewGroup>(R.id.nfc_consume_card_frame)
        TestNfc.await { frame.findViewWithTag<android.view.View>("04A1B2C3") != null }
        TestNfc.await(1) { false }

        val name = frame.findViewWithTag<android.view.View>("04A1B2C3").findViewById<android.widget.TextView>(R.id.jalreTecTv)
        val shown = android.graphics.Rect()
        assertTrue(name.isShown && name.getGlobalVisibleRect(shown) && shown.height() == name.height)
        assertEquals("Office", name.text.toString())
    }

    @Test
    fun readerFieldOnWritesTheCurrentCardThroughTheConsumerProvider() {
        val current = twoCards()
        shadowOf(app).grantPermissions("oplus.permission.OPLUS_COMPONENT_SAFE")

        val answer = app.contentResolver.call(Uri.parse("content://com.heytap.wallet.accesscard.consumer"), "rfFieldOnDetected", null, null)
        TestNfc.await { HceSetMethodHelper.lastNfcId == current }

        assertTrue(answer!!.getBoolean("success"))
        assertEquals(current, HceSetMethodHelper.lastNfcId)
    }

    @Test
    fun consumerProviderRefusesCallersWithoutThePermission() {
        twoCards()
        shadowOf(app).denyPermissions("oplus.permission.OPLUS_COMPONENT_SAFE")

        val answer = app.contentResolver.call(Uri.parse("content://com.heytap.wallet.accesscard.consumer"), "rfFieldOnDetected", null, null)

        assertFalse(answer!!.getBoolean("success"))
        assertEquals("", HceSetMethodHelper.lastNfcId)
    }

    @Test
    fun readerFieldBroadcastWritesTheCurrentCardOnlyWhereTheControllerCallsNoProvider() {
        val current = twoCards()
        val fieldOn = Intent("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED").setPackage(app.packageName)

        app.sendBroadcast(fieldOn)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("", HceSetMethodHelper.lastNfcId)

        VendorNfcAdapter.FEATURES.remove("CONTENT_PROVIER_CALL")
        ReflectionHelpers.setField(FeatureOption, "consumerProviderSupport", null)
        app.sendBroadcast(fieldOn)
        TestNfc.await { HceSetMethodHelper.lastNfcId == current }

        assertEquals(current, HceSetMethodHelper.lastNfcId)
    }

    @Test
    fun defaultPaymentChangeToTheWalletWritesTheCurrentCard() {
        val current = twoCards()
        app.packageManager.setComponentEnabledSetting(
            android.content.ComponentName(app, AccessCardHceService::class.java),
            android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0
        )
        android.provider.Settings.Secure.putString(app.contentResolver, "nfc_payment_default_component", AccessCardDefAppReceiver.getHceComponentName(app))

        app.sendBroadcast(Intent(AccessCardDefAppReceiver.ACTION_DEFAULT_PAY_CHANGED))
        TestNfc.await { HceSetMethodHelper.lastNfcId == current }

        assertEquals(current, HceSetMethodHelper.lastNfcId)
    }

    @Test
    fun hceServiceIsRegisteredForReadersAndAnswersTheirCommands() {
        val registered = app.packageManager.queryIntentServices(Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.packageName), android.content.pm.PackageManager.MATCH_DISABLED_COMPONENTS)
        assertNotNull(registered.singleOrNull { it.serviceInfo.name == AccessCardHceService::class.java.name })

        val service = Robolectric.buildService(AccessCardHceService::class.java).get()
        assertArrayEquals(byteArrayOf(0), service.processCommandApdu(byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00), android.os.Bundle()))
    }

    /** Screen off closes the swiping page while it is on top: not under its settings page, again once that page has closed. */
    @Test
    fun screenOffClosesTheSwipingPageOnlyWhileItIsOnTop() {
        twoCards()
        val page = Robolectric.buildActivity(NFCCardSwipingActivity::class.java, Intent(app, NFCCardSwipingActivity::class.java)).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        page.findViewById<COUIToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.setting, 0)
        val settings = Robolectric.buildActivity(NFCCardSettingActivity::class.java, shadowOf(app).nextStartedActivity).setup()

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(page.isFinishing)

        settings.pause().stop().destroy()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    /** The stacked-card picker: tapping the card under the current one switches to it and writes it to the controller. */
    @Test
    fun tappingAnotherStackedCardWritesItToTheController() {
        val current = twoCards()
        val page = Robolectric.buildActivity(NFCCardSwipingActivity::class.java, Intent(app, NFCCardSwipingActivity::class.java)).setup().get()
        TestNfc.await { HceSetMethodHelper.lastNfcId == current }
        val frame = page.findViewById<android.view.ViewGroup>(R.id.nfc_consume_card_frame)
        TestNfc.await { frame.findViewWithTag<android.view.View>("04A1B2C3") != null }

        frame.findViewWithTag<android.view.View>("04A1B2C3").performClick()
        TestNfc.await { HceSetMethodHelper.lastNfcId == "04A1B2C3" }

        assertEquals("04A1B2C3", HceSetMethodHelper.lastNfcId)
    }

    /** Asked for the cards again while its first query is still running, the swiping page holds each saved card once. */
    @Test
    fun aSecondFetchDuringTheFirstHoldsEachCardOnce() {
        val current = twoCards()
        val page = Robolectric.buildActivity(NFCCardSwipingActivity::class.java, Intent(app, NFCCardSwipingActivity::class.java)).setup().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<CardSwipingFragment>().single()
        val model = ViewModelProvider(fragment, ViewModelProvider.NewInstanceFactory())[CardSwipingViewModel::class.java]
        val fetches = model.viewModelScope.coroutineContext[Job]!!
        TestNfc.await { model.getCardList().isNotEmpty() && fetches.children.none() }

        model.fetchData(page, current)
        model.fetchData(page, current)
        TestNfc.await { fetches.children.none() }

        assertEquals(listOf("04A1B2C3", "04D4E5F6"), model.getCardList().map { it.uid!! }.sorted())
    }
}
