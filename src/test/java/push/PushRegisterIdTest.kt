package push

import org.robolectric.Robolectric
import com.cyvonia.nfccard.provider.NFCInitProvider
import account.session.ServiceLocator
import android.app.Application
import android.os.Looper
import apiserver.ApiServerStandIn
import app.bootstrap.AppServices
import app.elnolin.ElnoLinTeeAgent
import app.event.LoginFacade
import app.startup.NetworkInitializer
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import cloud.sign.CloudSignInitializer
import com.heytap.msp.push.HeytapPushManager
import com.jalrovik.network.elnoLin.ElnoLinInitParam
import com.platform.usercenter.account.ams.StandInAccountApp
import common.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Push registration as the app starts it (DRouter's PermissionHelper.release -> PushManager.init):
 * after consent, with the remote upload switch on and a logged-in user, the push register id is
 * uploaded (RegisterIdRequest, encrypted) to the API server stand-in. (Plain Application.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushRegisterIdTest {
    private val server = ApiServerStandIn()
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stop()
        AppInfo.setServerConfig(null)
    }

    @Test
    fun registerIdIsUploadedAfterConsentForTheLoggedInUser() {
        AppUtils.initAppContext(app)
        AppServices.initialize(app)
        AppInfo.setServerConfig(AppInfo.ServerConfig(server.start()))
        ElnoLinTeeAgent.init(app, ElnoLinInitParam(ServiceLocator.getApiConfig().getPublicKey(),
            ElnoLinInitParam.CloudRemoteAttestationType.FIRST_TIME))
        CloudSignInitializer.init(app)
        Robolectric.setupContentProvider(NFCInitProvider::class.java) // the manifest's provider starts before the app
        NetworkInitializer.init(app)
        SharedPrefsHelper.putBoolean(app, "cta_is_passed_0617", true) // the consent, as CtaService keeps it
        SharedPrefsHelper.setValue("push_register_id_upload_1107", "Y") // the remote switch, as RemoteConfigStore writes it
        LoginFacade.login(app)
        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).observeForever { }
        shadowOf(Looper.getMainLooper()).idle()

        ServiceLocator.getPermissionService().release()

        val deadline = System.currentTimeMillis() + 10_000
        while (server.registerIds().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(listOf(HeytapPushManager.getRegisterID()), server.registerIds())
    }
}
