package com.cyvonia.cardpack.ui

import android.content.Intent
import android.os.Looper
import com.oplus.accesscard.data.TestCardStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The card pack as the app opens it: route /cardPack/main, consent already given. With no card
 * server reachable, the repository falls back to the saved access cards, and the switcher shows
 * them. A screen-off broadcast then closes the page.
 */
@RunWith(RobolectricTestRunner::class)
class CardPackActivityTest {

    @Test
    fun route_showsTheSavedCards_andScreenOffClosesIt() {
        TestCardStore.open(TestCardStore.card())
        val fragment = CardPackScreen.open()
        val activity = fragment.requireActivity()
        val switcher = fragment.binding.csl
        assertEquals(1, waitFor { switcher.adapter?.getItemCount()?.takeIf { it > 0 } })
        assertTrue(switcher.isShown)

        activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    private fun <T> waitFor(get: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
