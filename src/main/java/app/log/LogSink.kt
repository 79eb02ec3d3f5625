package app.log

/**
 * The "log" component that ComponentManager hands log lines to (LogcatLogger): output switches,
 * then one method per level.
 */
interface LogSink {
    fun setLevel(level: Int)

    fun setLogcatOutput(logcatOutput: Boolean)

    fun setFileOutput(fileOutput: Boolean)

    fun setShowConsole(showConsole: Boolean)

    fun setLogName(logName: String)

    fun setFilter(filter: String)

    fun setSuffix(suffix: String)

    fun setPrefix(prefix: String)

    fun logVerbose(tag: String, msg: String?, showConsole: Boolean)

    fun logDebug(tag: String, msg: String?)

    fun logInfo(tag: String, msg: String?, showConsole: Boolean)

    fun logNotice(tag: String, msg: String?)

    fun logWarn(tag: String, msg: String?, showConsole: Boolean)

    fun logSevere(tag: String, msg: String?)

    fun logError(tag: String, msg: String?, showConsole: Boolean)

    fun logFatal(tag: String, msg: String?, showConsole: Boolean)

    fun logException(tag: String, e: String?)

    fun logTrace(tag: String, msg: String?)

    fun putExtras(map: HashMap<String, Any>)
}
