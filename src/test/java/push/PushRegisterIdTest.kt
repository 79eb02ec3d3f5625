package push

import account.session.ServiceLocator
import android.app.Application
import android.os.Looper
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import com.platform.usercenter.account.ams.StandInAccountApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import apiserver.ApiServerHost
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push registration as the app starts it (DRouter's PermissionHelper.release -> PushManager.init):
 * after consent, with the remote upload switch on and a logged-in user, the push register id is
 * uploaded (RegisterIdRequest, encrypted) to the API server stand-in, under the app's own start.
 */
@RunWith(RobolectricTestRunner::class)
class PushRegisterIdTest {
    @get:Rule
    val host = ApiServerHost()
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun registerIdIsUploadedAfterConsentForTheLoggedInUser() {
        SharedPrefsHelper.putBoolean(app, "cta_is_passed_0617", true) // the consent, as CtaService keeps it
        SharedPrefsHelper.setValue("push_register_id_upload_1107", "Y") // the remote switch, as RemoteConfigStore writes it
        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).observeForever { }
        shadowOf(Looper.getMainLooper()).idle()

        ServiceLocator.getPermissionService().release()

        ApiServerHost.await { host.server.registerIds().isNotEmpty() }
        assertEquals(1, host.server.registerIds().size)
    }
}
