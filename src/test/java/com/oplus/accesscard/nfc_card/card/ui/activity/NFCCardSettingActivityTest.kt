package com.oplus.accesscard.nfc_card.card.ui.activity

import android.view.View
import android.widget.TextView
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The NFC card settings as the card list's menu opens them: the app's version, and the FAQ row. */
@RunWith(RobolectricTestRunner::class)
class NFCCardSettingActivityTest {

    @Test
    fun listMenuOpensTheSettingsWhoseFaqRowOpensTheFaq() {
        TestCardStore.open(TestCardStore.card())
        val list = Robolectric.buildActivity(NFCCardListActivity::class.java).setup().get()
        list.findViewById<COUIToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.setting, 0)
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(NFCCardSettingActivity::class.java.name, opened.component?.className)

        val settings = Robolectric.buildActivity(NFCCardSettingActivity::class.java, opened).setup().get()
        TestNfc.await { settings.findViewById<View>(R.id.tvFAQ) != null }
        val version = settings.packageManager.getPackageInfo(settings.packageName, 0).versionName
        assertEquals(version.toString(), settings.findViewById<TextView>(R.id.tvVersionNo).text.toString())

        settings.findViewById<View>(R.id.tvFAQ).performClick()
        assertEquals(NFCCardFAQActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }
}
