package app.config6

import app.util6.Environment2

internal class DefaultEnvironment : Environment2 {
    /**
     * Reports UNKNOWN status while still reporting itself as enabled.
     */
    override fun getStatus(): Int {
        return Environment2.getUnknown()
    }

    override fun isEnabled(): Boolean {
        return true
    }
}
