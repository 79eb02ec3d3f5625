/*
 * Gathers device, system, SIM, network and storage details through static companion members,
 * reading Android system services, Build fields, network interfaces and system properties from
 * SystemPropertyUtils. Resolution, serial number, ICCID and Android ID are kept in companion
 * fields after the first non-empty read, so later calls skip the lookup, and the full-OS flag is
 * computed lazily once. Most methods catch their own exceptions and fall back to an empty string,
 * "0", 0 or false instead of throwing. Some members take a Context while others fetch one from
 * AppUtils.getAppContext() or AppContextHolder.
 */
package app.util6

import app.util6.AppContextProvider as AppContextHolder
import app.util6.Logger as LogUtil
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import app.util2.AppUtils
import app.util2.DeviceUtils
import app.util2.RomUtils
import system.properties.SystemPropertyUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Locale

/**
 * 获取用户设备信息
 */
class DeviceInfoUtil {
    companion object {
        private const val TAG ="DeviceInfoUtil"
        /**
         * Cache shared by every caller in the process; it is filled only by getAndroidId and
         * re-read whenever it is null or blank.
         */
        private var androidId: String? = null
        private var resolution: String = ""
        /**
         * Public and writable, so code outside this class can preset or clear the cached ICCID
         * that getIccId returns without querying.
         */
        var iccId: String = ""
        private var serialNumber: String = ""

        /**
         * 获取系统构建版本号，依次读取多个系统属性，均为空时使用 Build.DISPLAY
         */
        val buildDisplayId: String
            get() {
                // Each property is tried in turn and the first non-empty value wins, so the order
                // sets the priority between sources.
                val props = SystemPropertyUtils
                var buildTime = props.get("ro.build.time.fix", "")
                if (TextUtils.isEmpty(buildTime)) buildTime = props.get("sys.build.display.full_id", "")
                if (TextUtils.isEmpty(buildTime)) buildTime = props.get("ro.build.display.id", "")
                if (TextUtils.isEmpty(buildTime)) buildTime = props.get("ro.build.display.id", "")
                // Last resort when every property is empty, so the result comes from Build.DISPLAY
                // rather than being empty.
                if (TextUtils.isEmpty(buildTime)) buildTime = Build.DISPLAY
                return buildTime
            }

        /**
         * Ignores the context and always returns the literal "unknown".
         */
        fun getPlaceholder(context: Context): String? {
            return "unknown"
        }

        fun getPipelineCarrier(): String {
            return SystemPropertyUtils.get("ro.oplus.pipeline.carrier", "")
        }

        fun getChannelInfo(): String {
            return SystemPropertyUtils.get("persist.sys.channel.info", "")
        }

        /** "true" when the system runs a 64-bit ABI (the start report's is64System). */
        fun is64System(): String = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty().toString()

        /**
         * Same check as isKeyguardSecure but with the caller's context, and it reports false
         * instead of throwing when the service lookup or cast fails.
         */
        fun isDeviceSecured(context: Context): Boolean {
            return try {
                val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                keyguardManager.isKeyguardSecure // 返回设备是否设置 PIN/图案/密码
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Unlike isDeviceSecured, nothing is caught here, so a failure in the service lookup
         * reaches the caller.
         */
        fun isKeyguardSecure(): Boolean {
            val keyguardManager = AppUtils.getAppContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            return keyguardManager.isKeyguardSecure
        }

        fun getResolution(context: Context?): String {
            if (context == null) {
                return ""
            }
            try {
                // The size is measured once and then served from the cache, so a later rotation or
                // display change is not reflected.
                if (resolution.isBlank()) {
                    val metric = context.getResources().getDisplayMetrics();
                    //当前设备宽度
                    val width = metric.widthPixels
                    //当前设备高度
                    val height = metric.heightPixels
                    // Width comes first, for example a 1080 by 2400 portrait screen gives
                    // "1080*2400".
                    resolution = "$width*$height"
                }
            } catch (e: NullPointerException) {
            }
            return if (!resolution.isBlank()) resolution else ""
        }

        /**
         * The context is unused; the result is the first non-loopback IPv4 address in interface
         * enumeration order, and "" is returned when none exists or the enumeration throws
         * SocketException.
         */
        fun getIpv4Address(context: Context?): String? {
            try {
                val enumeration = NetworkInterface.getNetworkInterfaces()
                while (enumeration.hasMoreElements()) {
                    val networkInterface = enumeration.nextElement()
                    val iterator = networkInterface.getInetAddresses()
                    while (iterator.hasMoreElements()) {
                        val inetAddress = iterator.nextElement()
                        // IPv6 addresses are skipped, so an interface with only IPv6 addresses
                        // contributes nothing.
                        if (inetAddress is Inet4Address) {
                            if (!inetAddress.isLoopbackAddress()) {
                                return inetAddress.hostAddress
                            }
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            return ""
        }


        fun getSerialNumber(context: Context?): String? {
            // Only a non-empty value is cached, so an empty property read is retried on the next
            // call.
            if (!TextUtils.isEmpty(serialNumber)) {
                return serialNumber
            }
            try {
                serialNumber = SystemPropertyUtils.get("gsm.serial", "")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return serialNumber
        }

        /**
         * 获取ICCID
         *
         * @param context , 无
         * @return String , ICCID
         */
        @SuppressLint("MissingPermission")
        fun getIccId(context: Context): String? {
            // A cached non-empty value short-circuits the subscription query, including one
            // assigned from outside.
            if (!TextUtils.isEmpty(iccId)) {
                return iccId
            }
            try {
                val manager = SubscriptionManager.from(context)
                val subscriptionInfoList = manager.activeSubscriptionInfoList
                // The first subscription with a non-empty ICCID wins; each entry is written to the
                // cache as it is checked.
                if (subscriptionInfoList != null && subscriptionInfoList.size > 0) {
                    for (info in subscriptionInfoList) {
                        iccId = info.iccId
                        if (!TextUtils.isEmpty(iccId)) {
                            return iccId
                        }
                    }
                }
                // Reached when no entry had an ICCID, so the cache holds the last entry's empty
                // value, or the previous cache value if the list was null or empty.
                return iccId
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
            return ""
        }
        /**
         * 获取ICCID
         *
         * @param context , 无
         * @return String , ICCID
         */
        @SuppressLint("MissingPermission")
        fun getIccIdBySlot(context: Context, which:Int): String {
            try {
                val manager = SubscriptionManager.from(context)
                val subscriptionInfoList = manager.activeSubscriptionInfoList
                if (subscriptionInfoList != null && subscriptionInfoList.size > 0) {
                   // The index selects a position in the active subscription list; unlike
                   // getIccId, nothing here reads or writes the cache.
                   return when(which){
                        0 ->
                         subscriptionInfoList.get(0).iccId
                       else -> if(subscriptionInfoList.size > which){
                           subscriptionInfoList.get(which).iccId
                       }else{
                           // A negative index also passes the size test above and makes get throw,
                           // which the catch turns into "".
                           subscriptionInfoList.get(subscriptionInfoList.size-1).iccId
                       }
                    }
                }
                return ""
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
            return ""
        }

        fun getAndroidId(context: Context): String? {
            try {
                // Once a non-blank ID is stored, later calls return it without querying Settings
                // again.
                if (androidId.isNullOrBlank()) {
                    androidId =
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                }
                return androidId
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        fun getVersionName(context: Context): String? {
            try {
                val pm: PackageManager = context.getPackageManager()
                val info = pm.getPackageInfo(context.getPackageName(), 0)
                return info.versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        fun getAvailableStorage(): Long {
            return try {
                val path = Environment.getDataDirectory()
                val stat = StatFs(path.path)
                // Both values are widened to Long before multiplying so the product cannot wrap
                // around Int, for example 4096 bytes times 1,000,000 blocks gives 4,096,000,000.
                val blockSize = stat.blockSize.toLong()
                val availableBlocks = stat.availableBlocks.toLong()
                blockSize * availableBlocks
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
        }

        /**
         * The SSID is returned exactly as WifiInfo reports it, without removing any surrounding
         * quotes.
         */
        fun getWifiSsid(context: Context): String? {
            try {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.getConnectionInfo()
                if (wifiInfo != null) {
                    return wifiInfo.getSSID()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        fun getWifiBssid(context: Context): String? {
            try {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.getConnectionInfo()
                if (wifiInfo != null) {
                    return wifiInfo.getBSSID()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * 获取电池剩余电量百分比
         */
        fun getBatteryCapacity(context: Context): Int {
            // The value is a percentage of charge; 0 means either an empty battery or a failed
            // lookup.
            return try {
                val batteryManager = context
                    .getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                batteryManager
                    .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            } catch (e: Exception) {
                e.message?.let { Log.e(TAG, it) }
                0
            }
        }

        /**
         * Checks run from cheapest to most costly: Build fields, then the network operator name,
         * then whether a dialer resolves, and finally a scan of /proc/cpuinfo.
         */
        fun isEmulator():Boolean{
            val fingerprint = Build.FINGERPRINT
            // Any one of these Build matches is enough; fingerprint checks use lowercase, but the
            // MODEL and MANUFACTURER checks are case-sensitive.
            if (fingerprint.startsWith("generic")
                || fingerprint.lowercase(Locale.getDefault()).contains("vbox")
                || fingerprint.lowercase(Locale.getDefault()).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
            ) {
                return true
            }
            // Uses the application context from AppUtils, and a missing operator name is treated
            // as an empty string.
            val telephonyManager = AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val operatorName = (telephonyManager.networkOperatorName ?: "").lowercase(Locale.getDefault())
            if (operatorName == "android") {
                return true
            }
            // 模拟器通常没有可处理拨号的应用
            val intent = Intent()
            // The number only has to form a valid tel: URI so that the resolver has something to
            // match a dial activity against.
            intent.data = Uri.parse("tel:123456")
            intent.action = Intent.ACTION_DIAL
            // No activity able to handle ACTION_DIAL is treated as an emulator.
            if (intent.resolveActivity(AppUtils.getAppContext().packageManager) == null) {
                return true
            }
            // Reached only when every earlier check passed, so the CPU vendor text decides the
            // final answer.
            return isIntelOrAmdCpu()
        }

        fun isIntelOrAmdCpu(): Boolean {
            val cpuInfo = getCpuInfo()
            // Plain substring tests on the lowercased cpuinfo text, so a match anywhere in the
            // text counts, not only in a vendor field.
            return cpuInfo.contains("intel") || cpuInfo.contains("amd")
        }

        fun getCpuInfo(): String {
            return try {
                // Runs cat as a child process and reads its standard output; the command arguments
                // are fixed.
                val args = arrayOf("/system/bin/cat", "/proc/cpuinfo")
                val process = ProcessBuilder(*args).start()
                try {
                    val builder = StringBuilder()
                    val reader = BufferedReader(InputStreamReader(process.inputStream, "utf-8"))
                    try {
                        while (true) {
                            val line = reader.readLine() ?: break
                            // Lines are joined without separators, so the end of one line runs
                            // straight into the next.
                            builder.append(line)
                        }
                    } finally {
                        reader.close()
                    }
                    // Lowercased so that the caller's substring tests on "intel" and "amd" need no
                    // case handling.
                    builder.toString().lowercase(Locale.getDefault())
                } finally {
                    // Runs whether or not reading succeeded, releasing the remaining streams and
                    // ending the process.
                    process.errorStream.close()
                    process.outputStream.close()
                    process.destroy()
                }
            } catch (e: IOException) {
                ""
            }
        }

        fun isExpDevice(): Boolean {
            val isExp: Boolean
            // On a ROM that RomUtils does not recognise, the system locale's country decides, and
            // any country other than CN counts as overseas.
            if (RomUtils.isUnknownRom(AppUtils.getAppContext())) {
                val country = RegionUtil.systemLocale.country
                // An empty country code is not CN, so it also yields true.
                isExp = !"CN".equals(country, ignoreCase = true)
            } else {
                isExp = AppUtils.isOverseas()
            }
            LogUtil.d("ToolUtil", "isExpDevice = $isExp")
            return isExp
        }

        fun getUniqueId(context: Context?): String? {
            return try {
                DeviceUtils.getPackageName(context)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * The result is "0" when there is no active network or on failure, otherwise the
         * uppercased type name, which for mobile is replaced by the network's extra info.
         */
        fun getNetworkType(context: Context?): String {
            try {
                val connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connManager.activeNetworkInfo
                if(networkInfo == null){
                    // No active network is reported as "0", the same value used for failures.
                    return "0"
                }
                var type = networkInfo.typeName
                type = type.uppercase(Locale.getDefault()) // 注意此处使用getTypeName()
                try {
                    // For mobile networks a non-empty extraInfo replaces the type, for example an
                    // extraInfo of "cmnet" becomes "CMNET".
                    if ("MOBILE".equals(type, ignoreCase = true)) { // 如果是移动网络
                        val tepName = networkInfo.extraInfo
                        if (!TextUtils.isEmpty(tepName)) {
                            type = tepName!!.uppercase(Locale.getDefault())
                        }
                    }
                } catch (e: Exception) {
                    // If the exception has no message, the elvis operator returns the current type
                    // instead of logging.
                    Log.e(TAG,e.message?:return type)
                }
                return type
            } catch (e: Exception) {
                // A null context makes the !! above throw, which ends here, so the method returns
                // "0" whether or not a message was logged.
                Log.e(TAG,e.message?:return "0")
            }
            return "0"
        }

        fun getDeviceId(context: Context?): String? {
            return DeviceUtils.getDeviceId(context)
        }

        /**
         * true 表示有卡且可用
         * false 表示无卡
         */
        val simCardStatus:Boolean
            get() {
                val telephonyManager = AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simState = telephonyManager.getSimState();
                // Only the state value 5 gives true; every other SIM state, including absent or
                // locked, gives false.
                return simState == 5
            }
        //获取手机灵动名称
        fun getLittletailModel(): String {
            return SystemPropertyUtils.get("ro.product.littletail_model", "");
        }

        //获取手机营销名称
        fun getMarketName(): String {
            // oppo_market_name
            var model: String? = null
            // On Android R and later the vendor property is read first, with the older property as
            // fallback when it is empty.
            if (SdkCompat.isAndroidROrLater()) {
                model = SystemPropertyUtils.get("ro.vendor.oplus.market.name", "")
            }
            if (TextUtils.isEmpty(model)) {
                model = SystemPropertyUtils.get("ro.oppo.market.name", "")
            }
            if (model == null) {
                return ""
            } else {
                val len = 100
                // The name is passed through CommonUtils.truncateString with a length of 100
                // before it is returned.
                model = CommonUtils.truncateString(model, len)
            }
            return model
        }

        fun getOsVersion(): String? {
            return Build.VERSION.RELEASE
        }
        fun getLanguage(): String? {
            return  RegionUtil.systemLocale.language

        }
        fun getModel(): String? {
            return Build.MODEL
        }
        fun getOtaVersion(): String {
            // Falls back to buildDisplayId, and through it to Build.DISPLAY, when the OTA property
            // is empty.
            var otaVersion = SystemPropertyUtils.get("ro.build.version.ota", "");
            if (TextUtils.isEmpty(otaVersion)) {
                otaVersion = buildDisplayId
            }
            return otaVersion;
        }

        fun getMacAddress(context: Context): String? {
            try {
                val all = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    // Only the interface named wlan0, in any letter case, is examined; every other
                    // interface is skipped.
                    if (!nif.getName().equals("wlan0", ignoreCase = true)) continue

                    val macBytes = nif.getHardwareAddress()
                    if (macBytes == null) {
                        // Returned both when wlan0 exposes no hardware address and when no wlan0
                        // interface exists at all.
                        return DEFAULT_MAC_ADDRESS
                    }

                    val mac = StringBuilder()
                    for (b in macBytes) {
                        // Each byte becomes two uppercase hex digits followed by a colon, for
                        // example bytes 10 and 27 build "0A:1B:".
                        mac.append(String.format("%02X:", b))
                    }

                    if (mac.length > 0) {
                        // Drops the trailing colon, so "0A:1B:" becomes "0A:1B"; an empty byte
                        // array yields an empty string.
                        mac.deleteCharAt(mac.length - 1)
                    }
                    return mac.toString()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return DEFAULT_MAC_ADDRESS
        }



        fun getImei(context: Context, slotId: Int): String? {
            try {
                // 获取TelephonyManager实例
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // 通过反射调用getImei方法
                val getImeiMethod = telephonyManager.javaClass.getMethod("getImei", Int::class.java)
                // The method is found by reflection and called with the slot index; a missing
                // method, a denied permission or a null result all throw and end in the catch.
                return getImeiMethod.invoke(telephonyManager, slotId) as String
            } catch (e: Exception) {
                // Every failure, including a bad slot index, is reported as an empty string.
                return "";
            }
        }



        private const val DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00"

        private fun checkFullOs(): Boolean {
            // When no context is available the check gives false, and the lazy holder below keeps
            // that false for the rest of the process.
            val context = AppContextHolder.getContext()
            val hasSystemFeature =
                context?.packageManager?.hasSystemFeature("oplus.software.support_gp.product_full") ?: false
            Log.i(TAG, "isFullOs=$hasSystemFeature")
            return hasSystemFeature
        }

        /**
         * Kotlin's default lazy is synchronized, so checkFullOs runs at most once, on the first
         * read of isFullOs, and the log line appears only then.
         */
        private val fullOsState = lazy { checkFullOs() }

        val isFullOs: Boolean
            get() = fullOsState.value



    }
}
