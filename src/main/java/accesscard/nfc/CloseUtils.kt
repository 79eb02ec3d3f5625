/*
 * Closes a Cursor or any Closeable. A null argument is ignored, and any Throwable thrown while
 * closing is logged through the app logger rather than passed to the caller.
 */
package accesscard.nfc

import android.database.Cursor
import app.util6.Logger as AppLogger
import java.io.Closeable

object CloseUtils {
    fun closeCursor(stream: Cursor?) {
        if (stream == null) {
            return
        }
        try {
            stream.close()
        } catch (e: Throwable) {
            AppLogger.error("CloseUtils", "close failed : ${e.message}")
        }

    }

    fun closeQuietly(stream: Closeable?) {
        if (stream == null) {
            return
        }
        try {
            stream.close()
        } catch (e: Throwable) {
            AppLogger.error("CloseUtils", "close failed : ${e.message}")
        }

    }
}
