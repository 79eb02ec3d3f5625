/*
 * Sends runnables as message objects to MainThreadHandler, which runs them on the main looper.
 */
package app.util7

object MainThreadPoster {
	private val handler = MainThreadHandler()
	
	fun post(runnable: Runnable) {
		handler.obtainMessage(0, runnable).sendToTarget()
	}
}
