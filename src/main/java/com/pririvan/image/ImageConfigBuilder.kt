/*
 * Deprecated builder: its public properties are set one by one, then build() makes a new
 * ImageConfig from a subset of them. Properties must be set before build() is called, since
 * build() reads their current values.
 */
package com.pririvan.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.RequestBuilder
import media.MediaSource

/**
 * 图片加载配置构建器
 * 提供更友好的构建方式
 * @deprecated Use [ImageConfig.Builder] instead.
 */
@Deprecated(
    message = "Use ImageConfig.Builder instead",
    replaceWith = ReplaceWith(
        "ImageConfig.Builder",
        imports = ["com.pririvan.image.ImageConfig"]
    )
)
class ImageConfigBuilder {
    var url: String? = null
    var width: Int = 0
    var height: Int = 0
    var placeholder: Drawable? = null
    var fallback: Drawable? = null
    var errorResId: Int = 0
    var animate: Boolean = false
    var useAnimation: Boolean = false
    var cacheKey: String? = null
    var skipMemoryCache: Boolean = false
    var thumbnail: RequestBuilder<Drawable>? = null
    var overrideWidth: Int = 0
    var overrideHeight: Int = 0
    var onlyRetrieveFromCache: Boolean = false
    /**
     * These defaults apply when unset: center crop, no transformation and automatic disk caching.
     */
    var scaleType: ImageConfig.ScaleType = ImageConfig.ScaleType.CENTER_CROP
    var transformationType: ImageConfig.TransformationType = ImageConfig.TransformationType.NONE
    var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
    var crossFade = true
    var cacheInMemory = true
    var useMemoryCache = true
    var useDiskCache = true

    /**
     * The names do not match one to one: placeholder goes in as placeholderDrawable, errorResId as
     * error, transformationType as transformation and the transformation property as mediaSource.
     */
    fun build(): ImageConfig {
        // ImageConfig has no fallback, animation, cache-key, thumbnail, override, cache-only,
        // cross-fade or cache switches: those fields of this deprecated builder are not applied.
        return ImageConfig(
            url = url,
            width = width,
            height = height,
            placeholderDrawable = placeholder,
            scaleType = scaleType,
            transformation = transformationType,
            error = errorResId,
            diskCacheStrategy = diskCacheStrategy,
            skipMemoryCache = skipMemoryCache,
            mediaSource = transformation
        )
    }

    /**
     * This holds a MediaSource, not a transformation; build() passes it as mediaSource.
     */
    var transformation: MediaSource? = null
}
