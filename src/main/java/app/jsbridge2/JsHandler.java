package app.jsbridge2;

import bridge.BridgeBase;

import org.json.JSONObject;

/**
 * Handles JS messages.
 */
public interface JsHandler extends BridgeBase {
    /**
     * Handles a JS message.
     *
     * @param data Data from the JS message.
     */
    void handleEvent(String operationId, JSONObject data);
}
