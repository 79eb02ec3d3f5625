package darkmode

import android.view.View

/**
 * Dark-mode switch for one view: whether the system's force-dark pass may recolour it.
 */
object DarkModeUtil {
    @JvmStatic
    fun applyDarkMode(view: View?, allow: Boolean) = app.ui.darkmode.DarkModeUtil.setForceDarkAllow(view, allow)
}
