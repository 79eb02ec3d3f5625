package jsapi.bridge;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dispatcher creates a new instance per call via a no-argument constructor, so implementations
 * need one.
 */
public interface JsMethod {
    /**
     * 映射到 js 代码后，每个 js api 对应的具体的函数实现
     *
     * @param params          js 参数
     * @param fragmentWebView 为了与 h5 建立通信通道
     * @param jsCallback      将结果回调给 js 端的通道
     */
    void execute(JSONObject params, FragmentWebManager fragmentWebView, JsCallback jsCallback) throws JSONException;
}
