package com.cyvonia.home.ui.main

import android.app.Application
import android.os.Looper
import app.util2.AppUtils
import app.util6.AppContextProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun homeFeedOpens() {
        AppContextProvider.setContext(app)
        AppUtils.initAppContext(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
        assertTrue(fragment is HomeFragment && fragment.isResumed)
    }
}
