/*
 * Uses reflection to check whether a vendor window manager reports an on-screen floating window.
 * The check runs only on a recognized ROM. It loads one of two vendor class names, creates an
 * instance and calls getFloatWindowRect(0). Any failure along the way is logged at verbose level
 * and gives false.
 */
package app.util6

import android.graphics.Rect
import app.util2.AppUtils
import app.util2.RomUtils

class FloatingWindowCheckUtil {
    companion object {
        private const val TAG = "FloatingWindowCheckUtil"
        private const val OPPO_WINDOW_MANAGER_CLASS = "android.view.OppoWindowManager"
        private const val OPLUS_WINDOW_MANAGER_CLASS = "android.view.OplusWindowManager"

        @JvmStatic
        fun hasFloatingWindow(): Boolean {
            var hasPermission = false
            // On an unrecognized ROM the reflective lookup is skipped and no floating window is
            // reported.
            if (RomUtils.isUnknownRom(AppUtils.getAppContext())) return false
            // Falls back to the OPPO class name when the OPLUS one is missing.
            var ROMUtils: Class<*>
            try {
                ROMUtils = Class.forName(OPLUS_WINDOW_MANAGER_CLASS)
            } catch (oplusRomE: Throwable) {
                Logger.verbose(TAG, "OPLUS_WINDOW_MANAGER not found e=$oplusRomE")
                try {
                    ROMUtils = Class.forName(OPPO_WINDOW_MANAGER_CLASS)
                } catch (oppoRomE: Throwable) {
                    Logger.verbose(TAG, "OPPO_WINDOW_MANAGER not found e=$oppoRomE")
                    return false
                }
            }
            try {
                // getDeclaredMethod matches only a method that takes one int and is declared on
                // this class itself. A missing method or a failed Rect cast falls into the catch
                // below, so the result stays false.
                val windowManager = ROMUtils.newInstance()
                val rect = ROMUtils
                    .getDeclaredMethod("getFloatWindowRect", Int::class.javaPrimitiveType)
                    .invoke(windowManager, 0) as Rect
                // An all-zero rect means no floating window is shown.
                if (rect.bottom == 0 && rect.top == 0 && rect.left == 0 && rect.right == 0) return false
                hasPermission = true
            } catch (e: Throwable) {
                Logger.verbose(TAG, "e=$e")
            }
            return hasPermission
        }
    }

}
