/*
 * Runs a callback with its payload on the main thread through one shared main-looper Handler,
 * whatever thread calls it.
 */
package app.util

import android.os.Handler
import android.os.Looper
import feedback.FeedbackPayload

private val MAIN_HANDLER = Handler(Looper.getMainLooper())

/**
 * 提交任务到主线程
 */
fun postToMain(block: (Any?) -> Unit, payload: FeedbackPayload?) {
    MAIN_HANDLER.post {
        block.invoke(payload)
    }
}
