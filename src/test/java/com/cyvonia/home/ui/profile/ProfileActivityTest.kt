package com.cyvonia.home.ui.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import account.AccountTestBase
import androidx.recyclerview.widget.RecyclerView
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.home.R
import com.platform.usercenter.account.ams.StandInAccountApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest : AccountTestBase() {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The page lists its built-in entries (ProfileViewModel.postCards): no request, no server needed. */
    @Test
    fun profileListsItsBuiltInEntries() {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvContent)
        // A few frames: the entries sit in a list inside the outer list's LISTVIEW card.
        repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        val shown = texts(list)
        for (entry in listOf(R.string.menu_faq, R.string.menu_feedback, R.string.menu_about_wallet)) {
            assertTrue("${activity.getString(entry)} not in $shown", activity.getString(entry) in shown)
        }
    }

    /** Signing out in the account app while the page is open (event_token_update posts null): its account card asks to sign in again. */
    @Test
    fun signingOutWithTheProfileOpenShowsTheSignedOutProfile() {
        signedInOnTopActivity("1001", "Ann")
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvContent)
        repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        assertTrue(texts(list).toString(), "Ann" in texts(list))

        StandInAccountApp.signOut()
        repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

        val shown = texts(list)
        assertFalse(shown.toString(), "Ann" in shown)
        assertTrue(shown.toString(), activity.getString(BaseRes.string.card_login_account) in shown)
    }
}
