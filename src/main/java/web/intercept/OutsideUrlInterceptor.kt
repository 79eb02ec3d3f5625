/*
 * Blocks non-http URLs whose text starts with any prefix in a "|"-separated list read from shared
 * preferences. Null and http URLs are never blocked, and any exception ends in false.
 * onIntercepted runs on a match but does nothing.
 */
package web.intercept

import app.util6.Logger
import app.util6.UrlUtil
import app.storage.SharedPrefsHelper

class OutsideUrlInterceptor {

    var logTag = "UrlOutsideIntercept"
    private val denyListKey =
        "denyH5OutsideJump"

    //拦截后的回调，当前不做处理
    fun onIntercepted(){
    }

    //分隔符
    private val separator = "|"

    /**
     * 是否拦截
     */
    fun shouldIntercept(url: String?, tag: String? = null): Boolean {

        val logTag = "${this.logTag}-$tag"

        Logger.debug(logTag, "isIntercept: $url")

        if (url == null) return false

        if (UrlUtil.isHttpUrl(url)) return false

        try {

            val denyStr = SharedPrefsHelper.getValue(denyListKey, "")

            Logger.debug(logTag, "denyStr: $denyStr")

            val isIntercept = if (denyStr == null || denyStr.isBlank()) false else {
                // The list is split on a literal "|", so "tel:|sms:" becomes ["tel:", "sms:"].
                val denyList = denyStr.split(separator)

                Logger.debug(logTag, "size: ${denyList.size}, denyList: $denyList")

                var notBlank = false

                for (deny in denyList) {
                    if (url.startsWith(deny)) {
                        Logger.warn(logTag, "web open url is invalid: $url")
                        notBlank = true
                        break
                    }
                }

                if (notBlank) onIntercepted()

                notBlank
            }

            return isIntercept
        } catch (e: java.lang.Exception) {
            // Exceptions from the preference read are printed, and control falls through to return
            // false.
            e.printStackTrace()
        }

        return false

    }

}
