package app.ui.theme;

import android.content.Context;

import app.ui.background.GradientBackground;

/**
 * Theme colors of the ripple drawables.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The color the context's theme gives the attribute; transparent when it gives none. */
    public static int getAttrColor(Context context, int attr) {
        return GradientBackground.resolveThemeColor(context, attr);
    }
}
