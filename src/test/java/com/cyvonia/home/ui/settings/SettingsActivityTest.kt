package com.cyvonia.home.ui.settings

import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.cyvonia.home.R
import com.cyvonia.home.ui.profile.ProfileActivity
import com.oplus.accesscard.nfc_card.nfc.RlmDoubleClickPowerSettingHelper
import com.oplus.content.OplusFeatureConfigManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import com.coui.appcompat.toolbar.COUIToolbar
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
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

    /**
     * The phone's power key can open this app ("smart button": the OEM feature and the system's
     * switch for it), or, with [on] false, it cannot. RlmDoubleClickPowerSettingHelper reads both
     * once a process (two lazies), so they are asked again through its own readers.
     */
    private fun smartButtonPhone(on: Boolean) {
        val feature = "oplus.software.check_smart_button_open"
        if (on) OplusFeatureConfigManager.FEATURES.add(feature) else OplusFeatureConfigManager.FEATURES.remove(feature)
        Settings.System.putInt(app.contentResolver, "smart_button_wallet_accesscard_switch", if (on) 1 else 0)
        val helper = RlmDoubleClickPowerSettingHelper::class.java
        for (name in listOf("APP_FEATURE_RLM_SMART_POWER", "isSmartButtonSupportVer")) {
            val cached = ReflectionHelpers.getStaticField<Lazy<Boolean>>(helper, "$name\$delegate")
            cached.value
            val reader = helper.declaredMethods.single { it.name.startsWith("${name}_delegate\$lambda") }
            reader.isAccessible = true
            ReflectionHelpers.setField(cached, "_value", reader.invoke(null))
        }
    }

    @After
    fun plainPhone() = smartButtonPhone(false)

    private fun openSettingsFromTheProfile(): SettingsActivity {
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
        return settings
    }

    /** A device whose double-wake settings app lets this app be set up as its quick app. */
    @Test
    fun profileOpensSettingsWhoseSwitchOpensTheDoubleWakeSettings() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = DwSettingsConstants.settingsPackage })
        Settings.Global.putString(app.contentResolver, DwSettingsConstants.placeholder, app.packageName)
        Settings.System.putInt(app.contentResolver, DwSettingsConstants.statusKey, 1)

        val settings = openSettingsFromTheProfile()
        val row = settings.findViewById<View>(R.id.dwRl)
        assertEquals(View.VISIBLE, row.visibility)
        // The row lies under no toolbar: the page's own is above the list.
        val rowRect = android.graphics.Rect().also { row.getGlobalVisibleRect(it) }
        val toolbar = android.graphics.Rect()
        assertNull(find(settings.window.decorView) { it is COUIToolbar && it.getGlobalVisibleRect(toolbar) && android.graphics.Rect.intersects(toolbar, rowRect) })
        assertEquals(View.GONE, settings.findViewById<View>(R.id.smRl).visibility)
        row.performClick()
        val dw = shadowOf(app).nextStartedActivity
        assertEquals(DwSettingsConstants.openAction, dw.action)
        assertEquals(DwSettingsConstants.settingsPackage, dw.`package`)
    }

    /** The smart-button row switches the power key over to this app in the system's settings, and shows it on. */
    @Test
    fun smartButtonRowTurnsThePowerKeyToTheWallet() {
        smartButtonPhone(true)
        val settings = openSettingsFromTheProfile()
        val row = settings.findViewById<View>(R.id.smRl)
        assertEquals(View.VISIBLE, row.visibility)
        val switch = settings.findViewById<CompoundButton>(R.id.smSettingCs)
        assertFalse(switch.isChecked)

        row.performClick()
        val global = { key: String -> Settings.Global.getString(app.contentResolver, key) }
        assertEquals("1", global("oplus_power_smart_button_switch"))
        assertEquals("1", global("oplus_power_smart_button_press_switch"))
        assertEquals("12", global("oplus_power_smart_button_press_scenes"))
        assertTrue(switch.isChecked)
    }
}
