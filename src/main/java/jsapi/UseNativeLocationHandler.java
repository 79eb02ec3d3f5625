package jsapi;

import app.webview2.BaseJsApiExecutor;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.webview.jsmethod.JSCommondMethod;
import com.nearme.annotation.JsApi;

import org.json.JSONObject;

/**
 * Bridge entry for useNativeLocation with id 133. It only forwards to JSCommondMethod.
 */
@JsApi(clz = "", methodId = 133, methodName = "useNativeLocation")
public class UseNativeLocationHandler extends BaseJsApiExecutor {
    @Override
    public void executeInner(JSONObject jsonObject, FragmentWebManager fragmentWebManager, JsCallback jsCallback) {
        JSCommondMethod commondMethod = new JSCommondMethod();
        commondMethod.setFragmentWebManager(fragmentWebManager);
        commondMethod.useNativeLocation(jsonObject, jsCallback);
    }
}
