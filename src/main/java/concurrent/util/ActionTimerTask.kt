/*
 * Adapts a lambda into a TimerTask and passes the running task to it, so the lambda can cancel
 * itself.
 */
package concurrent.util

import java.util.TimerTask

class ActionTimerTask(private val action: (TimerTask) -> Unit): TimerTask() {
    override fun run() {
        action(this)
    }

}
