package app.deeplink

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import app.bootstrap.AppServices
import app.event.ComponentRouter
import app.util2.AppUtils
import card.router.CardNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
}
