package jsapi.bridge

import account.session.CtaDialogHost
import account.session.ServiceLocator
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import apiserver.ApiServerHost
import app.cta2.CtaPassedFlags
import app.jsbridge3.JsWhiteListManager
import app.remoteconfig2.RemoteConfigStore
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallDispatcher
import com.jalrovik.jsbridge.JsCallMethodCheck
import com.google.gson.Gson
import com.pririvan.jsbridge.greenlist.JSConfigDto
import com.pririvan.jsbridge.greenlist.JSConfigRspDto
import eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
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
 * back as the RainbowBridge.onComplete script the page runs. The app's host is the API server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class JsBridgeDispatcherTest {
    @get:Rule
    val host = ApiServerHost()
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
    fun jsApiConfigTheServerPublishesGrantsItsDomainOnceConsentStartsTheConfigPoll() {
        val partnerPage = "https://wallet-partner.example/pay.html"
        val refused = callFromPage("rainbow://JSCommondMethod:11/isSupportNfc?{}", 11, partnerPage)
        ApiServerHost.await { !JsWhiteListManager.getInstance().requesting } // the call's own pull (no config cached) is answered first
        scripts.clear()
        host.server.putJsApiConfig(JSConfigRspDto().apply {
            version = "5"
            jsWhiteConfigList = listOf(JSConfigDto().apply { name = "wallet-partner.example"; isInside = "2"; methodList = listOf(34) })
        })
        // The store starts once a process (CtaDelayStartManager, after consent): an earlier test's start may have started it.
        RemoteConfigStore.initialized = false

        acceptConsent()
        EventBus.get().with(CtaDialogHost.CTA_RESULT_EVENT).post(true) // what the consent dialog's agree posts next

        assertTrue(ApiServerHost.await { JsWhiteListManager.getInstance().cachedConfig.isNotEmpty() })
        val granted = callFromPage("rainbow://JSCommondMethod:12/isSupportNfc?{}", 12, partnerPage)
        assertEquals(14007, refused.getJSONObject("status").getInt("errorCode"))
        assertEquals(0, granted.getJSONObject("status").getInt("code"))
        assertEquals("5", Gson().fromJson(JsWhiteListManager.getInstance().cachedConfig, JSConfigRspDto::class.java).version)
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
