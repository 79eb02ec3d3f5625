/*
 * Runs tasks on one background HandlerThread with a 200 ms debounce: each post cancels every
 * pending task, so only the last task posted within 200 ms runs.
 */
package task

import android.os.Handler
import android.os.HandlerThread

class TaskQueue {

    private val thread = HandlerThread("TaskQueueThread")

    private val handler: Handler

    init {
        thread.start()
        handler = Handler(thread.looper)
    }

    fun post(task: () -> Unit) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            task.invoke()
        }, 200)
    }

    fun quit() {
        thread.quitSafely()
    }
}
