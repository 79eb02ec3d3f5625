/*
 * Adapts the bridge's JsMethod contract to a template method: execute passes the JSON arguments,
 * web manager and callback unchanged to executeInner, which each concrete JS API subclass
 * implements.
 */
package app.webview2;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallback;

import jsapi.bridge.JsMethod;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsApiExecutor implements JsMethod {

    public static String logTag = "BaseJsApiExecutor";

    @Override
    public void execute(JSONObject jsonObject, FragmentWebManager webManager, JsCallback jsCallback) throws JSONException {
        executeInner(jsonObject, webManager, jsCallback);
    }

    /**
     * Subclasses do the actual work here, and a JSONException they throw propagates out of execute
     * to the bridge that called it.
     */
    public abstract void executeInner(JSONObject jsonObject, FragmentWebManager webManager,
                                      final JsCallback callback) throws JSONException;

}
