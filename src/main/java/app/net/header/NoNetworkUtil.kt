/*
 * Maps network condition codes to user-facing error text. getNetworkType hands the lookup to
 * NetworkUtil, and getErrorMessage turns a code into a string resource.
 */
package app.net.header

import android.Manifest
import android.content.Context
import androidx.annotation.RequiresPermission
import app.util6.NetworkUtil
import com.cyvonia.network.R

internal object NoNetworkUtil {
    val TAG = "NoNetworkUtil"
    /**
     * getErrorMessage checks these codes. NETWORK_UNKNOWN has no branch of its own and falls
     * through to the default message.
     */
    val NETWORK_NONE = 0
    val NETWORK_NO_INTERNET = 1
    val NETWORK_AUTH_REQUIRED = 2
    val NETWORK_NO_SIGNAL = 3
    val NETWORK_TIME_INACCURATE = 4
    val NETWORK_UNKNOWN = -1
    val NETWORK_LOAD_FAILED = 5

    /**
     * 网络状态
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkType(context: Context, uri: String?): Int {
        // Callers must hold ACCESS_NETWORK_STATE, as the annotation declares.
        return NetworkUtil.getNetworkType(context, uri)
    }

    /**
     * NONE, NO_INTERNET and NO_SIGNAL share the no-connection text. Codes 400 to 512 and every
     * other unmatched code get the same no-operation load-failure text, so 404 and -1 read alike.
     */
    fun getErrorMessage(context: Context, errorTips: Int): String {
        return if (NETWORK_NONE == errorTips) {
            context.getString(R.string.comm_no_internet_connection)
        } else if (NETWORK_NO_INTERNET == errorTips) {
            context.getString(R.string.comm_no_internet_connection)
        } else if (NETWORK_AUTH_REQUIRED == errorTips) {
            context.getString(R.string.comm_your_wifi_needs_authentication)
        } else if (NETWORK_NO_SIGNAL == errorTips) {
            context.getString(R.string.comm_no_internet_connection)
        } else if (NETWORK_LOAD_FAILED == errorTips) {
            context.getString(R.string.comm_loading_failed_try_again_later)
        } else if (NETWORK_TIME_INACCURATE == errorTips) {
            context.getString(R.string.comm_system_time_is_inaccurate)
        } else if (errorTips in 400..512) {
            context.getString(R.string.comm_loading_failed_try_again_later_no_operation)
        } else {
            context.getString(R.string.comm_loading_failed_try_again_later_no_operation)
        }
    }
}
