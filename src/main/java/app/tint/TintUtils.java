/*
 * Recolors bitmaps and drawables with a single color or a color state list. tintBitmap draws the
 * source through a SRC_IN filter into a new bitmap of the same size and config. The drawable
 * helpers instead wrap the drawable with DrawableCompat and tint a mutated copy.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class TintUtils {
    public static Bitmap tintBitmap(Bitmap origin, int mask) {
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its color with the mask, so only the
        // shape survives.
        paint.setColorFilter(new PorterDuffColorFilter(mask, PorterDuff.Mode.SRC_IN));

        Bitmap target;
        //create the tint mask
        target = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(),
                origin.getConfig());
        // Copying the density keeps the result drawn at the source's size.
        target.setDensity(origin.getDensity());
        //draw original image to the tint mask
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(origin, 0, 0, paint);

        return target;
    }

    public static Drawable tintDrawable(Drawable drawable, int color){
        drawable= DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(),color);
        return drawable;
    }
    public static Drawable tintDrawableWithList(Drawable drawable, ColorStateList list){
        drawable= DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable.mutate(),list);
        return drawable;
    }
}
