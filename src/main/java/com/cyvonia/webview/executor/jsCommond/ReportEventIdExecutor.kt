/*
 * Handles the "reportEventId" bridge call from a web page by reading category, eventId, pageId and
 * an infoMap JSON string, adding the page id to that map, and passing everything to
 * AnalyticsReporter with the source "h5". The JS callback gets true only after a report is sent. A
 * missing activity, null data or any thrown exception sends false.
 */
package com.cyvonia.webview.executor.jsCommond

import android.util.Log
import app.event.AnalyticsReporter
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.annotation.JsApi
import jsapi.bridge.JsMethod
import org.json.JSONObject
import java.util.LinkedHashMap

@JsApi(clz = "JSCommondMethod", mainThread = false, methodId = 1018, methodName = "reportEventId")
class ReportEventIdExecutor : JsMethod {
    val logTag = "ReportEventIdExecutor"

    override fun execute(
        data: JSONObject?,
        fragmentWebManager: FragmentWebManager?,
        callback: JsCallback?
    ) {
        Log.d(logTag, "reportEventId")
        // The activity check runs before data is read, so a manager without an activity fails even
        // when the request data is valid.
        if (fragmentWebManager?.activity == null) {
            Log.w(logTag, "reportEventId, activity = null")
            JsCallback.invokeJsCallback(callback, false, null, null)
            return
        }
        try {
            if (data != null) {
                val category = data.optString("category") // String
                val eventId = data.optString("eventId") // String
                val pageId = data.optString("pageId")//String
                val infoMapJson = data.optString("infoMap")//Map<string,string>

                // Gson parses the infoMap string into an insertion-ordered map. Malformed JSON
                // throws, and the catch block below then answers false.
                val infoMap =
                    Gson().fromJson<LinkedHashMap<String, String>>(
                        infoMapJson,
                        object : TypeToken<LinkedHashMap<String, String>>() {}.type
                    ) as LinkedHashMap<String, String>
                // This replaces any "page_id" entry that the page already put inside infoMap.
                infoMap["page_id"] = pageId
                AnalyticsReporter.reportCategoryEvent(category, eventId, "h5", infoMap)
                JsCallback.invokeJsCallback(callback, true, null, null)
                return
            }
            JsCallback.invokeJsCallback(callback, false, null, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.e(logTag, "reportEventId, catch ${e.message}")
            JsCallback.invokeJsCallback(callback, false, null, null)
        }
    }
}
