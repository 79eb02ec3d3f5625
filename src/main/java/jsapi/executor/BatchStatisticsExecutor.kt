/*
 * Takes a batch of analytics events from a web page, can tag each one, picks an event type from
 * the server option and passes the list to AnalyticsReporter.uploadEvents, then reports success to
 * the page. An exception at any step, including one from a missing field, is caught and the page
 * gets a failed callback.
 */
package jsapi.executor

import app.event.AnalyticsReporter
import app.util6.EnvDelegate
import app.util6.Logger
import com.jalrovik.jsbridge.FragmentWebManager
import com.jalrovik.jsbridge.JsCallback
import com.nearme.annotation.JsApi
import jsapi.bridge.JsMethod
import org.json.JSONArray
import org.json.JSONObject

@JsApi(clz = "JSCommondMethod", methodId = 98, methodName = "batchStatistics", mainThread = false)
class BatchStatisticsExecutor : JsMethod {

    private val TAG = "BatchStatisticsExecutor"

    override fun execute(data: JSONObject, fm: FragmentWebManager?, callback: JsCallback?) {
        Logger.debug(TAG, "batchStatistics start")
        try {
            // If the options object is missing this is null, so the next line throws and control
            // goes to the catch; a missing string inside options comes back empty from optString.
            val options = data.optJSONObject("options")
            val server = options.optString("server")
            val encrypt = options.optString("encrypt")
            val priority = options.optString("priority")

            // Declaring the non-null JSONArray type makes a missing events field throw at this
            // assignment.
            val eventsArray: JSONArray = data.optJSONArray("events")
            val events = ArrayList<JSONObject>()
            for (count in 0 until eventsArray.length()) {
                val event = eventsArray.getJSONObject(count)
                // When this is enabled, d must hold JSON text; it gains UploadPassageway JSAPI,
                // and a missing or malformed d fails the whole batch.
                if (EnvDelegate.instance.isEnabled()) {
                    val d = event.getString("d")
                    val json = JSONObject(d)
                    json.put("UploadPassageway", "JSAPI")
                    event.put("d", json.toString())
                }
                events.add(event)
            }
            // For example, server "1" gives normal_h5, while "2" or a missing server gives
            // tech_h5.
            val eventType = if ("1" == server) "normal_h5" else "tech_h5"
            if (EnvDelegate.instance.isEnabled()) {
                Logger.warn(TAG, "batchStatistics = $events")
            }
            AnalyticsReporter.uploadEvents(events, true, eventType, encrypt, priority)
            JsCallback.invokeJsCallback(callback, true, JSONObject(), null)
        } catch (e: Exception) {
            Logger.warn(TAG, "batchStatistics: data error msg =$e")
            JsCallback.invokeJsCallback(callback, false, JSONObject(), "")
        }
    }

}
