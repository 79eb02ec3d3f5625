/*
 * Exposes init, a support check whose type defaults to 0, and background-change notification.
 */
package account.session

interface DwPowerCallback {
    fun init()

    fun isDwPowerSupport(type: Int = 0): Boolean

    fun onBackgroundChanged(isBackground: Boolean)
}
