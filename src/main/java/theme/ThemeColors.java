package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import app.ui.background.GradientBackground;

/**
 * View states and theme colors for building color state lists (TintManager).
 */
public final class ThemeColors {
    public static final int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};
    public static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    /** Matches every state: the color used when no earlier state applies. */
    public static final int[] PRIMARY_STATE_SET = new int[0];

    private ThemeColors() {
    }

    /** The color the context's theme gives the attribute; transparent when it gives none. */
    public static int getAttrColor(Context context, int attr) {
        return GradientBackground.resolveThemeColor(context, attr);
    }

    /** The attribute's color faded by the theme's disabledAlpha (0.5 when the theme sets none). */
    public static int getDisabledColor(Context context, int attr) {
        int color = getAttrColor(context, attr);
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
        float disabledAlpha;
        try {
            disabledAlpha = array.getFloat(0, 0.5f);
        } finally {
            array.recycle();
        }
        int alpha = Math.round(Color.alpha(color) * disabledAlpha);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
