package com.cyvonia.webview.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import card.router.CardNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app web page as the app opens it: a link -> DeepLinkRouter -> /webView/page -> WebViewActivity. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val pageUrl = "https://card.pages.example/index.html"

    private fun openPage(): WebViewActivity {
        CardNavigator.open(app, pageUrl)
        val started: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
    }

    private fun webViewOf(activity: WebViewActivity): WebView =
        activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single().webView

    @Test
    fun anHttpLinkOpensTheWebPageWhichLoadsItsUrl() {
        val activity = openPage()

        assertEquals(pageUrl, shadowOf(webViewOf(activity)).lastLoadedUrl)
    }

    private fun clientOf(webView: WebView): WebViewClient = shadowOf(webView).webViewClient

    /** Links a page follows: tel: goes to the dialer, other schemes only from an allowed page, none loads in the page. */
    @Test
    fun pageLinksOfOtherSchemesLeaveThePageAndAreOpenedOnlyWhereAllowed() {
        val activity = openPage()
        val webView = webViewOf(activity)

        assertTrue(clientOf(webView).shouldOverrideUrlLoading(webView, "tel:10086"))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals(Uri.parse("tel:10086"), dial.data)

        assertTrue(clientOf(webView).shouldOverrideUrlLoading(webView, "wallet://app/card/detail"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
