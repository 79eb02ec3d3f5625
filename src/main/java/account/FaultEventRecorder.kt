package account

import app.util6.Logger

/**
 * Records account SDK answers that the account code does not handle itself, as fault events in the
 * log.
 */
internal object FaultEventRecorder {
    private const val TAG = "User-FaultEvent"

    fun recordFaultEventCodeResultThirdPartyError(code: Int, msg: String?) {
        Logger.warn(TAG, "third party result, code: $code, msg: $msg")
    }

    fun handleError(code: Int, msg: String?) {
        Logger.warn(TAG, "unhandled code: $code, msg: $msg")
    }
}
