/*
 * Converts dp values to whole pixels through ViewUtil, taking the application context from the
 * provider so callers need no context.
 */
package ui.util

import app.ui.ViewUtil
import app.util6.AppContextProvider as AppConfig


fun Float.floatDpToPx(): Int {
    val appContext = AppConfig.getAppContext()
    return ViewUtil.dpToPx(appContext, this)
}

fun Int.intDpToPx(): Int {
    val appContext = AppConfig.getAppContext()
    return ViewUtil.dpToPx(appContext, this.toFloat())
}
