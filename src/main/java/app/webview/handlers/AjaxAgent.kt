/*
 * Turns a web page's ajax request, given as a JSON object, into a native JSON GET or POST and
 * reports the outcome to the page's JsCallback. handleAjax reads the url, method, headers, body
 * and accept mode, and merges page headers with fixed and device-derived ones. If
 * PreNetRequestManager has a config for the url, it gives the request a token-based cache key so a
 * prefetched result can answer it. A single ResultCallback shapes success through buildAjaxRsp and
 * failure through resolveNetStatus. The callback sits in pendingRequests until either branch
 * finishes, and verifyFlag is overwritten on every call.
 */
package app.webview.handlers

import android.text.TextUtils
import app.event.LoginFacade
import app.net.header.HeaderHelper
import app.netconfig.JsonRequestTransaction
import app.network3.TransactionExecutor
import app.prefetch.PreNetRequestManager
import app.util2.AppUtils
import app.util2.Base64Utils
import app.util2.NetworkUtils
import app.util2.RootUtils
import app.util2.StringUtils
import app.util6.EmulatorChecker
import app.util6.FloatingWindowCheckUtil
import app.util6.Logger
import app.util6.NetworkUtil
import com.nearme.transaction.ResultCallback
import com.jalrovik.jsbridge.JsCallback
import com.nearme.network.json.JsonGetRequest
import com.nearme.network.json.JsonPostRequest
import com.nearme.network.json.JsonResult
import com.cyvonia.network.core.NetTransaction
import com.cyvonia.webview.mgr.AjaxRsp
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class AjaxAgent {
    val TAG = "PreloadAgent"
    /**
     * In-flight callbacks keyed by url plus timestamp; each is put just before execution and
     * removed at the end of whichever callback branch runs.
     */
    val pendingRequests = ConcurrentHashMap<String, ResultCallback<*>>()
    /**
     * Holds the current access token, reassigned at the start of each handleAjax; it feeds both
     * the cache key and setVerifyFlag, and stays shared across calls on this instance.
     */
    var verifyFlag: String? = ""
    /**
     * Header name sent with value "1" on every request; it is put first, so a page header with the
     * same name replaces it.
     */
    var utmHeaderName = "not_add_utm_head"
    var headerTypeKey = "headerType"

    /**
     * Codes returned by resolveNetStatus and placed into the failure response's netStatus.
     */
    val netStatusNone = 1
    val netStatusProxy = 2
    val netStatusMobile = 3
    val netStatusWifi = 4

    fun handleAjax(data: JSONObject, callback: JsCallback?) {
        Logger.debug(TAG, "ajaxAgent")
        // Start of the timing; the success callback subtracts it to log elapsed milliseconds.
        val startTime = System.currentTimeMillis()
        val currentUser = LoginFacade.getCurrentToken()
        verifyFlag = currentUser?.accessTokenValue
        val url = data.optString("url")
        val methodName = data.optString("method")
        val headerType = data.optString("headerType")
        var body = data.optString("body")
        // optInt yields 0 when absent; only the value 2 changes the body, making buildAjaxRsp
        // Base64-encode it.
        val accept = data.optInt("accept")
        val rawHeader = data.optString("header")
        val headers = HashMap<String, String>()
        headers.put(utmHeaderName, "1")
        // Default used only for POST; a page header named Content-Type, matched
        // case-insensitively, replaces it.
        var contentType = "text/html,application/xhtml+xml,application/xml"
        try {
            // A malformed header string throws here; the catch reports failure to the page and
            // returns before any request is built.
            val headerObj = if (TextUtils.isEmpty(rawHeader)) JSONObject() else JSONObject(rawHeader)
            if (headerObj.length() > 0) {
                val iter = headerObj.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    // Header values are stored after encodeIfNonPrintable, while contentType below
                    // keeps the raw value.
                    headers.put(key, StringUtils.encodeIfNonPrintable(headerObj.optString(key)))
                    if (key.equals("Content-Type", ignoreCase = true)) {
                        contentType = headerObj.optString(key)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.warn(TAG, "ajaxAgent error:$e")
            JsCallback.invokeJsCallback(callback, false, null, e.localizedMessage)
            return
        }
        // These three are put after the page headers, so they override any page header with the
        // same name.
        headers.put(headerTypeKey, headerType)
        headers.put("hua", HeaderHelper.encodedBaseInfo)
        headers.put("rkv", buildNetFlags())
        // For url "u" at time 1000 the key is "u_1000"; the callbacks capture it to remove their
        // own entry.
        val key = url + "_" + System.currentTimeMillis()
        val requestCallback = object : ResultCallback<JsonResult> {
            override fun onTransactionSuccess(transId: Int, requestId: Int, netStatus: Any, result: JsonResult) {
                Logger.debug(TAG, "succ: code=$netStatus, jsonResult=$result")
                try {
                    val elapsed = System.currentTimeMillis() - startTime
                    var integrity: String? = null
                    val source = HashMap<String, String>()
                    source.put("url", url)
                    source.put("time", elapsed.toString())
                    // A preFetchIntegrity entry in the transfer data marks a result served from
                    // the prefetch cache; its value is later copied into the JS result.
                    if (result.getTransferData() != null && result.getTransferData().containsKey("preFetchIntegrity")) {
                        integrity = result.getTransferData().get("preFetchIntegrity") as String?
                        source.put("source", "pre")
                        Logger.debug(TAG, "ajax请求接收到预请求数据，api：$url，耗时：$elapsed，预请求版本：$integrity")
                    } else {
                        val code = netStatus as? Int
                        // "local" only when netStatus is an Int equal to the local error code; a
                        // non-Int status such as a String, or any other Int, gives "net".
                        val codeValue = if (!(code == null || code != NetTransaction.getLocalErrorCode())) "local" else "net"
                        source.put("source", codeValue)
                        Logger.debug(TAG, "ajax请求接收到普通请求数据，api：$url，耗时：$elapsed，数据来源：$codeValue")
                    }
                    // If buildAjaxRsp returns null, toString gives "null", which JSONObject cannot
                    // parse, so the catch below reports failure.
                    val response = buildAjaxRsp(result, accept)
                    val responseJson = response.toString()
                    // AjaxRsp's string form is parsed back into a JSONObject so preFetchIntegrity
                    // can be added before it goes to the page.
                    val resultObj = JSONObject(responseJson)
                    if (integrity != null && !integrity.isBlank()) {
                        resultObj.put("preFetchIntegrity", integrity)
                    }
                    Logger.debug(TAG, "ajax回调，url：$url，result：" + resultObj)
                    JsCallback.invokeJsCallback(callback, true, resultObj, "")
                } catch (e: Throwable) {
                    Logger.warn(TAG, "ajaxAgent error:" + e)
                    JsCallback.invokeJsCallback(callback, false, null, e.localizedMessage)
                }
                // Runs after either outcome of the try, so the entry is dropped even when
                // reporting failed.
                if (pendingRequests.containsKey(key)) {
                    pendingRequests.remove(key)
                }
            }

            override fun onTransactionFailed(transId: Int, requestId: Int, netStatus: Any, error: Any) {
                try {
                    val errorStr = error.toString()
                    Logger.warn(TAG, "ajaxAgent net error error:" + errorStr)
                    val errorRsp = AjaxRsp()
                    // The failure response carries only the network class, letting the page tell
                    // no network or a proxy from other errors.
                    errorRsp.netStatus = resolveNetStatus()
                    JsCallback.invokeJsCallback(callback, false, JSONObject(errorRsp.toString()), errorStr, false)
                } catch (t: Throwable) {
                    Logger.warn(TAG, "ajaxAgent error:" + t)
                    JsCallback.invokeJsCallback(callback, false, null, t.localizedMessage)
                }
                if (pendingRequests.containsKey(key)) {
                    pendingRequests.remove(key)
                }
            }
        }
        pendingRequests.put(key, requestCallback)
        // A non-null config decides whether the request is made cacheable below.
        val prefetch = PreNetRequestManager.findConfig(url)
        if (methodName.equals("get", ignoreCase = true)) {
            val getReq = JsonGetRequest(url)
            getReq.setExtraHeader(headers)
            if (prefetch != null) {
                // The GET key uses only the token: token "abc" gives "H5PreNetRequest_abc", and a
                // null token gives "H5PreNetRequest_null".
                getReq.setCacheKey("H5PreNetRequest_" + verifyFlag)
                getReq.setCacheType(1)
                getReq.setCacheSaveTime(prefetch.getCacheSaveTime())
                getReq.setTransactionType("QUICKLY")
                getReq.setVerifyFlag(verifyFlag)
            }
            Logger.debug(TAG, "执行ajax get请求：$getReq")
            TransactionExecutor.getInstance(AppUtils.getAppContext()).executeTransaction(JsonRequestTransaction(getReq), null, requestCallback)
            // Return keeps the POST path from running; any method other than "get", including an
            // empty one, is sent as POST.
            return
        }
        // The body is handed to the request before the empty check below, which only affects the
        // cache key.
        val postReq = JsonPostRequest(url, body)
        postReq.setContentType(contentType)
        postReq.setExtraHeader(headers)
        if (TextUtils.isEmpty(body)) {
            body = ""
        }
        // Body "{}" counts as empty: token "abc" with body {"id":1} gives
        // "H5PreNetRequest_abc{"id":1}", while "{}" gives "H5PreNetRequest_abc".
        val cacheSuffix = if ("{}" == body) "" else body
        if (prefetch != null) {
            postReq.setCacheKey("H5PreNetRequest_$verifyFlag$cacheSuffix")
            postReq.setCacheType(1)
            postReq.setCacheSaveTime(prefetch.getCacheSaveTime())
            postReq.setTransactionType("QUICKLY")
            postReq.setVerifyFlag(verifyFlag)
        }
        Logger.debug(TAG, "执行ajax post请求：$postReq")
        TransactionExecutor.getInstance(AppUtils.getAppContext()).executeTransaction(JsonRequestTransaction(postReq), null, requestCallback)
    }

    /**
     * Returns null when the result or its response is missing; otherwise copies the headers and
     * status code, and the body becomes "" when empty and Base64 when accept is 2.
     */
    fun buildAjaxRsp(result: JsonResult?, accept: Int): AjaxRsp? {
        if (result == null || result.getResponse() == null) return null
        val response = result.getResponse()
        val rsp = AjaxRsp()
        rsp.headers = response.headers
        rsp.statusCode = response.code
        var jsonData = result.getJsonData()
        if (TextUtils.isEmpty(jsonData)) {
            jsonData = ""
        }
        if (accept == 2) {
            jsonData = Base64Utils.encodeBase64(jsonData)
        }
        rsp.body = jsonData
        return rsp
    }

    /**
     * Order matters: airplane mode without wifi, or neither wifi nor mobile, gives 1; a proxied
     * wifi gives 2 before the plain wifi check can give 4; the rest gives 3.
     */
    fun resolveNetStatus(): Int {
        return if (NetworkUtil.isAirplaneModeOn(AppUtils.getAppContext()) && !NetworkUtil.isWifiConnected(AppUtils.getAppContext())) {
            netStatusNone
        } else if (!NetworkUtil.isWifiConnected(AppUtils.getAppContext()) && !NetworkUtil.isMobileConnected(AppUtils.getAppContext())) {
            netStatusNone
        } else if (NetworkUtils.isWifiProxied(AppUtils.getAppContext())) {
            netStatusProxy
        } else if (NetworkUtil.isWifiConnected(AppUtils.getAppContext())) {
            netStatusWifi
        } else {
            netStatusMobile
        }
    }

    /**
     * Three characters, one per check, in the order emulator, root, floating window; for example a
     * rooted device showing a floating window gives "011".
     */
    fun buildNetFlags(): String {
        val ctx = AppUtils.getAppContext()
        val emulatorFlag = if (EmulatorChecker.mayOnEmulator(ctx)) "1" else "0"
        val rootFlag = if (RootUtils.isRooted()) "1" else "0"
        val floatingWindowFlag = if (FloatingWindowCheckUtil.hasFloatingWindow()) "1" else "0"
        return emulatorFlag + rootFlag + floatingWindowFlag
    }
}
