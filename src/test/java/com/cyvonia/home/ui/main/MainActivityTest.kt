package com.cyvonia.home.ui.main

import android.view.View
import android.view.ViewGroup
import apiserver.ApiServerHost
import com.cyvonia.home.R
import com.cyvonia.home.ui.add.AddCardActivity
import com.cyvonia.home.ui.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val host = ApiServerHost()

    private fun menuItems(view: View): List<View> = when {
        view.id == R.id.ivMenuItem -> listOf(view.parent as View)
        view is ViewGroup -> (0 until view.childCount).flatMap { menuItems(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** With the server out of reach, the feed still offers its top menu: add card, then profile. */
    @Test
    fun offlineFeed_topMenuOpensAddCardAndProfile() {
        host.server.stop()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
        assertTrue(fragment is HomeFragment && fragment.isResumed)
        ApiServerHost.await {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            menuItems(activity.window.decorView).size == 2
        }
        val opened = menuItems(activity.window.decorView).map { item ->
            item.performClick()
            shadowOf(app).nextStartedActivity?.component?.className
        }
        assertEquals(listOf(AddCardActivity::class.java.name, ProfileActivity::class.java.name), opened)
    }
}
