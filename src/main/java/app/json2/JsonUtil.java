/*
 * Null-tolerant readers for org.json objects and Gson wrappers for converting between JSON text
 * and objects. Each getter first asks isJsonNull and returns a default when it holds, so callers
 * get false, 0 or "" instead of an exception for a null object, empty key, absent key or JSON
 * null. The Gson helpers log failures and return null or "" rather than throwing.
 */
package app.json2;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.util6.Logger;

/**
 * Common json util.
 */
public final class JsonUtil {
    public static final String TAG = "JsonUtil";


    public static boolean isJsonNull(JSONObject json, String key) throws JSONException {
        // True for a null object, an empty key, an absent key or a JSON null value, since
        // org.json's isNull covers both absent and null.
        return (json == null) || TextUtils.isEmpty(key) || json.isNull(key) || (json.get(key) == JSONObject.NULL);
    }

    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        if (isJsonNull(json, key)) return false;

        // A present value that cannot be converted still throws JSONException.
        return json.getBoolean(key);
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        if (isJsonNull(json, key)) return 0;

        return json.getInt(key);
    }

    public static long getLong(JSONObject json, String key) throws JSONException {
        if (isJsonNull(json, key)) return 0;

        return json.getLong(key);
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        if (isJsonNull(json, key)) return "";

        return json.getString(key);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        try {
            // Returns null for a null input string, and also when parsing fails.
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return null;
    }

    /**
     * Returns "" for null input and for any serialization failure, so callers cannot tell those
     * cases from each other.
     */
    public static String toJson(Object src) {
        if (src == null) {
            return "";
        }
        try {
            Gson gson = new Gson();
            return gson.toJson(src);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return "";
    }
}
