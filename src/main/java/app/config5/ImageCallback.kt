package app.config5

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException

/**
 * Told how an image load through ImageLoaderUtil ended. Returning true means the callback handled
 * it, so the view is not updated (Glide's RequestListener rule).
 */
interface ImageCallback {
    fun onLoadFailed(e: GlideException?): Boolean

    fun onResourceReady(resource: Drawable): Boolean
}
