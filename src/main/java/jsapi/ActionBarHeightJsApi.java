/*
 * Forwards the bridge call with methodId 68 to JSInterfaceMethod.getActionBarHeight, passing the
 * request JSON and the callback through unchanged.
 */
package jsapi;

import app.webview2.BaseJsApiExecutor;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.webview.jsmethod.JSInterfaceMethod;
import com.nearme.annotation.JsApi;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(clz = "JSInterfaceMethod", isCache = true, mainThread = false, methodId = 68, methodName = "getActionBarHeight")
public class ActionBarHeightJsApi extends BaseJsApiExecutor {
    /**
     * A new handler is created for each call and is given the FragmentWebManager first. A
     * JSONException it throws is not caught here and reaches the caller.
     */
    @Override
    public void executeInner(JSONObject jsonObject, FragmentWebManager fragmentWebManager, JsCallback jsCallback) throws JSONException {
        JSInterfaceMethod interfaceMethod = new JSInterfaceMethod();
        interfaceMethod.setFragmentWebManager(fragmentWebManager);
        interfaceMethod.getActionBarHeight(jsonObject, jsCallback);
    }
}
