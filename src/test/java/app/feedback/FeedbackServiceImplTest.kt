package app.feedback

import account.session.WebViewHost
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.bootstrap.AppServices
import app.event.LoginFacade
import com.platform.usercenter.account.ams.StandInAccountApp
import feedback.FeedbackHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The web page's feedback links through the app's WebViewHost (DRouter -> FeedbackServiceImpl):
 * they open the feedback SDK's pages only for a logged-in user.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackServiceImplTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun feedbackLinksOpenTheirSdkPagesForALoggedInUser() {
        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).observeForever { }
        idle()
        val host = AppServices.of(WebViewHost::class.java).service
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val opened = FeedbackHelper.getInstance(app).opened
        opened.clear()

        assertTrue(host.shouldInterceptUrl("https://h5.example/feedback/faq?pageId=12"))
        host.openUrl(activity, "https://h5.example/feedback/faq?pageId=12")
        host.openUrl(activity, "https://h5.example/feedback/faq")
        host.openUrl(activity, "https://h5.example/feedback/upload")

        assertEquals(listOf("25090101/detail?homePage=detail&detailId=12", "home",
            "25090101/feedback?homeNull=true&ignoreOnlineService=true"), opened)
        assertEquals("1001", FeedbackHelper.ssoid)
    }
}
