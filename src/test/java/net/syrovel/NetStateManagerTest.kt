package net.syrovel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import apiserver.ApiServerHost
import app.util2.AppUtils
import app.util2.NetworkUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** What NetStateManager tells its listeners (HttpDnsPool among them) when the connectivity receiver hands it a network. */
@RunWith(RobolectricTestRunner::class)
class NetStateManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        AppUtils.setDebuggable(false)
    }

    @Test
    fun movingFromOneWifiToAnotherIsAnnounced() {
        ApiServerHost.awaitStart() // the start's network step sets the consent flag from the stored choice first
        AppUtils.setDebuggable(true) // the user's consent: the network is read only after it
        joinWifi("\"home\"")
        val manager = NetStateManager()
        var changes = 0
        manager.addListener { changes++ }

        joinWifi("\"office\"")
        manager.onNetworkChanged(NetworkUtils.getNetworkState(context))

        assertEquals(1, changes)
    }

    private fun joinWifi(ssid: String) {
        val info = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        shadowOf(info).setExtraInfo(ssid)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }
}
