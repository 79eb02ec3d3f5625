package app.login

import account.AccountTestBase
import android.net.Uri
import app.event.ComponentRouter
import card.router.CardNavigator
import com.cyvonia.webview.ui.WebPages
import com.cyvonia.webview.ui.WebViewActivity
import com.didi.drouter.router.Result
import com.platform.usercenter.account.ams.StandInAccountApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The login gate (DRouter's global LoginInterceptor): a link whose page asks for login (reqLogin=true) opens only
 * once the account answers a login; without an account the route is stopped.
 */
@RunWith(RobolectricTestRunner::class)
class LoginInterceptorTest : AccountTestBase() {
    private val page = "https://card.pages.example/vip.html?reqLogin=true"

    private var routeResult: Result? = null

    private fun openLoginPage() =
        CardNavigator.openDeepLink(app, ComponentRouter.getSchemeUrl(app) + "/webView/page?url=" + Uri.encode(page),
            routerCallback = { routeResult = it })

    @Test
    fun loginPageOpensAfterTheAccountLogsIn() {
        StandInAccountApp.signIn("1001", "Ann")

        openLoginPage()

        val started = await { shadowOf(app).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, started?.component?.className)
        val opened = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        assertEquals(page, shadowOf(WebPages.webViewOf(opened)).lastLoadedUrl)
    }

    @Test
    fun loginPageStaysClosedWithoutAnAccount() {
        openLoginPage()

        val finished = await { routeResult }
        assertFalse(finished!!.isActivityStarted)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
