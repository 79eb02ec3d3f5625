/*
 * Forwards the bridge call with methodId 15 to JSCommondMethod.refresh, passing the request JSON
 * and the callback through unchanged.
 */
package jsapi;

import app.webview2.BaseJsApiExecutor;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.webview.jsmethod.JSCommondMethod;
import com.nearme.annotation.JsApi;

import org.json.JSONObject;

@JsApi(clz = "", mainThread = false, methodId = 15, methodName = "refresh")
public class RefreshJsApi extends BaseJsApiExecutor {
    /**
     * A new handler is created for each call and bound to the given FragmentWebManager before it
     * runs, so nothing is shared between calls.
     */
    @Override
    public void executeInner(JSONObject jsonObject, FragmentWebManager fragmentWebManager, JsCallback jsCallback) {
        JSCommondMethod commondMethod = new JSCommondMethod();
        commondMethod.setFragmentWebManager(fragmentWebManager);
        commondMethod.refresh(jsonObject, jsCallback);
    }
}
