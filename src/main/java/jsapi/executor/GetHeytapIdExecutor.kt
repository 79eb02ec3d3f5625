/*
 * Answers the web page's getHeytapID call with a JSON object of device identifiers read from
 * StdidUtils. It reports success with that object, or failure with an empty one.
 */
package jsapi.executor

import app.util6.Logger
import app.util6.StdidUtils
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import jsapi.bridge.JsMethod
import org.json.JSONException
import org.json.JSONObject

class GetHeytapIdExecutor : JsMethod {
    private val TAG = "GetHeytapIDExecutor"

    override fun execute(
        data: JSONObject?,
        fm: FragmentWebManager?,
        jsCallback: JsCallback?
    ) {
        try {
            val responseJson = JSONObject()
            responseJson.put("oaid", StdidUtils.getOuid())
            // udid is always sent as an empty string, whatever the device.
            responseJson.put("udid", "")
            responseJson.put("vaid", StdidUtils.getDuid())
            responseJson.put("gaid", StdidUtils.getGaid())
            JsCallback.invokeJsCallback(jsCallback, true, responseJson, "getHeytapID success.")
        } catch (e: JSONException) {
            Logger.warn("ComService", e.message ?: "")
            JsCallback.invokeJsCallback(jsCallback, false, JSONObject(), "getHeytapID fail.")
        }
    }
}
