/*
 * Thin static facade that forwards tagged debug, info, warning and error messages to the matching
 * level of AppLogger.instance. Its instance property returns the companion itself, so call sites
 * can use either form.
 */
package com.oplus.accesscard.nfc_card.utils

import app.util6.Logger as AppLogger

class LogUtil {
    companion object {
        /** The callers' instance form of these static logs. */
        val instance: Companion
            get() = this

        @JvmStatic
        fun logDebug(tag: String, msg: String) {
            AppLogger.instance.debug(tag, msg)
        }

        @JvmStatic
        fun logInfo(tag: String, msg: String) {
            AppLogger.instance.info(tag, msg)
        }

        @JvmStatic
        fun logWarning(tag: String, msg: String) {
            AppLogger.instance.warning(tag, msg)
        }

        @JvmStatic
        fun logError(tag: String, msg: String) {
            AppLogger.instance.error(tag, msg)
        }
    }
}
