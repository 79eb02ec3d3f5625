package com.cyvonia.home.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.event.SecurityCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The secure gate as WalletPermissionService.verifySafeLevel starts it: result by local broadcast.
@RunWith(RobolectricTestRunner::class)
class SecureActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Boolean>()

    /** The prefs helper keeps the first app's preferences (and the stored show count) in a static cache. */
    @Before
    fun setUp() {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                results += intent.getBooleanExtra("success", false)
            }
        }, IntentFilter("test.secure"))
    }

    private fun lockRequest() = Robolectric.buildActivity(
        SecureActivity::class.java,
        Intent(app, SecureActivity::class.java)
            .putExtra(SecureActivity.safeLevelExtra, "lock")
            .putExtra(SecureActivity.actionBroadcastExtra, "test.secure")
            .putExtra(SecureActivity.triggerPageExtra, "test")
    ).setup()

    @Test
    fun lockWithoutScreenLockPromptsOnceAndNeverBlocks() {
        val first = lockRequest()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.get().isFinishing)

        // The prompt is shown at most once: the next lock request passes at once.
        val second = lockRequest()
        assertTrue(second.get().isFinishing)
        assertEquals(listOf(true, true), results)
    }

    @Test
    fun payCardCheckThroughTheWalletSecurityServiceOpensTheGate() {
        // As the feed's pay card does: SecurityCheck -> the registered WalletSecurity (WalletPermissionService).
        val verified = mutableListOf<Boolean>()
        SecurityCheck.onSafeLogence("lock", "homePgClickPayCard").observeForever { verified += it }
        val gate = shadowOf(app).nextStartedActivity
        assertEquals(SecureActivity::class.java.name, gate.component?.className)
        Robolectric.buildActivity(SecureActivity::class.java, gate).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), verified)
    }
}
