package target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Shows the loaded drawable in the view; an animated GIF plays at most maxLoopCount times.
 */
public class LoopCountImageViewTarget extends DrawableImageViewTarget {
    private final int maxLoopCount;

    public LoopCountImageViewTarget(ImageView view, int maxLoopCount) {
        super(view);
        this.maxLoopCount = maxLoopCount;
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        if (resource instanceof GifDrawable) {
            ((GifDrawable) resource).setLoopCount(maxLoopCount);
        }
        super.setResource(resource);
    }
}
