package com.oplus.accesscard.nfc_card.card.ui.activity

import com.cyvonia.nfccard.texts
import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.oplus.access_card.R
import com.oplus.accesscard.data.AccessCardApp
import com.oplus.accesscard.data.TestCardStore
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.modle.CardListViewModel
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The card list as other apps open it (action oplus.intent.action.nfc_card.LAUNCH): it shows the saved cards. */
@RunWith(RobolectricTestRunner::class)
class NFCCardListActivityTest {

    @Test
    fun launchActionListsTheSavedCards() {
        val app = RuntimeEnvironment.getApplication()
        TestCardStore.open(TestCardStore.card())
        val launch = Intent(NFCCardListActivity.LAUNCH_ACTION).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        assertEquals(NFCCardListActivity::class.java.name, target)

        val activity = Robolectric.buildActivity(NFCCardListActivity::class.java, launch.setClassName(app, target)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.nfc_card_list)
        val deadline = System.currentTimeMillis() + 5_000
        while (list.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        assertTrue(texts(list).toString(), "Office" in texts(list))
    }

    /** With no saved card the list shows its empty view, whose action opens the add page. */
    @Test
    fun emptyListsActionOpensTheAddPage() {
        TestCardStore.open()
        val activity = Robolectric.buildActivity(NFCCardListActivity::class.java).setup().get()
        val empty = activity.findViewById<View>(R.id.nfc_card_list_emptyview)
        TestNfc.await { empty.isShown && activity.findViewById<RecyclerView>(R.id.nfc_card_list).visibility == View.GONE }

        activity.findViewById<View>(R.id.empty_view_action).performClick()

        assertEquals(NFCCardAddActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    /** On a locked phone a tapped card waits for the unlock; once unlocked, the tap goes on and the card opens. */
    @Test
    fun lockedKeyguardAsksUnlockBeforeTheTappedCardOpens() {
        val app = RuntimeEnvironment.getApplication()
        TestCardStore.open(TestCardStore.card())
        val activity = Robolectric.buildActivity(NFCCardListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.nfc_card_list)
        val deadline = System.currentTimeMillis() + 5_000
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))
        keyguard.setKeyguardLocked(true)

        tap(list.getChildAt(0))
        assertNull(shadowOf(app).nextStartedActivity)

        keyguard.setKeyguardLocked(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NFCCardDetailActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    /** A finger's tap at the middle of [view], where it shows in its window. */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val t = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The floating button, tapped where it shows, opens the swiping page for the first card. */
    @Test
    fun floatingButtonTapOpensTheSwipingPage() {
        val app = RuntimeEnvironment.getApplication()
        TestCardStore.open(TestCardStore.card())
        val activity = Robolectric.buildActivity(NFCCardListActivity::class.java).setup().get()
        val button = activity.findViewById<View>(R.id.float_button)
        TestNfc.await { button.isShown }
        shadowOf(Looper.getMainLooper()).idle()
        tap(button)

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(NFCCardSwipingActivity::class.java.name, opened?.component?.className)
        assertEquals(TestCardStore.card().uid, opened.getStringExtra("nfc_card_uid"))
    }

    /**
     * The first open on an empty wallet imports the standalone access-card app's cards: each is kept once, and listed
     * when the user is back on the page. (The first open's own queries, at view creation and at resume, run together:
     * one that finds the import under way reports an empty wallet, and its answer may come after the other's list.)
     */
    @Test
    fun firstOpenImportsTheAccessCardAppsCardsOnce() {
        TestCardStore.open()
        AccessCardApp.install(4, TestCardStore.card("04D4", "Lobby"))
        val page = Robolectric.buildActivity(NFCCardListActivity::class.java).setup()
        val queries = ViewModelProvider(page.get().supportFragmentManager.findFragmentById(R.id.fragment_container)!!)
            .get(CardListViewModel::class.java).viewModelScope.coroutineContext.job
        TestNfc.await { queries.children.none { it.isActive } }
        assertEquals(listOf("Lobby"), runBlocking { CardDbManager.queryAll() }!!.map { it.cardName })

        page.pause().resume()
        val list = page.get().findViewById<RecyclerView>(R.id.nfc_card_list)
        TestNfc.await { list.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.adapter!!.itemCount)
    }
}
