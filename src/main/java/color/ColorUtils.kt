package color

import android.content.Context
import app.ui.background.GradientBackground
import android.util.TypedValue
import androidx.core.content.ContextCompat

/** Colours by theme attribute or by colour resource. */
object ColorUtils {

    /** The colour a theme attribute of the context's theme points to; transparent (0) when the theme lacks it. */
    fun getAttrColor(context: Context, attr: Int): Int = GradientBackground.resolveThemeColor(context, attr)

    /** A theme attribute's colour when the id is an attribute of the theme, else the colour resource's. */
    fun getColor(context: Context, id: Int): Int {
        val value = TypedValue()
        if (context.theme.resolveAttribute(id, value, true)) {
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }
        return ContextCompat.getColor(context, id)
    }
}
