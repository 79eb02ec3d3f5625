/*
 * Opens and closes a settings screen, sets a switch state, and returns a Boolean for a result
 * intent.
 */
package account.session

import android.app.Activity
import android.content.Intent

interface SettingsNavigator {
    fun openSettings(activity: Activity)

    fun handleSettingsResult(intent: Intent?, activity: Activity): Boolean

    fun closeSettings(activity: Activity)

    fun setSwitchState(open: Boolean, activity: Activity)
}
