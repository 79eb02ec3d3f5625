package com.cyvonia.home.ui.detail

import android.app.KeyguardManager
import android.content.DialogInterface
import android.provider.Settings
import androidx.core.view.isVisible
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServerHost
import com.cyvonia.home.R
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.SecureActivity
import com.cyvonia.home.ui.detail.ticket.TicketCardDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

/**
 * A custom card's detail page (/card/detail/custom): the stored ticket is shown, and deleting it
 * from the menu removes it on the server and closes the page; a locked card is shown only once the
 * secure gate (the screen lock) has passed, a force-locked one only once the user has authenticated.
 */
@RunWith(RobolectricTestRunner::class)
class CustomCardDetailActivityTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun deleteFromTheMenu_removesTheCard() {
        val id = host.server.addCard("PASSES", "EVENT_TICKETS", CustomCardPages.ticketDetail("Concert"))
        val page = pages.open("/card/detail/custom?typeName=PASSES&subTypeName=EVENT_TICKETS&cardId=$id",
            CustomCardDetailActivity::class.java)
        val fragment = pages.shown<TicketCardDetailFragment>(page)
        assertEquals(id, pages.waitFor { fragment.getCardViewModel().cardVo }.id)

        fragment.toolbar!!.menu.performIdentifierAction(R.id.delete, 0)
        val dialog = pages.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pages.waitFor { page.isFinishing.takeIf { it } }
        assertEquals(emptyList<String>(), host.server.cardIds())
    }

    @Test
    fun lockedCard_isShownAfterTheSecureGate() {
        val fragment = openTicketWithSafeLevel("lock")
        val gate = pages.next(SecureActivity::class.java)
        assertFalse(fragment.getCustomBinding().root.isVisible)

        Robolectric.buildActivity(SecureActivity::class.java, gate).setup()
        pages.waitFor { fragment.getCustomBinding().root.isVisible.takeIf { it } }
    }

    @Test
    fun forcedLockCard_isShownAfterAuthentication() {
        Settings.Secure.putString(pages.app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068") // a device has one
        val fragment = openTicketWithSafeLevel("forcedLock")
        val gate = Robolectric.buildActivity(SecureActivity::class.java, pages.next(SecureActivity::class.java)).setup().get()
        pages.waitFor { ShadowBiometricPrompt.getCurrentPrompt() }
        assertFalse(fragment.getCustomBinding().root.isVisible)

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        pages.waitFor { fragment.getCustomBinding().root.isVisible.takeIf { it } }
        assertTrue(gate.isFinishing)
    }

    /** A stored ticket with safe level [level] opened on its detail page (/card/detail/custom), the screen lock set. */
    private fun openTicketWithSafeLevel(level: String): TicketCardDetailFragment {
        val id = host.server.addCard("PASSES", "EVENT_TICKETS", CustomCardPages.ticketDetail("Concert"))
        host.server.setCardSafeLevel(id, level)
        shadowOf(pages.app.getSystemService(KeyguardManager::class.java)).run {
            setIsKeyguardSecure(true)
            setIsDeviceSecure(true)
        }
        val page = pages.open("/card/detail/custom?typeName=PASSES&subTypeName=EVENT_TICKETS&cardId=$id",
            CustomCardDetailActivity::class.java)
        return pages.shown<TicketCardDetailFragment>(page)
    }
}
