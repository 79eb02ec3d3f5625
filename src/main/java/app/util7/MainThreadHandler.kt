package app.util7

import app.util6.Logger
import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Runs Runnables carried in messages on the main thread
 *
 */
class MainThreadHandler : Handler(Looper.getMainLooper()) {
	override fun handleMessage(msg: Message?) {
		msg?.run {
			val runnable = obj
			// Payloads that are not Runnable are ignored. Exceptions are logged, not passed to the
			// looper.
			if (runnable is Runnable) {
				try {
					runnable.run()
				} catch (e: Exception) {
					Logger.log(error = e)
				}
			}
		}
	}
}
