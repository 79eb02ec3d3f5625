/*
 * Permission lifecycle: init, check, request with or without rationale, reporting through
 * onGranted or onDenied, then release.
 */
package account.session

import android.app.Activity

interface PermissionHelper {
    fun init()

    fun hasPermission(): Boolean

    fun requestPermission(activity: Activity, onGranted: () -> Unit, onDenied: () -> Unit)

    fun requestPermissionWithRationale(activity: Activity, onGranted: () -> Unit, onDenied: () -> Unit)

    fun release()
}
