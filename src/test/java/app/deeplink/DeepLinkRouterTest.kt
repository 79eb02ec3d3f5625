package app.deeplink

import account.session.ServiceLocator
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import app.cta2.CtaPassedFlags
import app.storage.SharedPrefsHelper
import app.bootstrap.AppServices
import app.event.ComponentRouter
import app.util2.AppUtils
import card.router.CardNavigator
import com.cyvonia.deeplink.R
import com.cyvonia.webview.ui.WebPages
import com.cyvonia.webview.ui.WebViewActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Deep links as the app opens them: CardNavigator -> DeepLinkOpener (DeepLinkService) -> DeepLinkRouter. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppUtils.setAppContext(app)
        AppServices.initialize(app)
    }

    private fun install(pkg: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    }

    @Test
    fun outerMarketLinkOpensTheAskedStoreOnTheAppPage() {
        install("com.android.vending")
        val scheme = ComponentRouter.getSchemeUrl(app)

        CardNavigator.open(app, "$scheme/outer/market?pkg=com.example.card&type=gp")

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market://details?id=com.example.card", started.dataString)
        assertEquals("com.android.vending", started.`package`)
    }

    @Test
    fun intentLinksAreRefusedAndStartNothing() {
        install("com.android.vending")

        assertFalse(CardNavigator.open(app, "intent://scan/#Intent;scheme=zxing;end"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** /dwpay: the pay link is handed to the partner pay module (PayCardApi), which opens it in the partner app. */
    @Test
    fun payLinkIsHandedToThePartnerPayModule() {
        val link = ComponentRouter.getSchemeUrl(app) + "/dwpay?partner=p1&orderId=7"

        assertTrue(CardNavigator.open(app, link))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(link, started.dataString)
    }

    /** An http link on the browser list goes to the phone's browser; a link no route takes is told "not supported". */
    @Test
    fun browserListLinkOpensTheBrowserAndAnUnroutedLinkIsToldNotSupported() {
        val link = "https://shop.example/offer?bwFin=true"

        CardNavigator.open(app, link)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(link, browser.dataString)

        CardNavigator.open(app, ComponentRouter.getSchemeUrl(app) + "/no/such/page")
        assertEquals(app.getString(R.string.not_Supported), latestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun latestToast(): String? {
        ShadowLooper.idleMainLooper()
        // ToastUtil shows its toasts on its own thread, 50 ms after the call
        val toastThread = shadowOf(ShadowLooper.getAllLoopers().single { it.thread.name == "ToastUtil" })
        toastThread.idle()
        toastThread.idleFor(Duration.ofMillis(100))
        return ShadowToast.getTextOfLatestToast()
    }

    /** Another app opens a link of the app's scheme and host: the manifest's entry page takes it and routes it as the app does. */
    @Test
    fun linkFromOutsideTheAppIsRoutedByTheEntryPage() {
        val scheme = ComponentRouter.getSchemeUrl(app)
        fun send(link: String): ActivityController<Activity> {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
            @Suppress("UNCHECKED_CAST")
            val entry = Class.forName(app.packageManager.resolveActivity(view, 0)!!.activityInfo.name) as Class<Activity>
            return Robolectric.buildActivity(entry, view).setup()
        }

        val page = "https://card.pages.example/offer.html"
        val inApp = send("$scheme/webView/page?url=" + Uri.encode(page)).get()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals(page, shadowOf(WebPages.webViewOf(Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get())).lastLoadedUrl)
        assertTrue(inApp.isFinishing)

        val outer = send("$scheme/outer/browser?url=" + Uri.encode("https://shop.example/offer"))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://shop.example/offer", browser.dataString)
        assertFalse(outer.get().isFinishing)
        // the browser covers the entry page; the user comes back to it
        outer.pause().resume()
        assertTrue(outer.get().isFinishing)

        assertTrue(send("$scheme/no/such/page").get().isFinishing)
        assertEquals(app.getString(R.string.not_Supported), latestToast())
    }

    /** /outer/app: an installed app is launched with the link's key/value; a missing one with a fallback page opens it in the web page. */
    @Test
    fun outerAppLinkLaunchesTheInstalledAppOrOpensItsFallbackPage() {
        val pkg = "com.example.partner"
        install(pkg)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
        shadowOf(app.packageManager).addResolveInfoForIntent(launch, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" }
        })
        val scheme = ComponentRouter.getSchemeUrl(app)

        CardNavigator.open(app, "$scheme/outer/app?pkg=$pkg&key1=cardId&value1=42")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(pkg, started.component?.packageName)
        assertEquals("42", started.getStringExtra("cardId"))

        val fallback = "https://partner.pages.example/install.html"
        CardNavigator.open(app, "$scheme/outer/app?pkg=com.example.absent&defaultH5=" + Uri.encode(fallback))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals(fallback, shadowOf(WebPages.webViewOf(Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get())).lastLoadedUrl)
    }

    /** The URL policy (WebUrlServiceImpl) puts the device id a link asks for (addIdType=1) into it once consent is given. */
    @Test
    fun browserLinkAskingForTheDeviceIdGetsItAfterConsent() {
        ServiceLocator.ctaDialogHost.dismiss()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val link = "https://shop.example/offer?addIdType=1"
        try {
            CardNavigator.open(app, ComponentRouter.getSchemeUrl(app) + "/outer/browser?url=" + Uri.encode(link))

            assertEquals("$link&idValue=a1b2c3", shadowOf(app).nextStartedActivity.dataString)
        } finally {
            SharedPrefsHelper.putBoolean(app, CtaPassedFlags.ctaPassedTag, false)
        }
    }
}
