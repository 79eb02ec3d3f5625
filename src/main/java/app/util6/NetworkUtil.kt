/*
 * Sorts connectivity into integer status codes and reads Wi-Fi addresses from DHCP data.
 * getNetworkType checks airplane mode first, then the active network's capabilities. It maps the
 * result to the constants declared at the top through the small getter methods. getHttpStatusType
 * maps an HTTP response code into the same code space. The other helpers are separate checks
 * against ConnectivityManager, WifiManager and Settings.Global, plus a line-by-line stream reader.
 */
package app.util6

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import androidx.annotation.RequiresPermission
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection

object NetworkUtil {

    val TAG = "NoNetworkUtil"

    //其它网络
    const val TYPE_OTHER = 4

    /**
     * 状态码
     */
    const val STATUS_OK = -1           // 有网
    const val TYPE_AIRPLANE = 0            // 航空模式
    /**
     * getNetworkType returns TYPE_WIFI and TYPE_CELLULAR when that transport is present but not
     * validated. A validated network of any transport yields STATUS_OK instead.
     */
    const val TYPE_WIFI = 2                // Wi-Fi
    const val TYPE_NO_INTERNET = 3         // 无网络
    const val TYPE_CELLULAR = 7            // 移动网 5G 4G 3G 2G
    const val STATUS_SERVER_ERROR = 5      // 服务器异常
    const val TYPE_UNKNOWN = 6             // 未知异常

    const val TIMEOUT_MS = 2000

    // 将 long 类型的 IP 地址转换为标准的 IP 地址字符串
    fun longToIpString(ip: Long): String {
        val sb = StringBuffer()
        // The least significant byte becomes the first octet, e.g. 0x0101A8C0 becomes 192.168.1.1.
        // Masking with 0xFF also drops the sign extension that appears when a negative Int is
        // widened to Long.
        sb.append((ip and 0xFF).toInt()).append('.')
        sb.append((ip shr 8 and 0xFF).toInt()).append('.')
        sb.append((ip shr 16 and 0xFF).toInt()).append('.')
        sb.append((ip shr 24 and 0xFF).toInt())
        return sb.toString()
    }

    fun getGatewayAddress(context: Context): String {
        // The gateway comes from the current Wi-Fi DHCP lease and is formatted by longToIpString.
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // 获取 DHCP 信息
        val dhcpInfo = wifiManager.dhcpInfo

        // 获取网关地址的 long 类型表示
        return longToIpString(dhcpInfo.gateway.toLong())
    }

    /**
     * 获取网络类型
     * 网络具备 NetworkCapabilities.NET_CAPABILITY_VALIDATED 时视为有网
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkType(context: Context, uri: String?): Int {
        //飞行模式
        if (isAirplaneModeOn(context) && !isWifiConnected(context)) {
            // Airplane mode alone is not enough here: with Wi-Fi still connected, the method falls
            // through to the capability checks.
            return getAirplaneType()
        }

        // hasCapability 用于检查网络是否支持指定的功能
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        // With no active network, or no capabilities for it, the method ends with TYPE_NO_INTERNET
        // below.
        val capabilities = if (activeNetwork != null) connectivityManager.getNetworkCapabilities(activeNetwork) else null

        // 没有可用的网络
        if (null == capabilities) {
            return getNoInternetType()
        }
        // VALIDATED means the system's own connectivity check passed, so it separates a network
        // that is merely attached from one that reaches the internet.
        val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        // 检查类型
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return if (hasInternet) getStatusOk() else getWifiType()
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return if (hasInternet) getStatusOk() else getCellularType()
        } else if (hasInternet) {
            // Other transports count as online only when validated; otherwise the result is
            // TYPE_NO_INTERNET.
            return getStatusOk()
        }
        return getNoInternetType()
    }

    /**
     * 根据 HTTP 状态码返回网络状态
     */
    fun getHttpStatusType(httpStatusCode: Int): Int {
        // 200 and 204 are checked first, so the 200..399 range below only catches the remaining
        // success and redirect codes. For example, 302 gives TYPE_WIFI, 503 gives
        // STATUS_SERVER_ERROR, and 404 or any 1xx code gives TYPE_NO_INTERNET.
        if (httpStatusCode == HttpURLConnection.HTTP_OK) {
            return STATUS_OK
        }
        if (httpStatusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            return STATUS_OK
        }
        if (httpStatusCode in 200..399) {
            return TYPE_WIFI
        }
        if (httpStatusCode >= 500) {
            return STATUS_SERVER_ERROR
        }
        return TYPE_NO_INTERNET
    }

    fun getOtherType(): Int {
        return TYPE_OTHER
    }
    fun getCellularType(): Int {
        return TYPE_CELLULAR
    }
    fun getWifiType(): Int {
        return TYPE_WIFI
    }
    fun getStatusOk(): Int {
        return STATUS_OK
    }
    fun getAirplaneType(): Int {
        return TYPE_AIRPLANE
    }
    fun getNoInternetType(): Int {
        return TYPE_NO_INTERNET
    }
    fun getServerErrorType(): Int {
        return STATUS_SERVER_ERROR
    }
    fun getUnknownType(): Int {
        return TYPE_UNKNOWN
    }

    @Throws(IOException::class)
    fun readStream(input: InputStream?): String {
        // Lines are read without their terminators and each gets a newline appended, so any
        // non-empty result ends with a newline.
        val reader = BufferedReader(InputStreamReader(BufferedInputStream(BufferedInputStream(input))))
        val buffer = StringBuffer()
        // An IOException while reading is caught, so the text read up to that point is still
        // returned. The finally block closes the passed stream whether or not reading succeeded.
        try {
            var line: String? = null
            while (reader.readLine().also { line = it } != null) {
                buffer.append(line)
                buffer.append("\n")
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            input?.close()
        }
        return buffer.toString()
    }

    /**
     * 获取本机 Wi-Fi IP 地址
     */
    fun getIpAddress(context: Context): String {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // 获取 DHCP 信息
        val dhcpInfo: DhcpInfo = wifiManager.dhcpInfo
        // This uses the same DHCP source as getGatewayAddress, so both values describe the current
        // Wi-Fi lease.
        return longToIpString(dhcpInfo.ipAddress.toLong())
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null NetworkInfo compares unequal to CONNECTED, so it yields false.
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return networkInfo?.state == NetworkInfo.State.CONNECTED
    }

    /**
     * 判断手机是否开启飞行模式
     *
     * @return true 表示开启
     */
    fun isAirplaneModeOn(context: Context): Boolean {
        // Any exception from reading the setting is swallowed and reported as airplane mode off.
        try {
            // 0为飞行模式关闭，非0为飞行模式打开
            return Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * 检查网络是否可用
     *
     * @return true有网络 false无网络
     */
    fun isNetworkAvailable(context: Context): Boolean {
        try {
            //进行检测网络是否连接
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no default network exists. That case and any
            // exception both return false.
            if (cm.activeNetworkInfo != null) {
                return cm.activeNetworkInfo!!.isAvailable
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isMobileConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This mirrors isWifiConnected, using the mobile network type.
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        return networkInfo?.state == NetworkInfo.State.CONNECTED
    }

}
