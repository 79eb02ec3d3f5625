package com.oplus.accesscard.nfc_card.settings.ui

import android.os.Looper
import android.widget.ImageButton
import androidx.preference.Preference
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardFAQActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The access-card settings page: its FAQ entry opens the FAQ; its toolbar's back arrow closes it. */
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

    @Test
    fun toolbarBackClosesThePage() {
        val activity = Robolectric.buildActivity(AccessCardSettingPageActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = activity.findViewById<COUIToolbar>(com.oplus.access_card.R.id.toolbar)

        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()

        assertTrue(activity.isFinishing)
    }
}
