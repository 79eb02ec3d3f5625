package com.pririvan.shell

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import account.session.ServiceLocator
import app.cta2.CtaPassedFlags
import app.storage.SharedPrefsHelper
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import zenralix.ZenraLixSettingsHelper

/**
 * The start as the system runs it: the manifest's Application (PlatApplication), then the
 * manifest's launcher with its consent dialog.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** A fresh install: consent not given (the app's own stored setting; earlier tests' starts may have accepted it). */
    @Before
    fun noConsentYet() {
        SharedPrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), CtaPassedFlags.ctaPassedTag, false)
    }

    private fun launch(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PlatApplication)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)
        assertNotNull("no launcher in the manifest", info)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info!!.activityInfo.name) as Class<Activity>
        intent.setClassName(app, cls.name)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun consentDialog(): AlertDialog {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        assertTrue("the consent dialog is not showing", dialog is AlertDialog && dialog.isShowing)
        return dialog as AlertDialog
    }

    @Test
    fun acceptingConsentOpensMainActivity() {
        val splash = launch().get()
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(splash).nextStartedActivity
        assertNotNull("accepting opened nothing", next)
        assertEquals(MAIN, next.component?.className)
        assertTrue("consent not kept", ServiceLocator.getCtaService().isCtaShowing())
    }

    /** Once accepted, the next start goes to the main page with no dialog. */
    @Test
    fun acceptedConsentIsNotAskedAgain() {
        launch()
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.reset()

        val splash = launch().get()
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(MAIN, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun decliningConsentClosesSplash() {
        val splash = launch().get()
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        assertFalse(ServiceLocator.getCtaService().isCtaShowing())
    }

    /** On a phone with the double-wake settings app, the start's service setup stays in the wallet. */
    @Test
    fun startSetupOpensNoSettingsApp() {
        val app = RuntimeEnvironment.getApplication()
        val settingsApp = ZenraLixSettingsHelper.DwSettingsConstants.settingsPackage
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = settingsApp })
        Settings.Global.putString(app.contentResolver, ZenraLixSettingsHelper.DwSettingsConstants.placeholder, app.packageName)
        Settings.System.putInt(app.contentResolver, ZenraLixSettingsHelper.DwSettingsConstants.statusKey, 1)

        ServiceLocator.getLaunchService().init()

        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    private companion object {
        const val MAIN = "com.cyvonia.home.ui.main.MainActivity"
    }
}
