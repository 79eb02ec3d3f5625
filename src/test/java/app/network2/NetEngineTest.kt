package app.network2

import android.util.SparseArray
import app.addon.ClientInfo
import app.component2.ComponentManager
import app.util2.AppUtils
import com.nearme.network.INetRequestEngine
import com.nearme.network.exception.BaseDALException
import com.nearme.network.json.JsonGetRequest
import com.nearme.network.json.JsonPostRequest
import common.AppInfo
import com.nearme.network.json.JsonResult
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import apiserver.ApiServerHost
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Under the app's own start: the engine is reached the way NetworkServices reaches it, through
// ComponentManager's "netengine" component, once the start's network step is done.
@RunWith(RobolectricTestRunner::class)
class NetEngineTest {
    private val server = MockWebServer()
    private lateinit var engine: INetRequestEngine

    @Before
    fun setUp() {
        server.start()
        ApiServerHost.awaitStart()
        AppUtils.setDebuggable(true) // the user's consent (CtaService): the engine's DNS resolves only after it
        engine = ComponentManager.getInstance(RuntimeEnvironment.getApplication()).getComponent("netengine") as INetRequestEngine
    }

    @After
    fun tearDown() {
        server.shutdown()
        AppUtils.setDebuggable(false)
        AppInfo.setNetworkConfig(null)
        AppInfo.setServerConfig(null)
    }

    @Test
    fun hostSettingPointsRequestsAtTheConfiguredServer() {
        // Through the UrlRewriter NetworkInitializer registers at start.
        AppInfo.setServerConfig(AppInfo.ServerConfig(server.url("/").toString()))
        server.enqueue(MockResponse().setBody("{\"code\":0}"))

        val result: JsonResult = engine.request(null, JsonGetRequest("https://wallet.invalid/os-api/card/pack/list?page=1"), null)

        assertEquals("{\"code\":0}", result.jsonData)
        assertEquals("/os-api/card/pack/list?page=1", server.takeRequest().path)
    }

    @Test
    fun serverErrorIsRaisedNotParsed() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("boom"))

        val error = assertThrows(BaseDALException::class.java) {
            engine.request<JsonResult>(null, JsonGetRequest(server.url("/os-api/card/pack/check").toString()), null)
        }

        assertTrue(error.message!!.contains("500"))
    }

    @Test
    fun storedSessionTicketIsSentInsteadOfTheKey() {
        AppInfo.setNetworkConfig(client(ticket = "ticket-1"))
        server.enqueue(MockResponse().setBody("{}"))

        engine.request<JsonResult>(null, EncryptedPost(server.url("/os-api/card/pack/add").toString()), null)

        val sent = server.takeRequest()
        assertEquals("ticket-1", sent.getHeader("X-Session-Ticket"))
        assertNull(sent.getHeader("X-Key"))
    }

    @Test
    fun withoutATicketTheKeyIsSentEncrypted() {
        AppInfo.setNetworkConfig(client(ticket = ""))
        server.enqueue(MockResponse().setBody("{}"))

        engine.request<JsonResult>(null, EncryptedPost(server.url("/os-api/card/pack/add").toString()), null)

        val key = server.takeRequest().getHeader("X-Key")
        assertTrue(!key.isNullOrEmpty() && key != AES_KEY)
    }

    private class EncryptedPost(url: String) : JsonPostRequest(url, "{}") {
        override fun needEncrypt() = true
    }

    // The app's client record (NetworkConfigImpl in the app): AES cipher, key, session ticket.
    private fun client(ticket: String) = object : ClientInfo {
        override fun getId() = "wallet"
        override fun setSessionTicket(id: String?) {}
        override fun getCipherName() = "AES"
        override fun getSessionTicket() = ticket
        override fun getKey() = AES_KEY
        override fun getValue() = "public-key"
        override fun getSlots() = SparseArray<String>()
        override fun reset() {}
    }

    private companion object {
        const val AES_KEY = "0123456789abcdef0123456789abcdef"
    }
}
