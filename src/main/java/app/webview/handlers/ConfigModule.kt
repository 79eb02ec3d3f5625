package app.webview.handlers

import android.util.SparseArray
import app.event.AppConfig
import app.util6.StdidUtils
import app.web.DeviceIds
import com.pririvan.webview.tool.DisconnectTool
import common.AppInfo
import config.ConfigProvider

/**
 * 配置模块：web 库的 "CONFIG_URL" 服务
 * 配置地址取应用的服务器地址，槽位取应用的渠道表，设备标识取应用已有的 ID；
 * 应用不带预置资源和本地业务接口表，故两表为空
 */
class ConfigModule : ConfigProvider {

    override fun getConfigUrl(): String = AppInfo.getServerConfig()?.baseUrl ?: ""

    override fun getHostMap(): SparseArray<String> = AppConfig.getChannelMap()

    override fun getKeySuffix(): String = ""

    override fun getOaid(): String = StdidUtils.getOuid() ?: ""

    override fun getUdid(): String = ""

    override fun getDuid(): String = StdidUtils.getDuid() ?: ""

    override fun getUuid(): String = DeviceIds.getInstance().getInfo().getUuid() ?: ""

    override fun getConfigMap(): Map<String, String> = emptyMap()

    override fun getDirectMap(): HashMap<DisconnectTool.CacheEntry, String> = HashMap()
}
