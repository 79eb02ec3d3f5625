package app.ui.background;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A plain filled background drawable for views.
 */
public class GradientBackground extends GradientDrawable {

    public GradientBackground(Context context) {
        super();
    }

    public void setFillColor(int color) {
        setColor(color);
    }

    /** The color the context's theme gives the attribute; transparent when it gives none. */
    public static int resolveThemeColor(Context context, int attr) {
        if (context == null || attr == 0) {
            return Color.TRANSPARENT;
        }
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, Color.TRANSPARENT);
        } finally {
            array.recycle();
        }
    }
}
