/*
 * Builds and runs Glide requests from an ImageConfig, either into an ImageView, into a Bitmap
 * Target, or as a file download written to config.savePath. All three paths choose the load model
 * in the same order. An encrypted MediaSource (material and iv both non-empty) goes to Glide as
 * the model object itself, then a non-empty mediaUrl, then uri, then url. The view and bitmap
 * paths apply placeholder, error, cache, signature and size options in the same sequence. The
 * download path validates on the calling thread, then runs a blocking Glide or HttpURLConnection
 * fetch through BackgroundExecutor.executeIo.
 */
package com.pririvan.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.jalrovik.common.worker.BackgroundExecutor
import imaging.ImageDownloadCallback
import imaging.CornerTransformation
import app.config5.ImageCallback
import app.util6.Logger
import media.PathRegistry
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object ImageLoaderUtil {

    const val TAG = "ImageLoaderUtil"

    /**
     * Adapts Glide's RequestListener to ImageCallback, dropping model, target, data source and
     * first-resource flag, and returns the callback's boolean unchanged; in Glide, true means the
     * event was handled and the target will not set the resource or error drawable itself.
     */
    class ImageLoadListener(private val callback: ImageCallback) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            return callback.onLoadFailed(e)
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return callback.onResourceReady(resource)
        }
    }

    /**
     * 使用 ImageConfig 加载图片
     * 提供类型安全的配置对象，便于管理和复用配置
     */
    fun loadWithConfig(context: Context, imageView: ImageView, config: ImageConfig) {
        // Stops before Glide.with, which rejects a destroyed Activity; the view keeps whatever it
        // showed and no listener or callback is told.
        if (!isContextValid(context)) {
            Logger.info(TAG, "loadWithConfig: invalid context")
            return
        }

        var request: RequestBuilder<Drawable>

        val resUri = config.uri
        val url = config.url
        // 加载源优先级：密文 mediaSource > mediaSource 网络地址 > uri > url
        val mediaSource = config.mediaSource

        // Both material and iv must be non-empty for the encrypted path. If either is empty, a non-empty
        // mediaUrl is loaded as a plain network URL instead. Here the MediaSource object
        // itself is the model, not its URL.
        if (mediaSource != null && !TextUtils.isEmpty(mediaSource.material) && !TextUtils.isEmpty(mediaSource.iv)) {
            // 远程密文加载
            request = Glide.with(context)
                .load(mediaSource)
        } else if (mediaSource != null && !TextUtils.isEmpty(mediaSource.mediaUrl)) {
            // 网络加载
            request = Glide.with(context)
                .load(mediaSource.mediaUrl)
        } else if (resUri != null) {
            // A local uri flagged forceLocalEncrypt has its string form registered with
            // PathRegistry before the request is created; the url branch below does the same for a
            // non-null url.
            if (config.forceLocalEncrypt) {
                PathRegistry.register(resUri.toString())
            }
            request = Glide.with(context).load(resUri)
        } else {
            if (config.forceLocalEncrypt && url != null) {
                // 若网络URL也被标记为强制加密，也尝试注入
                PathRegistry.register(url)
            }
            request = Glide.with(context).load(url)
        }

        // 设置占位图
        if (config.placeholder != 0) {
            // A non-zero resource id wins over placeholderDrawable, and 0 counts as no resource;
            // the error image below follows the same rule.
            request = request.placeholder(config.placeholder)
        } else if (config.placeholderDrawable != null) {
            request = request.placeholder(config.placeholderDrawable)
        }

        // 设置错误图
        if (config.error != 0) {
            request = request.error(config.error)
        } else if (config.errorDrawable != null) {
            request = request.error(config.errorDrawable)
        }

        // 设置缩放类型
        request = when (config.scaleType) {
            ImageConfig.ScaleType.CENTER_CROP -> request.centerCrop()
            ImageConfig.ScaleType.FIT_CENTER -> request.fitCenter()
            ImageConfig.ScaleType.CENTER_INSIDE -> request.centerInside()
        }

        // 应用圆角或其他变换
        when (config.transformation) {
            ImageConfig.TransformationType.CIRCLE -> {
                request = request.apply(RequestOptions.circleCropTransform())
            }

            ImageConfig.TransformationType.ROUNDED_CORNERS -> {
                // A radius of 0 or less skips rounding entirely, leaving only the scale-type
                // transformation chosen above.
                if (config.roundingRadius > 0) {
                    // CenterCrop is given again because transform() replaces the transformation
                    // set by scaleType, so rounded images are always center-cropped whatever
                    // scaleType says.
                    request = request.transform(
                        CenterCrop(),
                        RoundedCorners(config.roundingRadius)
                    )
                }
            }

            // Unlike ROUNDED_CORNERS, this branch applies even when roundingRadius is 0, passing
            // the radius and the four corner flags to CornerTransformation.
            ImageConfig.TransformationType.CUSTOM_CORNERS -> {
                // 应用非对称圆角
                request = request.transform(
                    CornerTransformation(
                        config.roundingRadius,
                        config.topLeft,
                        config.topRight,
                        config.bottomLeft,
                        config.bottomRight
                    )
                )
            }

            ImageConfig.TransformationType.NONE -> {}
        }

        // 设置内存缓存
        if (config.skipMemoryCache) {
            request = request.skipMemoryCache(true)
        }

        // 设置磁盘缓存
        request = request.diskCacheStrategy(config.diskCacheStrategy)

        // 强制刷新缓存：使用唯一的签名key
        if (config.forceRefresh) {
            // A fresh timestamp key makes the cache key differ on each call, so loads at time t
            // and t+1 ms both miss earlier memory and disk entries and fetch again.
            request = request.signature(
                ObjectKey(System.currentTimeMillis())
            )
        }

        // 设置动画
        if (config.dontAnimate) {
            request = request.dontAnimate()
        }

        // 设置监听器
        config.listener?.let {
            // Glide's listener() replaces any listener set before it, so when config.callback is
            // also set, the ImageLoadListener added below is the one that receives events.
            request = request.listener(it)
        }

        // 设置尺寸
        if (config.width > 0 && config.height > 0) {
            // The size override applies only when both sides are positive; width 300 with height 0
            // leaves Glide to size from the view.
            request = request.override(config.width, config.height)
        }

        // 设置回调
        config.callback?.let { callback ->
            request = request.listener(ImageLoadListener(callback))
        }

        // 执行加载
        request.into(imageView)
    }

    /**
     * 使用 ImageConfig 加载图片为 Bitmap
     */
    fun loadBitmapWithConfig(context: Context, config: ImageConfig, target: Target<Bitmap>) {
        // Unlike the view path, an invalid context is reported to the target as a failure with a
        // null error drawable.
        if (!isContextValid(context)) {
            Logger.info(TAG, "loadBitmapWithConfig: invalid context")
            target.onLoadFailed(null)
            return
        }

        val resUri = config.uri
        val url = config.url

        var request: RequestBuilder<Bitmap>

        val mediaSource = config.mediaSource

        // Same source priority as loadWithConfig, with asBitmap so Glide decodes to a Bitmap for
        // the supplied Target.
        if (mediaSource != null && !TextUtils.isEmpty(mediaSource.material) && !TextUtils.isEmpty(mediaSource.iv)) {
            // 远程密文加载
            request = Glide.with(context)
                .asBitmap()
                .load(mediaSource)
        } else if (mediaSource != null && !TextUtils.isEmpty(mediaSource.mediaUrl)) {
            request = Glide.with(context)
                .asBitmap()
                .load(mediaSource.mediaUrl)
        } else if (resUri != null) {
            if (config.forceLocalEncrypt) {
                PathRegistry.register(resUri.toString())
            }
            request = Glide.with(context).asBitmap()
                .load(resUri)
        } else {
            if (config.forceLocalEncrypt && url != null) {
                PathRegistry.register(url)
            }
            request = Glide.with(context).asBitmap().load(url)
        }

        // No scale type, transformation or listener is applied on this path, only the placeholder,
        // error, cache, signature and size options shared with loadWithConfig.
        if (config.placeholder != 0) {
            request = request.placeholder(config.placeholder)
        } else if (config.placeholderDrawable != null) {
            request = request.placeholder(config.placeholderDrawable)
        }

        if (config.error != 0) {
            request = request.error(config.error)
        } else if (config.errorDrawable != null) {
            request = request.error(config.errorDrawable)
        }

        if (config.skipMemoryCache) {
            request = request.skipMemoryCache(true)
        }

        request = request.diskCacheStrategy(config.diskCacheStrategy)

        if (config.forceRefresh) {
            request = request.signature(
                ObjectKey(System.currentTimeMillis())
            )
        }

        if (config.dontAnimate) {
            request = request.dontAnimate()
        }

        if (config.width > 0 && config.height > 0) {
            request = request.override(config.width, config.height)
        }

        // The Bitmap or the failure reaches the caller only through target's own callbacks.
        request.into(target)
    }

    /**
     * Failures found here reach callback synchronously on the caller's thread; the download and
     * its later callbacks run on the thread BackgroundExecutor.executeIo uses.
     */
    fun downloadImageWithConfig(context: Context, config: ImageConfig, callback: ImageDownloadCallback) {
        if (!isContextValid(context)) {
            Logger.info(TAG, "downloadImageWithConfig: invalid context")
            callback.onError(IllegalStateException("Invalid context"))
            return
        }
        val savePath = config.savePath
        if (savePath.isNullOrEmpty()) {
            Logger.info(TAG, "downloadImageWithConfig: savePath is null or empty")
            callback.onError(IllegalArgumentException("savePath is required"))
            return
        }
        BackgroundExecutor.executeIo(Runnable {
            downloadImage(config, callback, context)
        })
    }

    /**
     * Null gives false, an Activity counts only while neither destroyed nor finishing, and any
     * other Context, such as an application context, counts as valid.
     */
    fun isContextValid(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            return !context.isDestroyed && !context.isFinishing
        }
        return true
    }

    /**
     * Must run off the main thread because FutureTarget.get blocks until Glide finishes; any
     * exception, including a load failure thrown by get, is passed to onError.
     */
    private fun downloadImage(
        config: ImageConfig,
        callback: ImageDownloadCallback,
        context: Context
    ) {
        try {
            // savePath was checked non-empty in downloadImageWithConfig; missing parent
            // directories are created before anything is written.
            val file = File(config.savePath!!)
            file.parentFile?.mkdirs()

            val mediaSource = config.mediaSource
            val isSourceEntity = mediaSource != null && !TextUtils.isEmpty(mediaSource.material) && !TextUtils.isEmpty(mediaSource.iv)

            // 密文处理：如果需要保持密文存储
            if (isSourceEntity && !config.saveAsDecrypted) {
                // Encrypted sources with saveAsDecrypted false bypass Glide and store the fetched
                // bytes unchanged, so the file on disk keeps its encrypted form.
                Logger.info(TAG, "Downloading encrypted image (keep encrypted)")
                downloadEncrypted(mediaSource!!.mediaUrl, file)
                callback.onDownloaded(file)
                return
            }

            Logger.info(TAG, "Downloading image via Glide")
            
            // Same model priority as the view path; an encrypted source that is to be saved
            // decrypted goes to Glide as the MediaSource object.
            val model: Any? = when {
                isSourceEntity -> mediaSource
                mediaSource != null && !TextUtils.isEmpty(mediaSource.mediaUrl) -> mediaSource.mediaUrl
                config.uri != null -> config.uri
                else -> config.url
            }

            // 构建 Glide 请求
            var request: RequestBuilder<File> = Glide.with(context)
                .downloadOnly()  // 下载为 File
                .load(model)
            
            if (config.skipMemoryCache) {
                request = request.skipMemoryCache(true)
            }

            // NONE and RESOURCE are left out, keeping downloadOnly's own strategy, since a File
            // result needs the source data on disk rather than a decoded resource.
            if (config.diskCacheStrategy != DiskCacheStrategy.NONE && config.diskCacheStrategy != DiskCacheStrategy.RESOURCE) {
                request = request.diskCacheStrategy(config.diskCacheStrategy)
            }

            if (config.forceRefresh) {
                request = request.signature(ObjectKey(System.currentTimeMillis()))
            }

            if (config.width > 0 && config.height > 0) {
                request = request.override(config.width, config.height)
            }

            // submit() starts the load without a view; get() blocks until Glide's cached source
            // file is ready or throws.
            val futureTarget = request.submit()
            try {
                // cachedFile belongs to Glide's disk cache, so it is copied out, and overwrite
                // replaces any file already at savePath.
                val cachedFile = futureTarget.get()

                // 复制到目标路径
                cachedFile.copyTo(file, overwrite = true)
            } finally {
                // Clearing in finally releases the request even when get or copyTo throws.
                Glide.with(context).clear(futureTarget)
            }

            Logger.info(TAG, "Image downloaded successfully to: ${file.absolutePath}")
            callback.onDownloaded(file)
        } catch (e: Exception) {
            Logger.error(TAG, "Download failed")
            callback.onError(e)
        }
    }

    /**
     * Streams a GET response straight to targetFile with 15 s connect and read timeouts; any
     * status other than 200 throws, which downloadImage turns into onError.
     */
    private fun downloadEncrypted(url: String, targetFile: File) {
        var input: InputStream? = null
        var output: FileOutputStream? = null
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.requestMethod = "GET"
            conn.connect()
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw Exception("HTTP error code: ${conn.responseCode}")
            }
            input = conn.inputStream
            output = FileOutputStream(targetFile)
            val buffer = ByteArray(8192)
            var bytesRead: Int
            // read returns -1 at end of stream; each pass writes only the bytes read, so a final
            // partial chunk of 100 bytes is written as 100, not 8192.
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
            }
            output.flush()
            Logger.info(TAG, "Encrypted file downloaded successfully")
        } finally {
            // Streams and connection are released on success and failure alike; a null here means
            // that step was never reached.
            input?.close()
            output?.close()
            conn?.disconnect()
        }
    }
}
