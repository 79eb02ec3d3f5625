/*
 * Closes a cursor or any Closeable, skipping null and catching any exception from close, so it is
 * logged as a warning with its message instead of being rethrown.
 */
package app.util2;

import android.database.Cursor;
import android.util.Log;

import java.io.Closeable;

public class CloseUtils {

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.w("Exception", "printStackTrace()--->" + e.getMessage());
        }
    }

    public static void closeStream(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            Log.w("Exception", "printStackTrace()--->" + e.getMessage());
        }
    }

}
