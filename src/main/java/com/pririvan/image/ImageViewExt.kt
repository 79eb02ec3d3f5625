/*
 * Extension functions on ImageView that turn short argument lists into an ImageConfig and hand it
 * to ImageLoaderUtil.loadWithConfig with the view's own context. The circular, rounded and
 * custom-corner helpers differ mainly in which TransformationType and corner fields they set.
 * loadCircular and loadRoundedCorners go through loadImage, while loadRounded and
 * loadCustomCorners build the config themselves and leave the other fields at ImageConfig's
 * defaults. A deprecated companion function keeps the older ImageConfigBuilder route available.
 */
package com.pririvan.image

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import media.MediaSource

/**
 * ImageView 工具扩展函数
 * 简化图片加载的代码，使其更加简洁
 */

/**
 * 使用配置对象加载图片（DSL 风格）
 */
fun ImageView.loadWithConfigBlock(block: ImageConfig.Builder.() -> Unit) {
    // The block runs against a fresh ImageConfig.Builder, and the built config goes straight to
    // loadWithConfig, so its context check and source priority apply unchanged.
    val config = ImageConfig.builder().apply(block).build()
    ImageLoaderUtil.loadWithConfig(context, this, config)
}

/**
 * 加载普通图片
 */
fun ImageView.loadImage(
    url: String? = null,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    circular: Boolean = false,
    roundingRadius: Int = 0,
    scaleType: ImageConfig.ScaleType = ImageConfig.ScaleType.CENTER_CROP,
    mediaId: String? = null,
    skipMemoryCache: Boolean = false,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    listener: RequestListener<Drawable>? = null,
    aesKey: String? = null,
    iv: String? = null,
    mediaSource: MediaSource? = null,
    uri: Uri? = null,
    forceLocalEncrypt: Boolean = false
) {
    // transformation is derived here: circular wins over any radius, so circular = true with
    // roundingRadius = 8 gives CIRCLE, circular = false with 8 gives ROUNDED_CORNERS, and 0 gives
    // NONE.
    val config = ImageConfig(
        url = url,
        placeholder = placeholder,
        error = error,
        scaleType = scaleType,
        transformation = when {
            circular -> ImageConfig.TransformationType.CIRCLE
            roundingRadius > 0 -> ImageConfig.TransformationType.ROUNDED_CORNERS
            else -> ImageConfig.TransformationType.NONE
        },
        roundingRadius = roundingRadius,
        skipMemoryCache = skipMemoryCache,
        diskCacheStrategy = diskCacheStrategy,
        mediaId = mediaId,
        listener = listener,
        aesKey = aesKey,
        iv = iv,
        mediaSource = mediaSource,
        uri = uri,
        forceLocalEncrypt = forceLocalEncrypt
    )
    ImageLoaderUtil.loadWithConfig(context, this, config)
}

/**
 * 使用 DSL 构建 ImageConfig（已弃用）
 */
@Deprecated(
    message = "Use ImageConfig.builder() or ImageConfig.build {} instead",
    replaceWith = ReplaceWith("ImageConfig.builder()", "com.pririvan.image.ImageConfig")
)
/**
 * Builds through ImageConfigBuilder rather than ImageConfig.Builder, and only returns the config
 * without loading anything.
 */
fun ImageConfig.Companion.buildImageConfig(block: ImageConfigBuilder.() -> Unit): ImageConfig {
    return ImageConfigBuilder().apply(block).build()
}

/**
 * 加载圆形图片
 */
fun ImageView.loadCircular(
    url: String?,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    mediaId: String? = null
) {
    // Passes url, placeholder and error by position and sets circular, so loadImage picks CIRCLE
    // whatever the radius.
    loadImage(url, placeholder, error, circular = true, mediaId = mediaId)
}

/**
 * 加载圆角图片
 */
fun ImageView.loadRoundedCorners(
    url: String?,
    radiusPx: Int,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    mediaId: String? = null
) {
    // A radiusPx of 0 or less makes loadImage choose NONE, so the image loads without rounding.
    loadImage(url, placeholder, error, roundingRadius = radiusPx, mediaId = mediaId)
}

/**
 * 使用 ImageConfig 加载圆角图片（明确指定圆角半径）
 */
fun ImageView.loadRounded(
    url: String?,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    radiusPx: Int = 0
) {
    // Same rounding rule as loadImage, but fields not named here take ImageConfig's own defaults
    // rather than loadImage's.
    val config = ImageConfig(
        url,
        placeholder = placeholder,
        error = error,
        transformation = if (radiusPx > 0) ImageConfig.TransformationType.ROUNDED_CORNERS else ImageConfig.TransformationType.NONE,
        roundingRadius = radiusPx
    )
    ImageLoaderUtil.loadWithConfig(context, this, config)
}

/**
 * 加载自定义四角不同圆角图片（非对称圆角）
 */
fun ImageView.loadCustomCorners(
    url: String?,
    radiusPx: Int,
    topLeft: Boolean = true,
    topRight: Boolean = true,
    bottomLeft: Boolean = true,
    bottomRight: Boolean = true,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0
) {
    // CUSTOM_CORNERS is chosen even for radiusPx 0; the four flags, all true by default, go with
    // the radius to CornerTransformation.
    val config = ImageConfig(
        url,
        placeholder = placeholder,
        error = error,
        transformation = ImageConfig.TransformationType.CUSTOM_CORNERS,
        roundingRadius = radiusPx,
        topLeft = topLeft,
        topRight = topRight,
        bottomLeft = bottomLeft,
        bottomRight = bottomRight
    )
    ImageLoaderUtil.loadWithConfig(context, this, config)
}
