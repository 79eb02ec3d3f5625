package app.deeplink

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import app.bootstrap.AppServices
import app.event.ComponentRouter
import app.util2.AppUtils
import card.router.CardNavigator
import com.cyvonia.deeplink.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** An http link on the browser list goes to the phone's browser; a link no route takes is told "not supported". */
    @Test
    fun browserListLinkOpensTheBrowserAndAnUnroutedLinkIsToldNotSupported() {
        val link = "https://shop.example/offer?bwFin=true"

        CardNavigator.open(app, link)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(link, browser.dataString)

        CardNavigator.open(app, ComponentRouter.getSchemeUrl(app) + "/no/such/page")
        ShadowLooper.idleMainLooper()
        // ToastUtil shows its toasts on its own thread, 50 ms after the call
        val toastThread = shadowOf(ShadowLooper.getAllLoopers().single { it.thread.name == "ToastUtil" })
        toastThread.idle()
        toastThread.idleFor(Duration.ofMillis(100))
        assertEquals(app.getString(R.string.not_Supported), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
