package app.ui.background;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A view background made of stacked layers, the first at the bottom.
 */
public class LayerBackground extends LayerDrawable {
    public LayerBackground(Drawable[] layers) {
        super(layers);
    }
}
