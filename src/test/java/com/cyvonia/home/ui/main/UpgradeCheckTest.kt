package com.cyvonia.home.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import account.session.ServiceLocator
import apiserver.ApiServerHost
import app.cta2.CtaPassedFlags
import app.storage.SharedPrefsHelper
import app.upgrade2.AppUpgradeInfoVo
import com.cyvonia.api.core.Resource
import com.cyvonia.home.R
import com.cyvonia.home.data.dto.AppUpgradeInfoDto
import com.cyvonia.home.service.UpgradeService
import com.jalrovik.permission.PermissionActivity
import com.platform.usercenter.account.ams.StandInAccountApp
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UpgradeCheckTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A prompt for the other store and a forced upgrade for Google Play, on the server. */
    @get:Rule
    val host = ApiServerHost { server ->
        server.setVersionInfo(listOf(
            AppUpgradeInfoDto("OPPO store", true, "PROMPT", "later"),
            AppUpgradeInfoDto("Google Play", true, "FORCE", "Version 2 is required")))
    }

    @Test
    fun forcedUpgradeForTheInstalledStoreIsPromptedAndOpensIt() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        // The check runs once a process; this test is a new start.
        UpgradeService.getRepository().apply { hasRequestedRemote = false; memoryUpgradeInfo = null }

        Robolectric.buildActivity(MainActivity::class.java).setup()
        ApiServerHost.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Version 2 is required", dialog.findViewById<TextView>(R.id.content)?.text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val market = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
        assertNotNull(market)
        assertEquals("market://details?id=${app.packageName}", market!!.dataString)
        assertEquals("com.android.vending", market.`package`)
        // A forced upgrade keeps its dialog up.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun forcedUpgradeIsStillFoundOfflineFromTheLastAnswer() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        val upgrade = ServiceLocator.getUpgradeRepositoryService()
        fun check(): AppUpgradeInfoVo? {
            UpgradeService.getRepository().apply { hasRequestedRemote = false; memoryUpgradeInfo = null }
            var answer: Resource<AppUpgradeInfoVo>? = null
            upgrade.getUpgradeInfo().observeForever { answer = it }
            ApiServerHost.await { answer != null }
            return answer?.data
        }
        check()
        // Next start without a network: the stored forced upgrade still applies.
        host.server.stop()
        val offline = check()
        assertEquals("Version 2 is required", offline?.updateMessage)
        assertTrue(offline!!.isForceUpdate)
    }

    /** The home page asks for the notification permission by itself only with no upgrade dialog up, once per install. */
    @Test
    fun homeAsksForNotificationsOnlyWithNoUpgradeDialogAndOnce() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        SharedPrefsHelper.putBoolean(app, CtaPassedFlags.ctaPassedTag, true)
        StandInAccountApp.signIn("1001", "Ann")
        var prompts = 0
        fun prompts(): Int {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            prompts += generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == PermissionActivity::class.java.name }
            return prompts
        }
        fun start() {
            UpgradeService.getRepository().apply { hasRequestedRemote = false; memoryUpgradeInfo = null }
            Robolectric.buildActivity(MainActivity::class.java).setup()
        }

        try {
            start()
            ApiServerHost.await { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(0, prompts())
            // Next start: the server has no upgrade any more.
            host.server.setVersionInfo(emptyList())
            start()
            assertTrue(ApiServerHost.await { prompts() == 1 })
            start()
            assertEquals(1, prompts())
        } finally {
            StandInAccountApp.signOut()
            ShadowLooper.idleMainLooper()
        }
    }
}
