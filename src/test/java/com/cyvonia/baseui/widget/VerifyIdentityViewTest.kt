package com.cyvonia.baseui.widget

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The verify banner of the card pack and card pages: it follows the account-untrusted event and
 * the parent's own visibility wish, and shows only when both allow it.
 */
@RunWith(RobolectricTestRunner::class)
class VerifyIdentityViewTest {

    private class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun banner_followsTheUntrustedEvent_andTheParentsWish() {
        // Started and shown, not resumed: exposure analytics (reported on resume) stay out of this test.
        val controller = Robolectric.buildActivity(Host::class.java).create().start()
        val activity = controller.get()
        val untrusted = EventBus.instance().listener<Boolean>(VerifyIdentityView.EVENT_KEY)
        untrusted.post(false)
        shadowOf(Looper.getMainLooper()).idle()
        val banner = VerifyIdentityView(activity)
        activity.setContentView(banner)
        controller.visible()
        assertEquals(View.GONE, banner.visibility)

        untrusted.post(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, banner.visibility)

        banner.externalVisible = false
        assertEquals(View.GONE, banner.visibility)

        banner.externalVisible = true
        untrusted.post(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, banner.visibility)
    }
}
