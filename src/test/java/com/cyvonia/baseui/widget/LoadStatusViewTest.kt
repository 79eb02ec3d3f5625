package com.cyvonia.baseui.widget

import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cyvonia.baseui.R
import eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The status screen every list page shows after a failed load: what it offers and where its
 * buttons lead.
 */
@RunWith(RobolectricTestRunner::class)
class LoadStatusViewTest {

    private class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private fun shownStatus(code: String): Pair<Host, LoadStatusView> {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = LoadStatusView(activity)
        activity.setContentView(view)
        view.showLoading()
        view.showStatus(code, "")
        return activity to view
    }

    @Test
    fun networkError_tapAsksThePageToTryAgain() {
        val (_, view) = shownStatus(LoadStatusView.STATUS_NETWORK_ERROR)
        var retries = 0
        EventBus.get().channel<Unit>(LoadStatusView.EVENT_TRY_AGAIN_KEY).observe { retries++ }

        view.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, retries)
    }

    @Test
    fun timeInaccurate_buttonOpensDateSettings() {
        val (activity, view) = shownStatus(LoadStatusView.STATUS_TIME_INACCURATE)
        val button = view.findViewById<View>(R.id.btnOperation)
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()

        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
