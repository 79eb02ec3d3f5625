/*
 * Opens a URL from the request in an external app through an ACTION_VIEW intent, and reports
 * whether starting the activity threw.
 */
package lanvador

import android.content.Intent
import android.net.Uri
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import com.nearme.annotation.JsApi
import jsapi.bridge.JsMethod
import org.json.JSONObject

/**
 * 打开浏览器
 */
@JsApi(methodId = 1002, methodName = "openBrowser")
class OpenBrowserExecutor : JsMethod {
    private val tag = "OpenBrowserExecutor"

    override fun execute(
        request: JSONObject?,
        fragmentWebManager: FragmentWebManager?,
        jsCallback: JsCallback?
    ) {
        request?.let {
            val url = it.optString("url")
            try {
                val content_url = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, content_url)
                // The intent is started from the application context rather than from an activity,
                // which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                fragmentWebManager?.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                JsCallback.invokeJsCallback(jsCallback, false, null, null)
                // Leaves only the let block, so the success callback below is skipped.
                return@let
            }
            JsCallback.invokeJsCallback(jsCallback, true, null, null)
        }
    }

}
