/*
 * A fixed Environment that reports UNKNOWN status and is always enabled.
 */
package app.config6

import app.util6.Environment

internal class DefaultEnvironment : Environment {
    override fun getStatus(): Int {
        return Environment.getUnknown()
    }

    override fun isEnabled(): Boolean {
        return true
    }
}
