/*
 * Holds the outcome of one bridge call: a success flag, a JSON payload and a message, all public
 * and settable. JsCallback builds one for each successful callback and hands it to the
 * JsCallDispatcher result cache under the call's method info.
 */
package com.jalrovik.jsbridge;

import org.json.JSONObject;

public class CallbackResult {
    public boolean success;
    public JSONObject data;
    public String message;

    public CallbackResult(boolean success, JSONObject data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public JSONObject getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
