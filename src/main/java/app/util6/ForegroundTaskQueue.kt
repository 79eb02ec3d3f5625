/*
 * Defers Runnables until the app is marked foreground. While the flag is set, post runs a task at
 * once; otherwise it queues the task. onForeground sets the flag and then drains the queue in
 * posting order. setBackground only clears the flag.
 */
package app.util6

import java.util.LinkedList

object ForegroundTaskQueue {
    private val pendingTasks = LinkedList<Runnable>()
    private var foreground: Boolean = false
    private val TAG = "AppTaskHelper"

    fun post(task: Runnable) {
        if (foreground) {
            task.run()
            return
        }
        pendingTasks.add(task)
    }

    fun isForeground(): Boolean {
        return foreground
    }

    fun setBackground() {
        foreground = false
    }

    fun onForeground() {
        foreground = true
        Logger.debug(TAG, "onForeground start: " + pendingTasks.size);
        while (pendingTasks.size > 0) {
            val task = pendingTasks.removeFirstOrNull()
            task?.run()
        }
        Logger.debug(TAG, "onForeground end");
    }
}
