package com.cyvonia.cardpack.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.storage.SharedPrefsHelper
import com.cyvonia.baseui.R
import com.cyvonia.cardpack.viewmodel.CardPackVM
import com.didi.drouter.api.DRouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import com.oplus.accesscard.data.TestCardStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        assertEquals(activity.getString(R.string.cyvonia_app_name), fragment.toolbar?.title?.toString())

        activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    /** Without the user's consent the page asks for it first; agreeing shows the card pack. */
    @Test
    fun withoutConsent_theStatementComesFirst_andAgreeingShowsTheCardPack() {
        val app = RuntimeEnvironment.getApplication()
        DRouter.build("/cardPack/main").start(app)
        val activity = Robolectric.buildActivity(CardPackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.commFlContainer))

        val statement = ShadowDialog.getLatestDialog()
        assertTrue(statement.isShowing)
        val buttons = buttons(statement.window!!.decorView)
        buttons[buttons.size - 2].performClick() // agree, then disagree
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.commFlContainer) is CardPackFragment)
    }

    /** A load still under way when its page goes ends with it: the gone page's model takes no result. */
    @Test
    fun aLoadEndsWithItsPage() {
        TestCardStore.open(TestCardStore.card())
        SharedPrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "cta_is_passed_0617", true)
        val goneStore = ViewModelStore()
        val gone = ViewModelProvider(goneStore, ViewModelProvider.NewInstanceFactory())[CardPackVM::class.java]
        val shown = ViewModelProvider(ViewModelStore(), ViewModelProvider.NewInstanceFactory())[CardPackVM::class.java]
        gone.getCardListData(true)
        goneStore.clear()
        shown.getCardListData(true)

        assertEquals(1, waitFor { shown.cardListLiveData.value?.cardListVo?.size })
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertNull(gone.cardListLiveData.value)
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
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
