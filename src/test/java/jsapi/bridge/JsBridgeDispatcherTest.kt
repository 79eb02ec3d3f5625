package jsapi.bridge

import account.session.ServiceLocator
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import apiserver.ApiServerHost
import app.cta2.CtaPassedFlags
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallDispatcher
import com.jalrovik.jsbridge.JsCallMethodCheck
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A page's JS call (the message RainbowBridgeEx.rainbowCallNative hands to JsCallDispatcher) reaches
 * its handler through the method table the app's web module start ("biz_webview": WebViewInitService
 * -> WebManager.initialize -> WebHandlerRegistry / JsBridgeInitializer) fills, and the answer comes
 * back as the RainbowBridge.onComplete script the page runs.
 */
@RunWith(RobolectricTestRunner::class)
class JsBridgeDispatcherTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val pageUrl = "https://card.pages.example/index.html"
    private val scripts = CopyOnWriteArrayList<String>()
    private val page = FragmentWebManager(app)

    @Before
    fun setUp() {
        assertTrue(ApiServerHost.await { service.ServiceLocator.getInstance().getService("CONFIG_URL") != null })
        // The page's host is on the app's JS domain list (the start injects the app's own hosts the same way).
        JsCallMethodCheck.getInstance().injectWhiteDomains(listOf("pages.example"))
        JsCallMethodCheck.getInstance().init()
        page.setActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        page.setResultCallback { scripts.add(it) }
    }

    @After
    fun tearDown() = declineConsent()

    /** What the consent dialog's accept does (CtaService.dismiss). */
    private fun acceptConsent() = ServiceLocator.ctaDialogHost.dismiss()

    /** Consent not given, as on a fresh install (the flag lives in the app's preferences, kept across tests). */
    private fun declineConsent() {
        AppUtils.setDebuggable(false)
        SharedPrefsHelper.putBoolean(app, CtaPassedFlags.ctaPassedTag, false)
    }

    /** Sends [message] as the page at [url] does and returns the answer's JSON for the call's port. */
    private fun callFromPage(message: String, port: Int, url: String = pageUrl): JSONObject {
        JsCallDispatcher.getInstance().dispatch(message, page, url)
        assertTrue(ApiServerHost.await { scripts.isNotEmpty() })
        val script = scripts.single()
        val prefix = "javascript:RainbowBridge.onComplete($port,"
        assertTrue(script, script.startsWith(prefix) && script.endsWith(");"))
        return JSONObject(script.removePrefix(prefix).removeSuffix(");"))
    }

    @Test
    fun pageCallReachesItsRegisteredHandlerAndGetsItsAnswer() {
        acceptConsent()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)

        val answer = callFromPage("rainbow://JSCommondMethod:3/isSupportNfc?{}", 3)

        assertEquals(0, answer.getJSONObject("status").getInt("code"))
        assertTrue(answer.getJSONObject("data").getBoolean("isSupportNfc"))
    }

    @Test
    fun openBrowserCallOpensTheLinkOutsideTheApp() {
        acceptConsent()

        val answer = callFromPage("rainbow://JSCommondMethod:10/openBrowser?{\"url\":\"https://shop.example/item\"}", 10)

        assertEquals(0, answer.getJSONObject("status").getInt("code"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://shop.example/item", started.dataString)
    }

    @Test
    fun unknownMethodIsAnsweredNotFound() {
        acceptConsent()

        val status = callFromPage("rainbow://JSCommondMethod:4/noSuchMethod?{}", 4).getJSONObject("status")

        assertEquals(1, status.getInt("code"))
        assertEquals(14006, status.getInt("errorCode"))
    }

    @Test
    fun pageOutsideTheJsDomainsIsRefused() {
        acceptConsent()

        val status = callFromPage("rainbow://JSCommondMethod:5/isSupportNfc?{}", 5, "https://pages.elsewhere.example/")
            .getJSONObject("status")

        assertEquals(14007, status.getInt("errorCode"))
    }

    @Test
    fun domainGrantedSomeMethodsMayCallOnlyThose() {
        acceptConsent()
        JsCallMethodCheck.getInstance().loadConfigFromJson(
            "{\"list\":[{\"name\":\"partner.example\",\"isInside\":\"2\",\"methods\":[{\"id\":34}]}]}"
        )
        val partnerPage = "https://partner.example/pay.html"

        val granted = callFromPage("rainbow://JSCommondMethod:6/isSupportNfc?{}", 6, partnerPage)
        scripts.clear()
        val other = callFromPage("rainbow://JSCommondMethod:7/showToast?{\"message\":\"hi\"}", 7, partnerPage)

        assertEquals(0, granted.getJSONObject("status").getInt("code"))
        assertEquals(14007, other.getJSONObject("status").getInt("errorCode"))
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun beforeConsentEveryCallIsRefused() {
        declineConsent()

        val status = callFromPage("rainbow://JSCommondMethod:8/isSupportNfc?{}", 8).getJSONObject("status")

        assertEquals(1, status.getInt("code"))
        assertFalse(status.has("errorCode"))
    }

    @Test
    fun argumentsThatAreNotJsonReachTheHandlerEmpty() {
        acceptConsent()

        val status = callFromPage("rainbow://JSCommondMethod:9/showToast?message=hi", 9).getJSONObject("status")

        assertEquals(1, status.getInt("code"))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
