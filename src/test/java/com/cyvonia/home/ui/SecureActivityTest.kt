package com.cyvonia.home.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// The secure gate as WalletPermissionService.verifySafeLevel starts it: result by local broadcast.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecureActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        AppContextProvider.setContext(app)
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
    fun lockPromptAlreadyShownPassesAtOnce() {
        // The set-a-screen-lock prompt is shown at most once per install (maxDialogShows).
        SharedPrefsHelper.setValue(SecureActivity.dialogShowCountKey, SecureActivity.maxDialogShows)
        val request = lockRequest()
        assertTrue(request.get().isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf(true), results)
    }
}
