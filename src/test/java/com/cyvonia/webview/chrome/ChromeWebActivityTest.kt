package com.cyvonia.webview.chrome

import android.app.Application
import android.content.Intent
import app.bootstrap.AppServices
import app.util2.AppUtils
import card.router.CardNavigator
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A trusted web link as the app opens it: DeepLinkRouter -> /chromeWeb/page -> ChromeWebActivity -> Custom Tab. */
@RunWith(RobolectricTestRunner::class)
class ChromeWebActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppUtils.setAppContext(app)
        AppServices.initialize(app)
    }

    @Test
    fun trustedLinkOpensInACustomTabOfAChromeBrowser() {
        val url = "https://pages.example/pay?fbFin=true"

        CardNavigator.open(app, url)
        val trampoline = shadowOf(app).nextStartedActivity
        assertEquals(ChromeWebActivity::class.java.name, trampoline.component?.className)
        val activity = Robolectric.buildActivity(ChromeWebActivity::class.java, trampoline).create().get()

        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(url, tab.dataString)
        assertEquals("com.android.chrome", tab.`package`)
    }
}
