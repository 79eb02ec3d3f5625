package app.httpdns

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import apiserver.ApiServerHost
import app.event.AppConfig
import app.network4.NetworkApi
import app.util2.AppUtils
import com.nearme.network.engine.impl.OkHttpEngine
import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.home.data.request.card.AddCardRequest
import fgv.FgvManager
import kotlinx.coroutines.runBlocking
import netinit.NetworkInitializer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * A network change reaches HTTP-DNS through the connectivity receiver the start registers (NetworkInitializer):
 * NetStateManager sees the new network, HttpDnsPool asks HttpDnsManager for a forced update, and the addresses
 * the gslb server hands out are then what the app's resolver answers. Addresses fetched stay in use over later
 * changes until the server's gate version (the fgv header on its replies) moves past the one they were fetched at.
 */
@RunWith(RobolectricTestRunner::class)
class HttpDnsRefreshTest {
    @get:Rule
    val host = ApiServerHost { it.putDomain(DOMAIN, "127.0.0.7") }

    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        AppUtils.setDebuggable(false)
    }

    @Test
    fun networkChangeFetchesTheAddressesAgainOnceTheGateVersionMovesOn() {
        // The JVM's network engine (and with it the start's NetworkInitializer) was made in the first test's
        // process; a new process runs that step for its own application, as this one does here.
        NetworkInitializer::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        NetworkInitializer.getInstance(context).init()
        // Likewise HttpDnsConfig reads its host slots once, when a process first loads it (under this host setting).
        HttpDnsConfig.CONFIG_MAP.put(0, AppConfig.getChannelMap().get(0))
        AppUtils.setDebuggable(true) // the user's consent
        ShadowLooper.idleMainLooper()
        assertFalse(host.server.requests().contains(GSLB))

        switchTo(ConnectivityManager.TYPE_WIFI, 0)
        assertTrue(ApiServerHost.await { host.server.requests().contains(GSLB) })
        assertTrue(ApiServerHost.await { addressOf(DOMAIN) == "127.0.0.7" })
        // New addresses make the app drop its HTTP clients on a thread of its own, cancelling the calls then in flight
        // (OkHttpEngine.clearConnections): wait until the clients there are now are dropped, so it cannot cancel the
        // next requests. (Were they made after that thread already ran, the wait just ends at its timeout.)
        val engine = HttpDnsManager.getInstance().connectionPool.httpEngine as OkHttpEngine
        val clients = engine.clients.values.toList()
        ApiServerHost.await { clients.none { it in engine.clients.values } }

        host.server.putDomain(DOMAIN, "127.0.0.8")
        host.server.setGateVersion(FgvManager.getInstance().fgv + 1)
        runBlocking { NetworkApi.requestSuspend<AddCardRspDto>(AddCardRequest(AddCardReqDto(typeName = "CARD"))) }
        switchTo(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        assertTrue(ApiServerHost.await { addressOf(DOMAIN) == "127.0.0.8" })
    }

    private fun switchTo(type: Int, subtype: Int) {
        val info = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED
        )
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun addressOf(domain: String) = HttpDnsManager.getInstance().lookup(domain).singleOrNull()?.ip

    private companion object {
        const val DOMAIN = "pay.wallet.test"
        const val GSLB = "/gslb/parse/v1/domain"
    }
}
