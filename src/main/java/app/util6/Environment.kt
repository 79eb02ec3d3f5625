/*
 * Contract for an integer status and an enabled flag. The companion's getters return the ON, OFF
 * and UNKNOWN codes.
 */
package app.util6

interface Environment {
    fun getStatus(): Int
    fun isEnabled(): Boolean

    companion object Status {
        const val ON = 0x1
        const val OFF = 0x0
        const val UNKNOWN = 0x2

        fun getOn() : Int {
            return ON
        }

        fun getOff() : Int {
            return OFF
        }

        fun getUnknown() : Int {
            return UNKNOWN
        }
    }
}
