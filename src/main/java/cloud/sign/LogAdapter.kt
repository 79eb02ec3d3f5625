package cloud.sign

import android.util.Log
import app.util6.LogImpl

/**
 * The log sink that PlatApplication hands to Logger in non-debuggable builds: every level goes to
 * android.util.Log, throwables with their stack trace.
 */
class LogAdapter : LogImpl {
    override fun logThrowable(tag: String, info: Throwable) {
        Log.e(tag, Log.getStackTraceString(info))
    }

    override fun logWithThrowable(tag: String, info: String, throwable: Throwable) {
        Log.e(tag, info, throwable)
    }

    override fun d(tag: String, info: String) {
        Log.d(tag, info)
    }

    override fun e(tag: String, info: String) {
        Log.e(tag, info)
    }

    override fun i(tag: String, info: String) {
        Log.i(tag, info)
    }

    override fun w(tag: String, info: String) {
        Log.w(tag, info)
    }
}
