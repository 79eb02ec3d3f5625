/*
 * Reads the active network from ConnectivityManager to report whether one exists and to classify
 * it as a numeric type code.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络工具类
 */
object NetworkUtil {

    /**
     * 是否有网络连接
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns true whenever an active network entry exists.
        return connectivityManager.activeNetworkInfo != null
    }

    /**
     * 获取网络类型
     * @return 1:WIFI 2:CMWAP 3:3GWAP 4:UNIWAP 5:CTWAP 6:其他
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var netType = 6

        // No active network yields 6.
        if (connectivityManager.activeNetworkInfo == null) {
            return 6
        }

        val networkInfo = connectivityManager.activeNetworkInfo ?: return 6

        if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            val extraInfo = networkInfo.extraInfo
            // Mobile networks are told apart by their extraInfo name, lowercased, so CMWAP and
            // cmwap both give 2; a null or unmatched name keeps the default 6.
            when (extraInfo?.lowercase()) {
                "3gwap" -> netType = 3
                "cmwap" -> netType = 2
                "uniwap" -> netType = 4
                "ctwap" -> netType = 5
            }
        } else if (ConnectivityManager.TYPE_WIFI == networkInfo.type) {
            // Wi-Fi gives 1, and every other network type gives 6.
            netType = 1
        } else {
            netType = 6
        }

        return netType
    }
}
