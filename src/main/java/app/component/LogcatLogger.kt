/*
 * Component named "log" that implements LogSink by forwarding messages to Logger. init, putExtras,
 * destroy and every configuration setter do nothing. showConsole is ignored, and a null message is
 * logged as an empty string. Level names do not map one to one: info goes out as debug, notice,
 * warn, fatal and trace as info, severe and error as warn, and exceptions as verbose.
 */
package app.component

import android.content.Context
import app.component2.Component
import app.util6.Logger
import app.log.LogSink

class LogcatLogger : Component, LogSink {
    override fun init(context: Context) {}

    override fun getName(): String {
        return "log"
    }

    /**
     * Level filtering is not applied here, so every call reaches Logger whatever level was set.
     */
    override fun setLevel(level: Int) {}

    override fun setLogcatOutput(logcatOutput: Boolean) {}

    override fun setFileOutput(fileOutput: Boolean) {}

    override fun setShowConsole(showConsole: Boolean) {}

    override fun setLogName(logName: String) {}

    override fun setFilter(filter: String) {}

    override fun setSuffix(suffix: String) {}

    override fun setPrefix(prefix: String) {}

    override fun logVerbose(tag: String, msg: String?, showConsole: Boolean) {
        Logger.verbose(tag, msg ?: "")
    }

    override fun logDebug(tag: String, msg: String?) {
        Logger.debug(tag, msg ?: "")
    }

    /**
     * Logged at debug level, the same as logDebug.
     */
    override fun logInfo(tag: String, msg: String?, showConsole: Boolean) {
        Logger.debug(tag, msg ?: "")
    }

    override fun logNotice(tag: String, msg: String?) {
        Logger.info(tag, msg ?: "")
    }

    override fun logWarn(tag: String, msg: String?, showConsole: Boolean) {
        Logger.info(tag, msg ?: "")
    }

    /**
     * Severe and error both end up at Logger's warn level.
     */
    override fun logSevere(tag: String, msg: String?) {
        Logger.warn(tag, msg ?: "")
    }

    override fun logError(tag: String, msg: String?, showConsole: Boolean) {
        Logger.warn(tag, msg ?: "")
    }

    override fun logFatal(tag: String, msg: String?, showConsole: Boolean) {
        Logger.info(tag, msg ?: "")
    }

    /**
     * The exception text arrives as a String and is logged at verbose level.
     */
    override fun logException(tag: String, e: String?) {
        Logger.verbose(tag, e ?: "")
    }

    override fun logTrace(tag: String, msg: String?) {
        Logger.info(tag, msg ?: "")
    }

    override fun putExtras(map: HashMap<String, Any>) {}

    override fun destroy() {}
}
