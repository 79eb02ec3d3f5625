/*
 * Accepts a string only if it is an http or https URL; null gives false.
 */
package app.util6

import android.webkit.URLUtil

object UrlUtil {

    fun isHttpUrl(url: String?): Boolean {
        return if (url == null) {
            false
        } else URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)

        // 返回isHttpUrl和isHttpsUrl中的较先返回true的方法的结果, 返回false表示如果两个方法结果都是false
    }
}
