/*
 * Turns Drawables into Bitmaps and Bitmaps into compressed byte streams. drawableToBitmapSized
 * dispatches on the drawable's kind. Bitmap-backed drawables are rescaled with scaleBitmap, vector
 * drawables are drawn by renderVector, and state lists are unwrapped to their wildcard child.
 * Everything else is drawn by renderDrawable. drawableToStream chains drawableToBitmap into
 * toStream.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.StateSet;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Bitmap缩放，只在size>0,且不等于bitmapWidth或bitmapHeight时才会生成新的Bitmap
     *
     * @param bitmap       原Bitmap
     * @param scaleWidth   目标宽
     * @param scaleHeight  目标高
     * @return             缩放后的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeight) {
        // A size of zero or less means keep that dimension. For example, a 200x50 bitmap with (0,
        // 100) becomes 200x100, and (0, 0) returns the input itself.
        if (scaleWidth <= 0 && scaleHeight <= 0) {
            return bitmap;
        }
        if (scaleWidth <= 0) {
            scaleWidth = bitmap.getWidth();
        }

        if (scaleHeight <= 0) {
            scaleHeight = bitmap.getHeight();
        }

        if (scaleWidth != bitmap.getWidth() || scaleHeight != bitmap.getHeight()) {
            return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
        } else {
            // Returns the same instance when the size already matches, so callers cannot assume
            // the result is a separate bitmap they may recycle.
            return bitmap;
        }
    }

    public static InputStream toStream(@NonNull Bitmap bitmap,
                                       Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole encoded image is held in memory. quality follows Bitmap.compress, in the range
        // 0 to 100, and lossless formats such as PNG ignore it.
        bitmap.compress(format, quality, baos);
        byte[] bitmapData = baos.toByteArray();
        return new ByteArrayInputStream(bitmapData);
    }

    //将Drawable转换为Bitmap对象，不做任何编码、解码处理
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        return drawableToBitmapSized(drawable, 0, 0);
    }

    public static Bitmap drawableToBitmapSized(@NonNull Drawable drawable, int renderWidth, int renderHeight) {
        if ((drawable instanceof BitmapDrawable)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A BitmapDrawable without a bitmap falls through to the later branches and is drawn
            // onto a new canvas instead.
            if (bitmapDrawable.getBitmap() != null) {
                return scaleBitmap(bitmapDrawable.getBitmap(), renderWidth, renderHeight);
            }
        }
        if (isVector(drawable)) {
            return renderVector(drawable, renderWidth, renderHeight);
        } else if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            // This changes the state of the caller's drawable. The child chosen for the wildcard
            // state is then converted recursively with the same target size.
            stateListDrawable.setState(StateSet.WILD_CARD);
            Drawable nextDrawable = stateListDrawable.getCurrent();
            // If getCurrent returns the list itself, recursing would never end, so that case is
            // drawn directly.
            if (nextDrawable != stateListDrawable) {
                return drawableToBitmapSized(nextDrawable, renderWidth, renderHeight);
            }
        }
        return renderDrawable(drawable, renderWidth, renderHeight);
    }

    public static InputStream drawableToStream(@NonNull Drawable drawable,
                                               Bitmap.CompressFormat format, int quality) {
        return toStream(drawableToBitmap(drawable), format, quality);
    }


    public static Bitmap renderDrawable(Drawable drawable, int renderWidth, int renderHeight) {
        // The requested size wins, then the intrinsic size, then 512. A drawable reporting an
        // intrinsic width of -1 with no requested width is drawn 512 pixels wide.
        if (renderWidth <= 0) {
            renderWidth = drawable.getIntrinsicWidth();
        }
        if (renderHeight <= 0) {
            renderHeight = drawable.getIntrinsicHeight();
        }

        if (renderWidth <= 0 || renderHeight <= 0) {
            if (renderWidth <= 0) {
                renderWidth = 512;
            }
            if (renderHeight <= 0) {
                renderHeight = 512;
            }
        }

        // The current bounds are saved so that they can be put back after drawing. Otherwise the
        // drawable would keep the canvas-sized bounds wherever else it is shown.
        int left = drawable.getBounds().left;
        int top = drawable.getBounds().top;
        int right = drawable.getBounds().right;
        int bottom = drawable.getBounds().bottom;

        Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(left, top, right, bottom);

        return bitmap;
    }

    public static boolean isVector(Drawable drawable) {
        return drawable instanceof VectorDrawable;
    }

    /**
     * Uses the same size fallback as renderDrawable, but leaves the drawable's bounds at the
     * rendered size afterwards.
     */
    public static Bitmap renderVector(Drawable drawable, int renderWidth, int renderHeight) {
        if (renderWidth <= 0) {
            renderWidth = drawable.getIntrinsicWidth();
        }
        if (renderHeight <= 0) {
            renderHeight = drawable.getIntrinsicHeight();
        }
        if (renderWidth <= 0) {
            renderWidth = 512;
        }
        if (renderHeight <= 0) {
            renderHeight = 512;
        }

        Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
