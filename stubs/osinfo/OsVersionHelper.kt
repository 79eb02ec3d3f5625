// Stand-in for the OEM system's OS-version helper (system library, not served): this machine runs no OEM OS, so the version is 0, which callers read as "unknown".
package osinfo

object OsVersionHelper {
    fun getOsVersion(): Int = 0
}
