/*
 * Forwards the bridge call with methodId 80 to JSInterfaceMethod.useNativeStorage, passing the
 * request JSON and the callback through unchanged.
 */
package jsapi;

import app.webview2.BaseJsApiExecutor;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.webview.jsmethod.JSInterfaceMethod;
import com.nearme.annotation.JsApi;

import org.json.JSONObject;

@JsApi(clz = "", mainThread = false, methodId = 80, methodName = "useNativeStorage")
public class NativeStorageJsApi extends BaseJsApiExecutor {
    /**
     * A new JSInterfaceMethod is created for each call and bound to the given FragmentWebManager
     * before it runs, so no handler state is shared between calls.
     */
    @Override
    public void executeInner(JSONObject jsonObject, FragmentWebManager fragmentWebManager, JsCallback jsCallback) {
        JSInterfaceMethod interfaceMethod = new JSInterfaceMethod();
        interfaceMethod.setFragmentWebManager(fragmentWebManager);
        interfaceMethod.useNativeStorage(jsonObject, jsCallback);
    }
}
