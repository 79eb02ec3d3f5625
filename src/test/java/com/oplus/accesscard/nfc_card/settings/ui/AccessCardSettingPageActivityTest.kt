package com.oplus.accesscard.nfc_card.settings.ui

import android.os.Looper
import androidx.preference.Preference
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardFAQActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The access-card settings page: its FAQ entry opens the FAQ. */
@RunWith(RobolectricTestRunner::class)
class AccessCardSettingPageActivityTest {

    @Test
    fun faqEntryOpensTheFaq() {
        val activity = Robolectric.buildActivity(AccessCardSettingPageActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.single() as AccessCardSettingFragment

        fragment.findPreference<Preference>(AccessCardSettingFragment.faqKey)!!.performClick()

        val next = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NFCCardFAQActivity::class.java.name, next.component?.className)
    }
}
