package cloud.sign

import apiserver.ApiServerHost
import app.net.header.HeaderHelper
import com.jalrovik.network.cloudSign.CloudSignHelper
import com.nearme.network.internal.NetRequestBase
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * KMS request signing: the start's CloudSignInitializer sets up a KMS client per area with the
 * region config's keys, and the headers every os-api request gets (HeaderHelper, through the network
 * interceptor) carry the signature of the request's area.
 */
@RunWith(RobolectricTestRunner::class)
class RequestSigningTest {
    @get:Rule
    val host = ApiServerHost()

    @Test
    fun osApiRequestIsSignedWithItsAreasKmsClient() {
        // The start's KMS step runs on its worker right after the TEE step that ApiServerHost waits for.
        ApiServerHost.await { !CloudSignHelper.clientMap.isNullOrEmpty() }
        val request = NetRequestBase(host.server.baseUrl() + "os-api/card/add")

        val headers = HeaderHelper.buildHeaders(request)

        assertFalse(headers["sat"].isNullOrEmpty())
    }
}
