package app.net.header

import account.session.ServiceLocator
import android.provider.Settings
import apiserver.ApiServerHost
import app.network4.NetworkApi
import app.util2.AesCbcUtil
import app.util2.AppUtils
import com.jalrovik.network.cloudSign.CloudSignHelper
import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.home.data.request.card.AddCardRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The headers NetworkInitializer's HeaderInterceptor puts on an os-api call (HeaderHelper), as the API server
 * stand-in receives them: the signing protocol, the time, the region, and the signature (CloudSignHelper, the KMS
 * client the start sets up per area) over a digest of the body as sent, which the server checks.
 */
@RunWith(RobolectricTestRunner::class)
class HeaderHelperTest {
    @get:Rule
    val host = ApiServerHost()

    @Test
    fun osApiCallIsSignedOverTheDigestOfItsBody() {
        ApiServerHost.await { !CloudSignHelper.clientMap.isNullOrEmpty() } // the start's KMS step, after its TEE step
        val body = AddCardReqDto(typeName = "CARD", subTypeName = "MEMBERSHIP_CARD", detail = "{\"no\":\"7\"}")

        val reply = runBlocking { NetworkApi.requestSuspend<AddCardRspDto>(AddCardRequest(body)) }

        assertTrue(reply.isSuccess)
        val headers = host.server.headersOf("/os-api/card/pack/add")!!
        assertFalse(headers["X-Body-Digest"].isNullOrEmpty())
        assertFalse(headers["sat"].isNullOrEmpty())
        assertEquals("3.0", headers["prov"])
        assertEquals(headers["timestamp"], headers["t"])
        assertFalse(headers["rg"].isNullOrEmpty())
    }

    /**
     * Signing fails while the call's area has no KMS client ("please init first": before the start's KMS step, or
     * after that area's init failed): the call still goes out and is answered, with neither signature nor digest.
     */
    @Test
    fun osApiCallWhoseSigningFailsGoesOutWithoutSignatureOrDigest() {
        ApiServerHost.await { !CloudSignHelper.clientMap.isNullOrEmpty() }
        CloudSignHelper.clientMap.clear()
        val body = AddCardReqDto(typeName = "CARD", subTypeName = "MEMBERSHIP_CARD", detail = "{\"no\":\"8\"}")

        val reply = runBlocking { NetworkApi.requestSuspend<AddCardRspDto>(AddCardRequest(body)) }

        assertTrue(reply.isSuccess)
        val headers = host.server.headersOf("/os-api/card/pack/add")!!
        assertNull(headers["sat"])
        assertNull(headers["X-Body-Digest"])
        assertEquals("3.0", headers["prov"])
    }

    /** After consent the device id goes out as hid, AES-CBC encrypted under the padded timestamp (AesCbcUtil.encrypt). */
    @Test
    fun hidAfterConsentIsTheDeviceIdEncryptedUnderTheTimestamp() {
        ApiServerHost.await { !CloudSignHelper.clientMap.isNullOrEmpty() }
        ServiceLocator.eService.dismiss() // what the user's accept does
        ApiServerHost.await { ServiceLocator.eService.isCtaShowing() } // its flag is stored in the background
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        try {
            val body = AddCardReqDto(typeName = "CARD", subTypeName = "MEMBERSHIP_CARD", detail = "{\"no\":\"9\"}")

            assertTrue(runBlocking { NetworkApi.requestSuspend<AddCardRspDto>(AddCardRequest(body)) }.isSuccess)

            val headers = host.server.headersOf("/os-api/card/pack/add")!!
            val hid = headers["hid"]!!
            assertTrue(hid, hid.startsWith("Ox_Ox"))
            val key = AesCbcUtil.padKey(headers["timestamp"])
            assertEquals("a1b2c3", AesCbcUtil.decrypt(hid.removePrefix("Ox_Ox"), key))
        } finally {
            AppUtils.setDebuggable(false)
        }
    }
}
