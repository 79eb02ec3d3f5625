/*
 * Turns each JSON field whose string value is non-empty into an Entry. On the main thread, it
 * hands the resulting list to the current AppState listener.
 */
package rallelia

import android.text.TextUtils
import app.util.postToMain
import state.AppState
import entry.Entry
import org.json.JSONObject

object FeedbackDispatcher {
    @JvmStatic
    fun dispatch(jsonObject: JSONObject) {
        postToMain({
            // The listener is read when the posted task runs, and if none is set then, the data is
            // dropped.
            AppState.listener?.let { listener ->
                val entries = mutableListOf<Entry>()
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.optString(key)
                    if (!TextUtils.isEmpty(value)) {
                        Entry.factory.create(key, value)?.let { entries.add(it) }
                    }
                }

                listener.submit(entries)
            }
        }, this)
    }
}
