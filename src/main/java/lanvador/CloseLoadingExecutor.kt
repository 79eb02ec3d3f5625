/*
 * Handles the web page's closeLoading call by hiding the status view of the hosting
 * WebViewFragment, then reporting success.
 */
package lanvador

import app.util6.Logger
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import com.nearme.annotation.JsApi
import com.cyvonia.webview.ui.WebViewFragment
import jsapi.bridge.JsMethod
import org.json.JSONObject

/**
 * 关闭loading
 * @param {"method":"closeLoading","data":{}}
 */
@JsApi(mainThread = true, methodId = 1031, methodName = "closeLoading")
class CloseLoadingExecutor : JsMethod {
    private val tag = "CloseLoadingExecutor"

    override fun execute(
        request: JSONObject?,
        fragmentWebManager: FragmentWebManager?,
        jsCallback: JsCallback?
    ) {
        Logger.debug(tag, "execute")
        val fragment = fragmentWebManager?.fragment
        // Without a manager, or with some other kind of fragment, nothing is hidden, but the page
        // still gets a success callback.
        if (fragment is WebViewFragment) {
            fragment.loadingObserver?.hideStatusView()
        }
        JsCallback.invokeJsCallback(jsCallback, true, null, "")
    }
}
