/*
 * Builds a one-entry request parameter map that pairs the display-style key with a fixed show mode
 * and logs the mode first.
 */
package app.net.header

import app.util6.Logger

internal object BasicRequestUtil {
    private val TAG = "BasicRequestUtil"

    private val displayStyleKey = "display-style"

    fun getDisplayStyleKey(): String {
        return displayStyleKey
    }

    /**
     * Always 1, so the map is always display-style to "1".
     */
    private fun getShowMode(): Int {
        return 1
    }

    fun buildRequestParams(): HashMap<String, String> {
        val customHeaderList = HashMap<String, String>()

        val showMode: Int = getShowMode()
        Logger.info(TAG, "showMode: $showMode")
        customHeaderList[displayStyleKey] = showMode.toString()

        return customHeaderList
    }
}
