/*
 * Supplies image loading through Glide, always using the application context instead of the given
 * activity. It either loads straight into an ImageView or submits a request whose result
 * ImageLoadListener relays to an ImageLoadCallback.
 */
package app.webview.handlers

import imageloader.ImageLoader
import imageloader.ImageLoadCallback
import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import app.util2.AppUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

/**
 * Glide 图片加载模块实现。负责提供图片加载能力。
 */
class ImageLoaderModule : ImageLoader, BridgeModule {

    override fun loadImageInto(activity: Activity?, imageUrl: String?, targetView: ImageView?) {
        // A null view means nothing is loaded.
        if (targetView != null) {
            Glide.with(AppUtils.getAppContext()).load(imageUrl).into(targetView)
        }
    }

    override fun loadImageWithListener(activity: Activity?, imageUrl: String?, listener: ImageLoadCallback?) {
        // submit() loads without a view target, so the caller receives the outcome only through
        // the listener.
        Glide.with(AppUtils.getAppContext()).load(imageUrl).addListener(ImageLoadListener(listener)).submit()
    }

    /**
     * Adapts Glide's RequestListener to ImageLoadCallback and tolerates a null callback.
     */
    class ImageLoadListener : RequestListener<Drawable> {
        private val listener: ImageLoadCallback?

        constructor(listener: ImageLoadCallback?) {
            this.listener = listener
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            if (listener != null) {
                listener.onFailure()
            }
            // Returning false lets Glide continue its normal failure handling after the callback.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            if (listener != null) {
                // The bitmap is built only when a callback exists to receive it; returning false
                // below leaves the target's handling to Glide.
                val bitmap = resource.toBitmap()
                listener.onSuccess(bitmap)
            }
            return false
        }
    }
}
