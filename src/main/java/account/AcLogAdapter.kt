/*
 * Routes the account library's log calls to the app logger, mapping d, i, w and e to debug, info,
 * warn and error, and prefixing each tag with "User-".
 */
package account

import app.util6.Logger as Log2
import com.platform.usercenter.common.util.IAcLogImpl

class AcLogAdapter : IAcLogImpl {
    override fun d(tag: String, msg: String) {
        Log2.debug("User-$tag", msg)
    }

    /**
     * Error messages are written at error level.
     */
    override fun e(tag: String, msg: String) {
        Log2.error("User-$tag", msg)
    }

    override fun i(tag: String, msg: String) {
        Log2.info("User-$tag", msg)
    }

    override fun w(tag: String, msg: String) {
        Log2.warn("User-$tag", msg)
    }
}
