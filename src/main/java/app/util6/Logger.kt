package app.util6

import android.util.Log

/**
 * The app's one logger. Every call goes to the [LogImpl] set through [setLogImpl], or to
 * android.util.Log while none is set. Levels LogImpl lacks (verbose) go to its debug method.
 */
object Logger {
    private const val DEFAULT_TAG = "Wallet"

    @Volatile
    private var logImpl: LogImpl? = null

    /** The same object, for callers that reach the logger as an instance. */
    @JvmStatic
    val instance: Logger
        get() = this

    @JvmStatic
    fun setLogImpl(impl: LogImpl?) {
        logImpl = impl
    }

    private fun text(msg: Any?): String = msg?.toString() ?: "null"

    private fun tagOf(tag: String?): String = tag ?: DEFAULT_TAG

    @JvmStatic
    fun verbose(tag: String?, msg: Any?) {
        val impl = logImpl
        if (impl != null) impl.d(tagOf(tag), text(msg)) else Log.v(tagOf(tag), text(msg))
    }

    @JvmStatic
    fun debug(tag: String?, msg: Any?) {
        val impl = logImpl
        if (impl != null) impl.d(tagOf(tag), text(msg)) else Log.d(tagOf(tag), text(msg))
    }

    @JvmStatic
    fun debug(msg: Any?) = debug(DEFAULT_TAG, msg)

    @JvmStatic
    fun info(tag: String?, msg: Any?) {
        val impl = logImpl
        if (impl != null) impl.i(tagOf(tag), text(msg)) else Log.i(tagOf(tag), text(msg))
    }

    @JvmStatic
    fun warn(tag: String?, msg: Any?) {
        val impl = logImpl
        if (impl != null) impl.w(tagOf(tag), text(msg)) else Log.w(tagOf(tag), text(msg))
    }

    @JvmStatic
    fun warn(msg: Any?) = warn(DEFAULT_TAG, msg)

    @JvmStatic
    fun warn(tag: String?, msg: Any?, throwable: Throwable?) {
        if (throwable == null) warn(tag, msg) else logWithThrowable(tag, text(msg), throwable)
    }

    /** The flag asks for the line to be kept beyond logcat; it is written like any other line. */
    @JvmStatic
    fun warn(tag: String?, msg: Any?, keep: Boolean) = warn(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: Any?) {
        val impl = logImpl
        if (impl != null) impl.e(tagOf(tag), text(msg)) else Log.e(tagOf(tag), text(msg))
    }

    @JvmStatic
    fun error(tag: String?, e: Throwable?) {
        if (e == null) error(tag, null as Any?) else logThrowable(tagOf(tag), e)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String? = DEFAULT_TAG, msg: String? = null, e: Throwable? = null) {
        when {
            e == null -> error(tag, msg as Any?)
            msg == null -> logThrowable(tagOf(tag), e)
            else -> logWithThrowable(tag, msg, e)
        }
    }

    @JvmStatic
    fun logThrowable(tag: String?, e: Throwable) {
        val impl = logImpl
        if (impl != null) impl.logThrowable(tagOf(tag), e) else Log.e(tagOf(tag), Log.getStackTraceString(e))
    }

    @JvmStatic
    fun logWithThrowable(tag: String?, msg: String, e: Throwable) {
        val impl = logImpl
        if (impl != null) impl.logWithThrowable(tagOf(tag), msg, e) else Log.e(tagOf(tag), msg, e)
    }

    /** Untyped log lines are written at debug level. */
    @JvmStatic
    fun log(tag: String?, msg: Any?) = debug(tag, msg)

    /** The flag asks for the line to be kept beyond logcat; it is written like any other line. */
    @JvmStatic
    fun log(tag: String?, msg: Any?, keep: Boolean) = debug(tag, msg)

    /** A throwable logged with its stack trace, under [tag] when given. */
    @JvmStatic
    fun log(tag: String? = DEFAULT_TAG, msg: Any? = null, error: Throwable?) {
        if (error == null) debug(tag, msg) else logWithThrowable(tag, text(msg), error)
    }

    /** The message is built only when it is written. */
    @JvmStatic
    fun log(tag: String?, msg: () -> String) = debug(tag, msg())

    @JvmStatic
    fun trace(tag: String?, msg: Any?) = verbose(tag, msg)

    // Short and prefixed names of the same levels, as the callers name them.
    @JvmStatic
    fun v(tag: String?, msg: Any?) = verbose(tag, msg)

    @JvmStatic
    fun d(tag: String?, msg: Any?) = debug(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: Any?) = info(tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: Any?) = warn(tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: Any?, throwable: Throwable?) = warn(tag, msg, throwable)

    @JvmStatic
    fun e(tag: String?, msg: Any?) = error(tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: Any?, throwable: Throwable?) = error(tag, text(msg), throwable)

    @JvmStatic
    fun warning(tag: String?, msg: Any?) = warn(tag, msg)

    @JvmStatic
    fun logVerbose(tag: String?, msg: Any?) = verbose(tag, msg)

    @JvmStatic
    fun logDebug(tag: String?, msg: Any?) = debug(tag, msg)

    @JvmStatic
    fun logInfo(tag: String?, msg: Any?) = info(tag, msg)

    @JvmStatic
    fun logWarning(tag: String?, msg: Any?) = warn(tag, msg)

    @JvmStatic
    fun logError(tag: String?, msg: Any?) = error(tag, msg)

    @JvmStatic
    fun errorLog(tag: String?, msg: Any?) = error(tag, msg)
}
