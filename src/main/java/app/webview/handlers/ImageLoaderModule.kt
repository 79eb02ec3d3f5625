package app.webview.handlers

import app.imageloader.ImageLoader
import app.imageloader.ImageLoaderCallback
import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import app.util2.AppUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import app.imagerequest.ImageRequestFactory
import app.imagetarget.ImageTarget

/**
 * Glide 图片加载模块实现。负责提供图片加载能力。
 */
class ImageLoaderModule : ImageLoader, BridgeModule {

    override fun loadImageInto(activity: Activity?, imageUrl: String?, targetView: ImageView?) {
        if (targetView != null) {
            ImageRequestFactory.create(AppUtils.getAppContext()).load(imageUrl).into(targetView)
        }
    }

    override fun loadImageWithListener(activity: Activity?, imageUrl: String?, listener: ImageLoaderCallback?) {
        ImageRequestFactory.create(AppUtils.getAppContext()).load(imageUrl).addListener(ImageLoadListener(listener)).submit()
    }

    class ImageLoadListener : RequestListener<Drawable> {
        private val listener: ImageLoaderCallback?

        constructor(listener: ImageLoaderCallback?) {
            this.listener = listener
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: ImageTarget<Drawable>, isFirstResource: Boolean): Boolean {
            if (listener != null) {
                listener.onFailure()
            }
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: ImageTarget<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            if (listener != null) {
                val bitmap = resource.toBitmap()
                listener.onSuccess(bitmap)
            }
            return false
        }
    }
}
