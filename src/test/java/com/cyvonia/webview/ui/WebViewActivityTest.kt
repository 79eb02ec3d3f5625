package com.cyvonia.webview.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import account.session.ServiceLocator
import app.cta2.CtaPassedFlags
import app.event.ComponentRouter
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.webview.TitleBarParser
import apiserver.ApiServerHost
import card.router.CardNavigator
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.webview.R
import com.cyvonia.webview.intercept.UrlRejectAct
import com.jalrovik.jsbridge.JsApiLookup
import com.jalrovik.jsbridge.JsCallMethodCheck
import com.jalrovik.webview.web.TimeoutCheckWebView
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowLooper

/** The in-app web page as the app opens it: a link -> DeepLinkRouter -> /webView/page -> WebViewActivity. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val pageUrl = "https://card.pages.example/index.html"

    private fun openPage(): WebViewActivity = WebPages.open(pageUrl)

    private fun webViewOf(activity: WebViewActivity): WebView = WebPages.webViewOf(activity)

    /** The page loads the link's url, its WebView telling the site the app's client, package and region in its user agent. */
    @Test
    fun anHttpLinkOpensTheWebPageWhichLoadsItsUrl() {
        val activity = openPage()

        assertEquals(pageUrl, shadowOf(webViewOf(activity)).lastLoadedUrl)
        val userAgent = webViewOf(activity).settings.userAgentString
        assertTrue(userAgent, userAgent.contains(" client/globalWallet") && userAgent.contains(" pkg/${app.packageName}")
            && userAgent.contains(" region/"))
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

    /** A page on the app's JS domains loads with the app's request headers; a page outside them gets none. */
    @Test
    fun pageOfTheAppsJsDomainsLoadsWithTheAppsHeaders() {
        assertTrue(ApiServerHost.await { JsApiLookup.getInstance().getApiInfo("useNativeHeaderResource") != null })
        JsCallMethodCheck.getInstance().injectWhiteDomains(listOf("pages.example"))
        JsCallMethodCheck.getInstance().init()

        val headers = shadowOf(webViewOf(openPage())).lastAdditionalHttpHeaders
        assertEquals(app.packageName, headers["pack"])
        assertEquals("", headers["cdt"])

        val outside = WebPages.open("https://news.site.example/index.html")
        assertTrue(shadowOf(webViewOf(outside)).lastAdditionalHttpHeaders.isEmpty())
    }

    /** A page's title-bar button (setClientTitle's nextText) shows its word in the title bar, and a tap calls the page's next(). */
    @Test
    fun aPageTitleButtonShowsItsWordAndATapCallsThePage() {
        val activity = openPage()
        activity.updateActionBar(TitleBarParser.parse(0, JSONObject().put("nextText", "Share")))

        val button = activity.findViewById<TextView>(com.jalrovik.webview.R.id.content)
        assertTrue(button.isShown)
        assertEquals("Share", button.text.toString())
        (button.parent as View).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:if(window.next){next()}", shadowOf(webViewOf(activity)).lastEvaluatedJavascript)
    }

    /** A page link that asks for a new window (target=_blank) opens in a new web page; this page stays where it is. */
    @Test
    fun aNewWindowLinkOpensInANewWebPage() {
        val activity = openPage()
        val webView = webViewOf(activity)

        assertTrue(clientOf(webView).shouldOverrideUrlLoading(webView, "https://card.pages.example/terms.html?target=_blank"))
        ShadowLooper.idleMainLooper()

        val newPage = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, newPage.component?.className)
        assertEquals("https://card.pages.example/terms.html?target=_no", newPage.getStringExtra("url"))
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)
    }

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

    /** A deny-list entry covers its own host and subdomains only: a host that merely ends with the same letters loads. */
    @Test
    fun aHostThatOnlyEndsLikeADeniedHostIsNotDenied() {
        SharedPrefsHelper.setValue("denyH5LoadList", "ads.example")
        val activity = openPage()
        val webView = webViewOf(activity)

        assertFalse(clientOf(webView).shouldOverrideUrlLoading(webView, "https://myads.example/offer"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Page events the WebView still delivers after the page was closed are dropped, not a crash. */
    @Test
    fun pageEventsAfterThePageClosedAreIgnored() {
        CardNavigator.open(app, pageUrl)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val webView = webViewOf(page.get())
        val client = clientOf(webView)
        page.destroy()

        client.onPageStarted(webView, pageUrl, null)
        client.onPageFinished(webView, pageUrl)
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://card.pages.example/next.html"))
    }

    /**
     * The page's document fails to load (no CDN fallback is configured): the network-error panel takes
     * the page's place, and a tap on it loads the page again. Consent is given, so the app may read the network state.
     */
    @Test
    fun aPageThatFailsToLoadShowsTheErrorPanelAndATapLoadsItAgain() {
        val failingUrl = "https://news.site.example/index.html" // a host no JS domain grant covers: the page shows a progress bar
        val activity = WebPages.open(failingUrl)
        val webView = webViewOf(activity) as TimeoutCheckWebView
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(failingUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
        }
        ServiceLocator.ctaDialogHost.dismiss()
        try {
            clientOf(webView).onReceivedError(webView, request, error)

            val panel = activity.findViewById<LoadStatusView>(R.id.load_status_view)
            assertEquals(View.VISIBLE, panel.visibility)
            assertEquals(activity.getString(BaseRes.string.comm_error_tips_network_error),
                panel.findViewById<TextView>(BaseRes.id.tvTitle).text.toString())

            webView.resetStartLoadUrlTime()
            panel.getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(View.GONE, panel.visibility)
            assertTrue(webView.startLoadUrlTime > 0)
            assertEquals(failingUrl, shadowOf(webView).lastLoadedUrl)
        } finally {
            AppUtils.setDebuggable(false)
            SharedPrefsHelper.putBoolean(app, CtaPassedFlags.ctaPassedTag, false)
        }
    }
}
