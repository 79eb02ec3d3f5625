/*
 * Turns StatEventFilter.shouldReport into an intercept decision. Nothing is intercepted while
 * EnvDelegate reports enabled, and an exception from shouldReport also lets the event through.
 */
package stats

import android.util.Log
import app.util6.EnvDelegate

object StatInterceptHelper {
    /**
     * shouldIntercept(String eventId)true为拦截,false为不拦截
     */
    fun shouldIntercept(eventId: String): Boolean {
        val isOpen = EnvDelegate.instance.isEnabled()
        if (isOpen) {
            return false
        }
        try {
            if (!StatEventFilter.shouldReport(eventId)) {
                return true
            }
        } catch (e: Exception) {
            Log.d("StatIntercept", "StatisticNeedHelper " + e.message)
        }
        return false
    }
}
