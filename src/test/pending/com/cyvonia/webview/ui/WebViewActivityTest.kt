// Pending: WebViewActivity/WebViewFragment and the JS method table wait on jalrovik/sdk/FinSdk (WebManager,
// StatisticsReporter), com/jalrovik/photo/ImagePicker and ComponentRouter.isInstalled() (see left-out.txt).
// In web's private copy (with those present) the page test passed for a non-white host; the JS test got as far as
// the page headers (HeaderHelper -> LoginFacade needs account's LoginServiceImpl, which that copy lacked): not yet green.
package com.cyvonia.webview.ui

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import app.addon.AddonRegistry
import app.bootstrap.AppServices
import app.util2.AppUtils
import app.webview2.WebConfig
import app.webview2.WebManager
import card.router.CardNavigator
import com.jalrovik.jsbridge.JsCallMethodCheck
import com.jalrovik.webview.web.RainbowBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The in-app web page as the app opens it: a link -> DeepLinkRouter -> /webView/page -> WebViewActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val pageUrl = "https://card.pages.example/index.html"

    @Before
    fun setUp() {
        // The installed app has a version (the JS method table is rebuilt when it changes).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.0"
        AppUtils.setAppContext(app)
        AppServices.initialize(app)
        AddonRegistry.loadAddons() // as the network start does
        JsCallMethodCheck.getInstance().injectWhiteDomains(listOf("pages.example"))
        WebManager.initialize(app, WebConfig.Builder().withInterceptUrls(false).build())
    }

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

    @Test
    fun aPageCallToShowToastReachesItsHandlerAndAnswersTheCallback() {
        val webView = webViewOf(openPage())
        val bridge = shadowOf(webView).getJavascriptInterface(RainbowBridge.BRIDGE_NAME) as RainbowBridge

        bridge.rainbowCallNative("rainbow://JSCommondMethod:7/showToast?{\"message\":\"saved\"}")
        ShadowLooper.idleMainLooper()

        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        val answer = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(answer, answer.startsWith("javascript:RainbowBridge.onComplete(7,{\"status\":{\"code\":0"))
    }
}
