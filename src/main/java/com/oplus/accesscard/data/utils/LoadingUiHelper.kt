/*
 * Opens and closes a transparent loading screen in the com.oplus.accesscard package. startLoading
 * launches it with an activity intent at most once per 8-second window, and closeLoading dismisses
 * it by broadcast. Failures in either call are logged and reported to Analytics with the method
 * and flag instead of being thrown.
 */
package com.oplus.accesscard.data.utils

import app.analytics2.Analytics
import android.content.Context
import android.content.Intent
import android.util.Log

object LoadingUiHelper {

    const val TAG = "LoadingUiHelper"

    const val ACTION_LOADING = "oplus.accesscard.transparent.loading"
    const val ACTION_LOADING_CLOSE = "oplus.accesscard.transparent.loading.close"

    const val EXTRA_METHOD = "args_method"
    const val EXTRA_FLAG = "args_flag"

    private var LOADING_INTERVAL_MS = 8000L
    private var lastStartTime = 0L

    /**
     * Starts the transparent loading activity, at most once per interval.
     */
    fun startLoading(ctx: Context?, method: String, flag: String) {
        Log.i(TAG, "startLoadingAct method=$method flag=$flag")
        val currentTime = System.currentTimeMillis()
        // The gap is compared inclusively: with lastStartTime at 10000, a call at 17500 (gap 7500)
        // is skipped and one at 18001 (gap 8001) launches. lastStartTime starts at 0, so the first
        // call launches.
        val timeThreshold = currentTime - lastStartTime
        if (timeThreshold <= LOADING_INTERVAL_MS) {
            Log.i(TAG, "startLoadingAct in 8s,do not startLoading")
        } else {
            // Set before launching, so a failed start or a null ctx still suppresses further
            // starts for the interval.
            lastStartTime = currentTime
            try {
                ctx?.startActivity(Intent(ACTION_LOADING).apply {
                    setPackage("com.oplus.accesscard")
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra(EXTRA_METHOD, method)
                    putExtra(EXTRA_FLAG, flag)
                })
            } catch (e: Exception) {
                Log.e(TAG, "start error: ${e.message}")
                Analytics.trackEventWithCategory("10000001", hashMapOf(
                    Pair("type", "startActErr"),
                    Pair("method", method),
                    Pair("flag", flag),
                    Pair("errorMsg", e.message.toString())
                ))
            }
        }
    }

    /**
     * Not throttled and does not reset lastStartTime, so a start right after closing can still be
     * skipped.
     */
    fun closeLoading(ctx: Context?, method: String, flag: String) {
        Log.i(TAG, "close method=$method flag=$flag")
        try {
            ctx?.sendBroadcast(Intent(ACTION_LOADING_CLOSE).apply {
                setPackage("com.oplus.accesscard")
            })
        } catch (e: Exception) {
            Log.e(TAG, "close error: ${e.message}")
            Analytics.trackEventWithCategory("10000001", hashMapOf(
                Pair("type", "closeActErr"),
                Pair("method", method),
                Pair("flag", flag),
                Pair("errorMsg", e.message.toString())
            ))
        }
    }
}
