package com.cyvonia.basewallet.ui.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import org.robolectric.Robolectric
import com.oplus.accesscard.nfc_card.widget.ClickInterceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The pay-card page's root layout holds a tap on a clickable child until every restricting
 * interceptor, in ascending priority, allows it; the first refusal drops the tap.
 */
@RunWith(RobolectricTestRunner::class)
class ClickInterceptConstraintLayoutTest {

    private class Gate(val name: String, val allow: Boolean, val log: MutableList<String>) : ClickInterceptor {
        override fun shouldIntercept() = true
        override fun intercept(callback: (Boolean) -> Unit) {
            log.add(name)
            callback(allow)
        }
    }

    private fun layoutWithButton(clicks: IntArray): ClickInterceptConstraintLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = ClickInterceptConstraintLayout(activity)
        val button = View(activity).apply { setOnClickListener { clicks[0]++ } }
        layout.addView(button, ConstraintLayout.LayoutParams(100, 100))
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
        return layout
    }

    private fun tap(layout: ClickInterceptConstraintLayout) {
        val t = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50f, 50f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tap_reachesTheChildOnlyAfterEveryInterceptorAllowsIt() {
        val clicks = IntArray(1)
        val log = mutableListOf<String>()
        val layout = layoutWithButton(clicks)
        layout.addTopInterceptor(Gate("top", true, log))
        layout.addInterceptor(5, Gate("five", true, log))
        layout.addInterceptor(1, Gate("one", true, log))

        tap(layout)

        assertEquals(listOf("one", "five", "top"), log)
        assertEquals(1, clicks[0])
    }

    @Test
    fun tap_refusedByAnInterceptorIsDroppedWithoutAskingTheRest() {
        val clicks = IntArray(1)
        val log = mutableListOf<String>()
        val layout = layoutWithButton(clicks)
        layout.addInterceptor(1, Gate("one", false, log))
        layout.addInterceptor(2, Gate("two", true, log))

        tap(layout)

        assertEquals(listOf("one"), log)
        assertEquals(0, clicks[0])
    }
}
