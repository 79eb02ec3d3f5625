package com.cyvonia.home.ui.settings

import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvonia.home.R
import com.cyvonia.home.ui.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import zenralix.ZenraLixSettingsHelper.DwSettingsConstants
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

    /** A device whose double-wake settings app lets this app be set up as its quick app. */
    @Test
    fun profileOpensSettingsWhoseSwitchOpensTheDoubleWakeSettings() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = DwSettingsConstants.settingsPackage })
        Settings.Global.putString(app.contentResolver, DwSettingsConstants.placeholder, app.packageName)
        Settings.System.putInt(app.contentResolver, DwSettingsConstants.statusKey, 1)

        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        frames()
        val title = profile.getString(R.string.menu_settings)
        var entry = find(profile.window.decorView) { it is TextView && it.text.toString() == title }
        while (entry != null && !entry.hasOnClickListeners()) entry = entry.parent as? View
        assertNotNull("no settings entry", entry)
        entry!!.performClick()

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, opened.component?.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, opened).setup().get()
        frames()
        val row = settings.findViewById<View>(R.id.dwRl)
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.smRl).visibility)
        row.performClick()
        val dw = shadowOf(app).nextStartedActivity
        assertEquals(DwSettingsConstants.openAction, dw.action)
        assertEquals(DwSettingsConstants.settingsPackage, dw.`package`)
    }
}
