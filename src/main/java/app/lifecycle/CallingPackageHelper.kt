package app.lifecycle

import android.app.Activity

/**
 * The package that started an activity: the caller that asked for a result, else the referrer the
 * platform recorded (android-app://<package>), else null when neither is known.
 */
object CallingPackageHelper {
    private const val ANDROID_APP_SCHEME = "android-app"

    fun getCallingPackage(activity: Activity): String? {
        activity.callingPackage?.let { return it }
        val referrer = activity.referrer ?: return null
        return if (referrer.scheme == ANDROID_APP_SCHEME) referrer.host else null
    }
}
