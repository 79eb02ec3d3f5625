package darkmode

import android.os.Build
import android.view.View

/**
 * Dark-mode switch for one view: whether the system's force-dark pass may recolour it.
 */
object DarkModeUtil {
    @JvmStatic
    fun applyDarkMode(view: View?, allow: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view?.isForceDarkAllowed = allow
        }
    }
}
