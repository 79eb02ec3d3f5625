/*
 * Reads a nullable activity into a string map and handles intents; isColdStart defaults to false.
 */
package account.session

import android.app.Activity
import android.content.Intent

interface IntentParser {
    fun parse(activity: Activity?, isColdStart: Boolean = false): HashMap<String, String>

    fun handleIntent(activity: Activity, intent: Intent?)
}
