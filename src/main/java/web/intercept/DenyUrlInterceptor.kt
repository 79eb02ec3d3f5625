/*
 * Decides whether a URL is blocked by matching its host against a deny list of domains kept in
 * shared preferences, and opens the deny page when it is. The host comes from plain http URLs, or
 * from the url query parameter of the app scheme's /webView/page links. Any other URL gives a null
 * host and is never blocked. Exceptions are printed and the result is false.
 */
package web.intercept

import android.net.Uri
import app.util2.AppUtils
import app.util6.Logger
import app.util6.UrlUtil
import app.storage.SharedPrefsHelper
import app.event.ComponentRouter as SchemeHelper
import card.router.CardNavigator

class DenyUrlInterceptor {

    var logTag = "UrlDenyIntercept"
    /**
     * The preference value holds entries joined by the literal "$|$", for example "a.com$|$b.org".
     * split with a String argument does not treat it as a regex.
     */
    private val denyListKey = "denyH5LoadList"

    //分隔符
    private val separator = "$|$"

    //url拒绝
    fun reportDenied(){
        // When no app context is available, nothing is opened.
        AppUtils.getAppContext()?.run {
            CardNavigator.open(this, "/webView/urlDeny")
        }


    }

    /**
     * 是否拦截
     */
    fun shouldIntercept(url: String?, tag: String? = null) : Boolean {

        // This local value shadows the field, so each log line carries the caller's tag, for
        // example "UrlDenyIntercept-null" when no tag is given.
        val logTag = "$logTag-$tag"

        Logger.debug(logTag, "isIntercept: $url")

        if(url == null) return false

        try {

            // 获取请求链接的host
            val host = when {
                UrlUtil.isHttpUrl(url) -> Uri.parse(url).host
                url.startsWith(SchemeHelper.getSchemeUrl(AppUtils.getAppContext())) -> {
                    val uri = Uri.parse(url)
                    // Only the /webView/page path is inspected. A missing url parameter returns
                    // false at once, and a non-http parameter gives a null host.
                    when (uri.path) {
                        "/webView/page" -> {
                            // 缺少url参数时直接不拦截
                            (uri.getQueryParameter("url") ?: return false).let {
                                if (UrlUtil.isHttpUrl(it)) Uri.parse(it).host else null
                            }
                        }
                        else -> null
                    }
                }
                else -> null
            }

            Logger.debug(logTag, "host: $host")

            // 获取拦截的域名列表
            val denyStr = SharedPrefsHelper.getValue(denyListKey, "")

            Logger.debug(logTag, "denyStr: $denyStr")

            val isIntercept = if(denyStr == null || denyStr.isBlank()) false else {
                val list = denyStr.split(separator)

                Logger.debug(logTag, "size: ${list.size}, denyList: $list")

                var notBlank = false

                host?.run {
                    for(item in list){
                        // An empty entry, for example from a trailing separator, blocks every
                        // non-null host. Otherwise the host must equal the entry or end with a dot
                        // plus the entry without its leading dot. With "example.com", the host
                        // "a.example.com" matches but "badexample.com" does not.
                        if(item.isEmpty() || this == item || endsWith("." + item.removePrefix("."))){
                            Logger.warn(logTag, "web open url is invalid: $url")
                            notBlank = true
                            break
                        }
                    }
                }

                // The deny page opens only on a match, before the result is returned.
                if(notBlank) reportDenied()

                notBlank
            }

            return isIntercept

        } catch (e : Exception){
            e.printStackTrace()
        }

        return false

    }

}
