/*
 * For a packageName sent by the page, returns the version code that JSCommondMethod looks up,
 * together with the name itself.
 */
package lanvador

import app.util6.AppContextProvider
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import com.jalrovik.webview.jsmethod.JSCommondMethod
import com.nearme.annotation.JsApi
import jsapi.bridge.JsMethod
import org.json.JSONException
import org.json.JSONObject

@JsApi(methodId = 1003, methodName = "onPackageInstalled")
class PackageInstalledExecutor: JsMethod {
    private val tag = "OpenBrowserExecutor"

    override fun execute(request: JSONObject?, fragmentWebManager: FragmentWebManager?, jsCallback: JsCallback?) {
        request?.let {
            if (it.has("packageName")) {
                val packageName = it.optString("packageName")
                val result = JSONObject()
                try {
                    result.put("versionCode",
                        JSCommondMethod.getVersionCode(AppContextProvider.context, packageName)
                    )
                    result.put("packageName", packageName)
                    JsCallback.invokeJsCallback(jsCallback, true, result, null)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    JsCallback.invokeJsCallback(jsCallback, false, null, null)
                }
                // Returning here keeps a handled request from also reaching the failure callback
                // below. Only a null request, or one without packageName, gets there.
                return
            }
        }
        JsCallback.invokeJsCallback(jsCallback, false, null, null)
    }
}
