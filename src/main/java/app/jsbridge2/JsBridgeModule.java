/*
 * Declares the page-bridge actions a module can answer, each taking the JSON data and a JsCallback
 * and returning a boolean. The first seven have defaults that return false. Implementers must
 * supply the permission, activity-start, save and read handlers, and only the activity handler
 * also receives the calling Activity.
 */
package app.jsbridge2;

import android.app.Activity;

import com.jalrovik.jsbridge.JsCallback;

import bridge.BridgeBase;

import org.json.JSONObject;

public interface JsBridgeModule extends BridgeBase {
    default boolean handleOpenPage(JSONObject data, JsCallback callback) {
        return false;
    }

    default boolean handleClosePage(JSONObject data, JsCallback callback) {
        return false;
    }

    default boolean handleShare(JSONObject data, JsCallback callback) {
        return false;
    }

    default boolean handleGetLocation(JSONObject data, JsCallback callback) {
        return false;
    }

    default boolean handleScanQr(JSONObject data, JsCallback callback) {
        return false;
    }

    default boolean handleGetDeviceInfo(JSONObject data, JsCallback callback) {
        return false;
    }

    default boolean handleSetTitle(JSONObject data, JsCallback callback) {
        return false;
    }

    boolean handleCheckPermission(JSONObject data, JsCallback callback);

    boolean handleStartActivity(Activity activity, JSONObject data, JsCallback callback);

    boolean handleSaveData(JSONObject data, JsCallback callback);

    boolean handleReadData(JSONObject data, JsCallback callback);
}
