/*
 * Builds the full set of HTTP headers that HeaderHelper produces for a request to a given URL, and
 * returns them to the web page as a JSON object of name/value pairs.
 */
package lanvador

import app.net.header.HeaderHelper
import app.util6.Logger
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import com.nearme.annotation.JsApi
import com.nearme.network.internal.NetRequestBase
import jsapi.bridge.JsMethod
import org.json.JSONObject

/**
 * 获取完整 header
 * @param {"method":"getHeader","data": {"url": "https://xxxx", "method":"GET","accept":"json"}}
 */
@JsApi(mainThread = false, methodId = 19, methodName = "getHeader")
class GetHeaderExecutor: JsMethod {
    private val tag = "GetHeaderExecutor"

    override fun execute(
        request: JSONObject?,
        fragmentWebManager: FragmentWebManager?,
        jsCallback: JsCallback?
    ) {
        Logger.debug(tag, "execute: getHeader")
        request?.let {
            // Without url the call fails at once with the message "missing url". Method and accept
            // are optional and read as empty strings when absent.
            if (!it.has("url")) {
                JsCallback.invokeJsCallback(jsCallback, false, JSONObject(), "missing url")
                return
            }
            val url = it.optString("url")
            val method = it.optString("method")
            val acceptValue = it.optString("accept")

            // post in any letter case maps to request type 1. Any other method, including an empty
            // one, maps to type 0.
            val post = "post".equals(method, true)
            val netReq = NetRequestBase(if (post) 1 else 0, url)
            netReq.addHeader("Accept", acceptValue)
            try {
                //返回请求头信息
                val subResult = JSONObject()
                val map = HeaderHelper.buildHeaders(netReq)
                val keyIterator = map.keys.iterator()
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()
                    subResult.put(key, map[key])
                }
                Logger.debug(tag, "execute: getHeader $subResult")
                JsCallback.invokeJsCallback(jsCallback, true, subResult, "")
            } catch (e: Exception) {
                Logger.verbose(tag, e.message.toString())
            }
        }
    }
}
