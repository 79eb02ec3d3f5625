/*
 * Answers a web page's request for device details. buildDeviceInfo puts string, boolean and
 * numeric fields into one flat JSONObject, and execute turns that result into the JS callback.
 * Identifier fields are read from system utilities only when the eService check passes. Otherwise
 * the same keys are written with empty strings, so the page gets the same key set either way. An
 * exception while collecting any field makes the whole answer a failure with an empty object.
 */
package lanvador

import account.session.ServiceLocator
import app.util2.AppUtils
import app.util2.DeviceUtils
import app.util2.RomUtils
import app.util2.RootUtils
import app.util6.DarkModeUtil
import app.util6.DeviceInfoUtil
import app.util6.Logger
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import jsapi.bridge.JsMethod
import org.json.JSONObject

/**
 * Web获取设备信息
 */
internal class GetDeviceInfoExecutor : JsMethod {
    private val tag = "GetDeviceInfoExecutor"

    override fun execute(
        request: JSONObject?,
        fragmentWebManager: FragmentWebManager?,
        jsCallback: JsCallback?
    ) {
        // A null result means some lookup or put threw, so the page gets failure and an empty
        // JSONObject instead of partial data.
        val result = buildDeviceInfo()
        if (result==null) {
            JsCallback.invokeJsCallback(jsCallback, false, JSONObject(), "")
            return
        }
        JsCallback.invokeJsCallback(jsCallback, true, result, "")
    }

    /**
     * Returns the filled object, or null if anything inside throws. Fields added before the
     * exception are dropped along with the object.
     */
    private fun buildDeviceInfo(): JSONObject? {
        val deviceInfo = JSONObject()
        return try {
            // identifiers are only reported when allowed, otherwise left empty
            if (ServiceLocator.eService.isCtaShowing()) {
                deviceInfo.put("imei", DeviceUtils.getImei(AppUtils.getAppContext()))
                deviceInfo.put("uuid", DeviceUtils.getImei(AppUtils.getAppContext()))
                deviceInfo.put(
                    "operater",
                    DeviceInfoUtil.getPlaceholder(AppUtils.getAppContext())
                )
                deviceInfo.put(
                    "androidId",
                    DeviceInfoUtil.getAndroidId(AppUtils.getAppContext())
                )
                deviceInfo.put("mac", DeviceInfoUtil.getMacAddress(AppUtils.getAppContext()))
                deviceInfo.put(
                    "ip",
                    DeviceInfoUtil.getIpv4Address(AppUtils.getAppContext())
                )
                deviceInfo.put("ssid", DeviceUtils.getSsid(AppUtils.getAppContext()))
                deviceInfo.put(
                    "imsi",
                    DeviceInfoUtil.getUniqueId(AppUtils.getAppContext())
                )
                deviceInfo.put(
                    "iccid",
                    DeviceInfoUtil.getIccId(AppUtils.getAppContext())
                )
                deviceInfo.put("bssid", DeviceUtils.getBssid(AppUtils.getAppContext()))
            } else {
                // Writes every identifier key as an empty string, which keeps the key set the same
                // as in the branch above.
                deviceInfo.put("imei", "")
                deviceInfo.put("uuid", "")
                deviceInfo.put("operater", "")
                deviceInfo.put("androidId", "")
                deviceInfo.put("mac", "")
                deviceInfo.put("ip", "")
                deviceInfo.put("ssid", "")
                deviceInfo.put("imsi", "")
                deviceInfo.put("iccid", "")
                deviceInfo.put("bssid", "")
            }
            // The fields from here down are sent whatever the result of the check above.
            deviceInfo.put("lang", DeviceInfoUtil.getLanguage())
            deviceInfo.put("phoneMarker", RomUtils.getRomBrand(AppUtils.getAppContext()))
            deviceInfo.put("model", DeviceInfoUtil.getModel())
            deviceInfo.put(
                "internetType", DeviceInfoUtil.getNetworkType(AppUtils.getAppContext())
            )
            deviceInfo.put(
                "appVersion",
                DeviceInfoUtil.getVersionName(AppUtils.getAppContext())
            )
            deviceInfo.put("resolution", DeviceInfoUtil.getResolution(AppUtils.getAppContext()))
            deviceInfo.put("os", DeviceInfoUtil.getOsVersion())
            deviceInfo.put("appPackage", AppUtils.getAppContext().packageName)
            deviceInfo.put("isDeviceRooted", RootUtils.isRooted())
            deviceInfo.put("availStorage", DeviceInfoUtil.getAvailableStorage())
            deviceInfo.put("pcba", DeviceInfoUtil.getSerialNumber(AppUtils.getAppContext()))
            deviceInfo.put("isDarkMode", DarkModeUtil.isSystemDarkMode(AppUtils.getAppContext()))
            deviceInfo
        } catch (e: Exception) {
            // Only the exception message is logged. The caller sees just the null.
            Logger.verbose("CommService", "getDeviceInfo: " + e.message)
            null
        }
    }
}
