package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cyvonia.nfccard.emoney.TestCards
import com.cyvonia.nfccard.texts
import com.oplus.access_card.R
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.nfc.AccessCardHceService
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The access-card dialogs where the pages raise them: NFC on, existing card, double-click-power guide, restore. */
@RunWith(RobolectricTestRunner::class)
class AccessCardDialogsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun shownDialog(): AlertDialog {
        TestNfc.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog
    }

    private fun AlertDialog.texts() = texts(window!!.decorView)

    @Test
    fun addPageAsksToTurnNfcOnAndDecliningClosesIt() {
        TestCardStore.open()
        TestNfc.set(on = false, defaultApp = false)
        val page = Robolectric.buildActivity(NFCCardAddActivity::class.java).setup().get()

        val dialog = shownDialog()
        assertTrue(dialog.texts().toString(), page.getString(R.string.nc_swipe_card_set) in dialog.texts())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestNfc.await { page.isFinishing }

        assertTrue(page.isFinishing)
    }

    @Test
    fun addPageOnAPhoneWithAnotherPaymentAppAsksTheSystemToMakeTheWalletDefault() {
        TestCardStore.open()
        TestNfc.set(on = true, defaultApp = false)
        val page = Robolectric.buildActivity(NFCCardAddActivity::class.java).setup().get()

        val dialog = shownDialog()
        val title = page.getString(R.string.nc_default_pay_app_set_title, page.getString(R.string.nc_app_name))
        assertTrue(dialog.texts().toString(), title in dialog.texts())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val asked = shadowOf(app).broadcastIntents.single { it.action == NfcBusinessUtil.ACTION_CHANGE_DEFAULT_PAYMENT_APP }
        assertEquals(NfcBusinessUtil.WIRELESS_SETTINGS_PACKAGE, asked.`package`)
        assertEquals(
            android.content.ComponentName(app, AccessCardHceService::class.java),
            asked.getParcelableExtra<android.content.ComponentName>(NfcBusinessUtil.NFC_PAYMENT_DEFAULT_COMPONENT_KEY)
        )
    }

    @Test
    fun holdingASavedCardOffersItsDetailPage() {
        TestCardStore.open(TestCardStore.card(uid = "045A317C", name = "Office"))
        TestNfc.set(on = true, defaultApp = true)
        val adding = Robolectric.buildActivity(NFCCardAddActivity::class.java).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        adding.newIntent(TestCards.tagIntent(TestCards.tag(isoDep = false)))

        val dialog = shownDialog()
        assertTrue(dialog.texts().toString(), "Office" in dialog.texts())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var opened: Intent? = null
        TestNfc.await { shadowOf(app).nextStartedActivity?.also { opened = it } != null }

        assertEquals(NFCCardDetailActivity::class.java.name, opened?.component?.className)
        assertTrue(adding.get().isFinishing)
    }

    @Test
    fun addedPageOffersTheDoubleClickPowerSetupAndSetNowOpensIt() {
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.oplus.zenralix.settings" })
        Settings.Global.putString(app.contentResolver, "power_dw_allow_setting_pkg", app.packageName)
        TestCardStore.open(TestCardStore.card(name = "Office"))
        val card = runBlocking { CardDbManager.queryAll() }!!.single()
        val page = Robolectric.buildActivity(NFCCardInfoSettingActivity::class.java, Intent(app, NFCCardInfoSettingActivity::class.java)).setup().get()
        page.showFinishCard(card)

        val dialog = shownDialog()
        assertTrue(dialog.texts().toString(), page.getString(R.string.nfc_double_setting_pop_dialog_donot_set) in dialog.texts())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var opened: Intent? = null
        TestNfc.await { shadowOf(app).nextStartedActivity?.also { opened = it } != null }

        assertEquals("com.oplus.zenralix.settings", opened?.`package`)
        assertTrue(opened!!.getStringExtra("setUpAppJson")!!.contains(app.packageName))
    }

    @Test
    fun restoreOfferWithoutTheSystemRestoreServiceEndsInTheFailDialog() {
        val settings = Robolectric.buildActivity(NFCCardSettingActivity::class.java).setup().get()
        TestNfc.await { settings.findViewById<View>(R.id.ctlMoreFunc) != null }
        settings.findViewById<View>(R.id.ctlMoreFunc).performClick()

        val offer = shownDialog()
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val failed = settings.getString(R.string.nfc_retrieve_dialog_install_fail_title)
        TestNfc.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.texts()?.contains(failed) == true }

        assertTrue(shownDialog().texts().toString(), failed in shownDialog().texts())
    }
}
