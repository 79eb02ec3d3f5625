package com.jalrovik.webview.web

import android.app.Activity
import android.content.Intent
import app.webview2.WebManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The web module's page opener (WebManager.openUrl): a page URL opens WebviewLoadingActivity, which loads it;
 * the isTranslucentBg flag opens TranslucentLoadingWebActivity instead. Pages are served from this machine.
 */
@RunWith(RobolectricTestRunner::class)
class WebviewLoadingActivityTest {
    private val server = MockWebServer()
    private lateinit var caller: Activity

    @Before
    fun setUp() {
        server.start()
        caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun opened(url: String): Intent {
        WebManager.openUrl(caller, url)
        return shadowOf(caller).nextStartedActivity
    }

    private fun loadedUrl(page: WebviewLoadingActivity): String? =
        shadowOf(page.supportFragmentManager.fragments.filterIsInstance<FragmentWebLoadingBase>().single().webView).lastLoadedUrl

    @Test
    fun pageUrlOpensTheLoadingPageWhichLoadsIt() {
        val url = server.url("/card/index.html").toString()

        val started = opened(url)

        assertEquals(WebviewLoadingActivity::class.java.name, started.component?.className)
        assertEquals(url, loadedUrl(Robolectric.buildActivity(WebviewLoadingActivity::class.java, started).setup().get()))
    }

    /** A page that notes which layout it was told to take. */
    class OrientationPage : BaseWebviewLoadingActivity() {
        var told = ""
        override fun onPortrait() { told = "portrait" }
        override fun onLandScape() { told = "landscape" }
    }

    @Test
    fun uprightPhoneIsToldPortrait() {
        val page = Robolectric.buildActivity(OrientationPage::class.java).setup().get()

        page.setOrientationListener()

        assertEquals("portrait", page.told)
    }

    @Test
    fun translucentFlagOpensTheTranslucentPage() {
        val url = server.url("/card/pay.html?isTranslucentBg=true").toString()

        val started = opened(url)

        assertEquals(TranslucentLoadingWebActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(TranslucentLoadingWebActivity::class.java, started).setup().get()
        assertEquals(url, loadedUrl(page))
        // the translucent look (hideUpIndicator not asked for)
        assertTrue(page.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).getBoolean(0, false))
    }
}
