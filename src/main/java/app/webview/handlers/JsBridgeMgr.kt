/*
 * Serves the JS bridge handlers by passing each request to another component: a device-info
 * executor, an AjaxAgent, the login token LiveData or an id executor. Every handler returns true,
 * and handleStartActivity does nothing else.
 */
package app.webview.handlers

import account.session.AccountService
import android.app.Activity
import app.event.LoginFacade
import app.jsbridge2.JsBridgeModule
import app.util6.Logger
import com.cyvonia.basic.thread.ThreadExecutor
import com.jalrovik.jsbridge.JsCallback
import jsapi.executor.GetHeytapIdExecutor
import org.json.JSONObject
import lanvador.GetDeviceInfoExecutor

/**
 * JSBridge 管理器，负责分发和处理业务相关的事件。
 * 例如：透传 Ajax 请求、回传登录 token 等。
 */
class JsBridgeMgr : JsBridgeModule, BridgeModule {

    companion object {
        const val TAG = "MyJsBridgeMgr"

        @JvmStatic
        fun invokeTokenCallback(jsCallback: JsCallback?, response: AccountService.Response2<*>?) {
            if (response?.payload != null) {
                val result = JSONObject()
                val token = response.payload as AccountService.UserToken?
                result.put("token", token?.accessTokenValue)
                JsCallback.invokeJsCallback(jsCallback, true, result, null)
            } else {
                JsCallback.invokeJsCallback(jsCallback, false, null, response?.message)
            }
        }
    }

    override fun handleCheckPermission(json: JSONObject, callback: JsCallback): Boolean {
        GetDeviceInfoExecutor().execute(json, null, callback)

        return true
    }

    /**
     * One agent per manager, so its verifyFlag and pendingRequests are shared by every ajax call
     * made through this instance.
     */
    private val detailJsonAgent = AjaxAgent()

    override fun handleClosePage(json: JSONObject, callback: JsCallback?): Boolean {
        Logger.debug(TAG, "ajaxAgent: $json")
        // handleClosePage treats its JSON as an ajax request, with the fields AjaxAgent reads:
        // url, method, header, body and accept.
        detailJsonAgent.handleAjax(json, callback)
        return true
    }

    override fun handleSaveData(json: JSONObject, callback: JsCallback?): Boolean {
        // Runs on ThreadExecutor; every value the token LiveData emits calls the page callback,
        // and a throw while observing is reported as a failure with no message.
        ThreadExecutor.getInstance().execute {
            try {
                LoginFacade.getTokenLive().observeForever { response ->
                    invokeTokenCallback(callback, response)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                JsCallback.invokeJsCallback(callback, false, null, null)
            }
        }
        return true
    }

    override fun handleReadData(json: JSONObject, callback: JsCallback): Boolean {
        GetHeytapIdExecutor().execute(json, null, callback)
        return true
    }

    override fun handleStartActivity(activity: Activity?, json: JSONObject, callback: JsCallback?): Boolean {
        // Returns true without using its arguments.
        return true
    }
}
