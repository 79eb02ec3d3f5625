package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class NetworkUtilTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun activate(type: Int, extraInfo: String?) {
        val info = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED
        )
        shadowOf(info).setExtraInfo(extraInfo)
        shadowOf(connectivity).setActiveNetworkInfo(info)
    }

    @Test
    fun mobileApnNameIsMatchedWhateverItsCase() {
        activate(ConnectivityManager.TYPE_MOBILE, "CMWAP")
        assertEquals(2, NetworkUtil.getNetworkType(context))

        activate(ConnectivityManager.TYPE_MOBILE, "unknown-apn")
        assertEquals(6, NetworkUtil.getNetworkType(context))
    }

    @Test
    fun wifiIsOneAndNoNetworkIsOther() {
        activate(ConnectivityManager.TYPE_WIFI, null)
        assertEquals(1, NetworkUtil.getNetworkType(context))

        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(6, NetworkUtil.getNetworkType(context))
    }
}
