// Stand-in for the UI kit's theme manager (OEM library, not served): it applies the system's theme
// overlays to a registered activity; these machines have none, so registering applies nothing.
package theme

import android.app.Activity

class ThemeManager private constructor() {
    fun register(activity: Activity?) {
    }

    companion object {
        private val instance = ThemeManager()

        @JvmStatic
        fun getInstance(): ThemeManager = instance
    }
}
