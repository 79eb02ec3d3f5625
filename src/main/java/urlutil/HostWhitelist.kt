/*
 * Accepts a host that equals a configured entry or ends with it as a subdomain.
 */
package urlutil

import android.text.TextUtils
import app.event.AppConfig

// 白名单工具类
object HostWhitelist {
    /**
     * 使用host地址的末尾处匹配
     */
    fun isWhitelistedHost(host: String): Boolean {
        if (TextUtils.isEmpty(host)) {
            return false
        }
        for (whiteHost in AppConfig.getWhiteList()) {
            if (host == whiteHost ||
                host.endsWith(if (whiteHost.startsWith(".")) whiteHost else ".$whiteHost")) {
                return true
            }
        }
        return false
    }
}
