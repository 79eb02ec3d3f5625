package com.cyvonia.webview.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import app.event.ComponentRouter
import app.storage.SharedPrefsHelper
import card.router.CardNavigator
import com.cyvonia.webview.intercept.UrlRejectAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    private fun openPage(): WebViewActivity = WebPages.open(pageUrl)

    private fun webViewOf(activity: WebViewActivity): WebView = WebPages.webViewOf(activity)

    @Test
    fun anHttpLinkOpensTheWebPageWhichLoadsItsUrl() {
        val activity = openPage()

        assertEquals(pageUrl, shadowOf(webViewOf(activity)).lastLoadedUrl)
    }

    /** /webView/payPage opens the pay web page, which loads the link's url as the plain page does. */
    @Test
    fun payPageRouteOpensThePayWebPageWhichLoadsItsUrl() {
        CardNavigator.open(app, ComponentRouter.getSchemeUrl(app) + "/webView/payPage?url=" + Uri.encode(pageUrl))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PayWebViewActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(PayWebViewActivity::class.java, started).setup().get()
        assertEquals(pageUrl, shadowOf(webViewOf(page)).lastLoadedUrl)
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

    /** A page link to a host on the app's deny list is not loaded: the deny page (/webView/urlDeny) opens instead. */
    @Test
    fun aLinkToADeniedHostOpensTheDenyPage() {
        SharedPrefsHelper.setValue("denyH5LoadList", "ads.example\$|\$blocked.example")
        val activity = openPage()
        val webView = webViewOf(activity)

        assertTrue(clientOf(webView).shouldOverrideUrlLoading(webView, "https://shop.blocked.example/offer"))

        val denyPage = shadowOf(app).nextStartedActivity
        assertEquals(UrlRejectAct::class.java.name, denyPage.component?.className)
        assertFalse(Robolectric.buildActivity(UrlRejectAct::class.java, denyPage).setup().get().isFinishing)
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)
    }
}
