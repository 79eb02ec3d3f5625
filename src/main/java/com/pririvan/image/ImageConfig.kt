/*
 * Holds every option for one image load in an immutable data class and offers three ways to make
 * one: the constructor with named defaults, a mutable Builder whose setters each return the same
 * Builder for chaining, and companion factories for the circle and rounded shapes. Builder keeps a
 * private var for each constructor property with the same default. build() copies them all into a
 * new ImageConfig at that moment, so setter calls made afterwards don't change configs already
 * built. With no setters called, Builder().build() equals empty(), since data class equality
 * compares every property.
 */
package com.pririvan.image

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.DrawableRes
import app.config5.ImageCallback
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import media.MediaSource

/**
 * 图片加载配置
 */
data class ImageConfig(
    val url: String? = null,
    @DrawableRes val placeholder: Int = 0,
    @DrawableRes val error: Int = 0,
    val placeholderDrawable: Drawable? = null,
    val errorDrawable: Drawable? = null,
    val scaleType: ScaleType = ScaleType.CENTER_CROP,
    val transformation: TransformationType = TransformationType.NONE,
    val roundingRadius: Int = 0, // 圆角半径
    val skipMemoryCache: Boolean = false,
    val skipDiskCache: Boolean = false,
    val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    val mediaId: String? = null, // 媒体ID
    
    val forceRefresh: Boolean = false, // 强制刷新
    val listener: RequestListener<Drawable>? = null,
    val width: Int = 0,
    val height: Int = 0,
    val dontAnimate: Boolean = false,
    // 自定义圆角参数
    val topLeft: Boolean = true,
    val topRight: Boolean = true,
    val bottomLeft: Boolean = true,
    val bottomRight: Boolean = true,
    // AES加密解密支持
    val aesKey: String? = null,  // AES解密密钥
    val iv: String? = null,  // AES解密IV
    val mediaSource: MediaSource? = null,  // 媒体来源
    val uri: Uri? = null,  // 本地URI
    val forceLocalEncrypt: Boolean = false,  // 强制本地加密
    // 图片加载回调
    val callback: ImageCallback? = null,  // 图片加载回调
    // 保存路径配置
    val savePath: String? = null,  // 自定义保存路径
    val saveAsDecrypted: Boolean = true  // 是否保存为解密后的路径
) {
    /**
     * Scaling mode, carried as a plain value. CENTER_CROP is the default in both the constructor
     * and the Builder. The Builder's centerCrop(), fitCenter() and centerInside() set the same
     * field as scaleType().
     */
    enum class ScaleType {
        CENTER_CROP,
        FIT_CENTER,
        CENTER_INSIDE
    }

    /**
     * Shape applied to the image. Only the ROUNDED_CORNERS and CUSTOM_CORNERS setters also set
     * roundingRadius, and only CUSTOM_CORNERS is set together with the four corner flags. The last
     * shape setter called on a Builder wins.
     */
    enum class TransformationType {
        NONE,
        CIRCLE,
        ROUNDED_CORNERS,
        CUSTOM_CORNERS // 自定义圆角
    }

    /**
     * build(block) runs the block with a fresh Builder as receiver and then builds it, e.g.
     * ImageConfig.build { url(u); circle() }. builder() returns a Builder for explicit chaining.
     * empty() equals calling the constructor with no arguments.
     */
    companion object {
        /**
         * 构建 ImageConfig（Build DSL 方式）
         */
        fun build(block: Builder.() -> Unit): ImageConfig = Builder().apply(block).build()

        /**
         * 创建 Builder
         */
        fun builder(): Builder = Builder()

        /**
         * 创建默认配置
         */
        fun empty(): ImageConfig = ImageConfig()
        
        /**
         * 创建圆形图片配置
         */
        fun circle(url: String?, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0): ImageConfig {
            // Only url, placeholder, error and the CIRCLE shape are set, and every other property
            // keeps its constructor default. A placeholder or error of 0 carries no resource,
            // since 0 is never a valid Android resource id.
            return ImageConfig(
                url = url,
                placeholder = placeholder,
                error = error,
                transformation = TransformationType.CIRCLE
            )
        }

        /**
         * 创建圆角图片配置
         */
        fun rounded(url: String?, radiusPx: Int, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0): ImageConfig {
            // radiusPx is stored unchecked, so zero or a negative value still yields
            // ROUNDED_CORNERS. All four corner flags stay at their default of true.
            return ImageConfig(
                url = url,
                placeholder = placeholder,
                error = error,
                transformation = TransformationType.ROUNDED_CORNERS,
                roundingRadius = radiusPx
            )
        }
    }

    /**
     * Builder 类
     */
    class Builder {
        /**
         * Each private var below mirrors the constructor property of the same name and its
         * default. A new property needs a field here, a setter and an argument in build(); without
         * the argument, build() quietly passes the constructor default.
         */
        private var url: String? = null
        /**
         * The resource id and Drawable forms of the placeholder are separate fields. Setting one
         * doesn't clear the other, and build() passes both.
         */
        @DrawableRes private var placeholder: Int = 0
        @DrawableRes private var error: Int = 0
        private var placeholderDrawable: Drawable? = null
        private var errorDrawable: Drawable? = null
        private var scaleType: ScaleType = ScaleType.CENTER_CROP
        private var transformation: TransformationType = TransformationType.NONE
        /**
         * Set by roundedCorners(), customCorners() and roundingRadius(). roundingRadius() alone
         * leaves transformation unchanged, so under NONE the radius is stored but paired with no
         * rounded shape.
         */
        private var roundingRadius: Int = 0
        private var skipMemoryCache: Boolean = false
        /**
         * skipDiskCache and diskCacheStrategy are independent fields. Neither setter changes the
         * other, so both reach the built config exactly as set.
         */
        private var skipDiskCache: Boolean = false
        private var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
        private var mediaId: String? = null // 媒体ID
        
        private var forceRefresh: Boolean = false
        private var listener: RequestListener<Drawable>? = null
        private var width: Int = 0
        private var height: Int = 0
        private var dontAnimate: Boolean = false
        /**
         * The corner flags change only through customCorners(); roundedCorners() and circle()
         * leave them as they are. Flags cleared by an earlier customCorners() call therefore
         * survive a later switch to ROUNDED_CORNERS.
         */
        private var topLeft: Boolean = true
        private var topRight: Boolean = true
        private var bottomLeft: Boolean = true
        private var bottomRight: Boolean = true
        /**
         * aesKey and iv are set together by encryption() or one at a time by aesKey() and iv().
         * Passing null clears the value.
         */
        private var aesKey: String? = null  // AES解密密钥
        private var iv: String? = null  // AES解密IV
        private var mediaSource: MediaSource? = null  // 媒体来源
        private var uri: Uri? = null  // 本地URI
        // 加密配置
        private var forceLocalEncrypt: Boolean = false  // 强制本地加密
        // 图片加载回调
        private var callback: ImageCallback? = null  // 图片加载回调
        // 保存路径配置
        private var savePath: String? = null  // 自定义保存路径
        /**
         * Apart from the corner flags, this is the only Boolean option that defaults to true.
         * savePath stays null unless savePath() is called.
         */
        private var saveAsDecrypted: Boolean = true  // 是否保存为解密后的路径
        
        /**
         * 设置 URL
         */
        fun url(url: String?) = apply { this.url = url }

        /**
         * 设置占位图
         */
        fun placeholder(@DrawableRes placeholder: Int) = apply { this.placeholder = placeholder }

        /**
         * 设置错误图
         */
        fun error(@DrawableRes error: Int) = apply { this.error = error }

        /**
         * 设置占位图 Drawable
         */
        fun placeholderDrawable(drawable: Drawable?) = apply { this.placeholderDrawable = drawable }

        /**
         * 设置错误图 Drawable
         */
        fun errorDrawable(drawable: Drawable?) = apply { this.errorDrawable = drawable }

        /**
         * 设置缩放类型
         */
        fun scaleType(scaleType: ScaleType) = apply { this.scaleType = scaleType }

        /**
         * 设置为居中裁剪
         */
        fun centerCrop() = apply { this.scaleType = ScaleType.CENTER_CROP }

        /**
         * 设置为适应中心
         */
        fun fitCenter() = apply { this.scaleType = ScaleType.FIT_CENTER }

        /**
         * 设置为居中内近
         */
        fun centerInside() = apply { this.scaleType = ScaleType.CENTER_INSIDE }

        /**
         * 设置变换类型
         */
        fun transformation(transformation: TransformationType) = apply { this.transformation = transformation }

        /**
         * 设置为圆形
         */
        fun circle() = apply { this.transformation = TransformationType.CIRCLE }

        /**
         * 设置圆角
         */
        fun roundedCorners(radiusPx: Int) = apply {
            // Because shape and radius are set together, roundedCorners(16) alone yields
            // ROUNDED_CORNERS with roundingRadius 16. A later circle() switches the shape but
            // keeps the 16.
            this.transformation = TransformationType.ROUNDED_CORNERS
            this.roundingRadius = radiusPx
        }

        /**
         * 设置自定义圆角
         */
        fun customCorners(radiusPx: Int, topLeft: Boolean = true, topRight: Boolean = true, bottomLeft: Boolean = true, bottomRight: Boolean = true) = apply {
            // Every argument overwrites its field, including flags left at their default of true.
            // For example, customCorners(12, bottomLeft = false, bottomRight = false) gives radius
            // 12 with only the two top flags true.
            this.transformation = TransformationType.CUSTOM_CORNERS
            this.roundingRadius = radiusPx
            this.topLeft = topLeft
            this.topRight = topRight
            this.bottomLeft = bottomLeft
            this.bottomRight = bottomRight
        }

        /**
         * 设置圆角半径
         */
        fun roundingRadius(radiusPx: Int) = apply { this.roundingRadius = radiusPx }

        /**
         * 设置是否跳过内存缓存
         */
        fun skipMemoryCache(skip: Boolean = true) = apply { this.skipMemoryCache = skip }

        /**
         * 设置是否跳过磁盘缓存
         */
        fun skipDiskCache(skip: Boolean = true) = apply { this.skipDiskCache = skip }

        /**
         * 设置磁盘缓存策略
         */
        fun diskCacheStrategy(strategy: DiskCacheStrategy) = apply { this.diskCacheStrategy = strategy }

        /**
         * 设置媒体ID
         */
        fun mediaId(mediaId: String?) = apply { this.mediaId = mediaId }

        /**
         * 设置是否强制刷新
         */
        fun forceRefresh(refresh: Boolean = true) = apply { this.forceRefresh = refresh }

        /**
         * 设置加载监听器
         */
        fun listener(listener: RequestListener<Drawable>?) = apply { this.listener = listener }

        /**
         * 设置图片尺寸
         */
        fun size(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        /**
         * 设置宽度
         */
        fun width(width: Int) = apply { this.width = width }

        /**
         * 设置高度
         */
        fun height(height: Int) = apply { this.height = height }

        /**
         * 设置是否禁用动画
         */
        fun dontAnimate(dontAnimate: Boolean = true) = apply { this.dontAnimate = dontAnimate }

        /**
         * 设置AES解密配置
         * @param key AES解密密钥
         * @param iv AES解密IV
         */
        fun encryption(key: String?, iv: String?) = apply {
            // Both values are replaced, so encryption(key, null) clears an iv set earlier by iv().
            this.aesKey = key
            this.iv = iv
        }
        
        /**
         * 设置 AES 解密密钥
         * @param key AES解密密钥
         */
        fun aesKey(key: String?) = apply { this.aesKey = key }
        
        /**
         * 设置 AES 解密 IV
         * @param iv AES解密IV
         */
        fun iv(iv: String?) = apply { this.iv = iv }
        
        /**
         * 设置媒体来源
         * @param mediaSource 媒体来源类型
         */
        fun mediaSource(mediaSource: MediaSource?) = apply { this.mediaSource = mediaSource }
        

        
        /**
         * 设置本地 URI
         * @param uri 本地文件的 URI
         */
        fun uri(uri: Uri?) = apply { this.uri = uri }
        
        /**
         * 设置强制本地加密
         * @param forceLocalEncrypt 是否强制本地加密
         */
        fun forceLocalEncrypt(forceLocalEncrypt: Boolean) = apply { this.forceLocalEncrypt = forceLocalEncrypt }
        
        /**
         * 设置图片加载回调
         * @param callback 图片加载回调
         */
        fun callback(callback: ImageCallback?) = apply { this.callback = callback }
        
        /**
         * 设置保存路径
         * @param path 保存路径
         */
        fun savePath(path: String?) = apply { this.savePath = path }
        
        /**
         * 设置是否保存为解密后的图片
         * @param saveAsDecrypted 是否保存为解密后的图片
         */
        fun saveAsDecrypted(saveAsDecrypted: Boolean) = apply { this.saveAsDecrypted = saveAsDecrypted }
        
        /**
         * Drawables, listener, callback, mediaSource and uri are passed by reference, not copied,
         * so the built config and the Builder point at the same instances. The Builder stays
         * usable after build(), and each further call returns a new config.
         */
        fun build(): ImageConfig {
            return ImageConfig(
                url = url,
                placeholder = placeholder,
                error = error,
                placeholderDrawable = placeholderDrawable,
                errorDrawable = errorDrawable,
                scaleType = scaleType,
                transformation = transformation,
                roundingRadius = roundingRadius,
                skipMemoryCache = skipMemoryCache,
                skipDiskCache = skipDiskCache,
                diskCacheStrategy = diskCacheStrategy,
                mediaId = mediaId,
                forceRefresh = forceRefresh,
                listener = listener,
                width = width,
                height = height,
                dontAnimate = dontAnimate,
                topLeft = topLeft,
                topRight = topRight,
                bottomLeft = bottomLeft,
                bottomRight = bottomRight,
                aesKey = aesKey,
                iv = iv,
                mediaSource = mediaSource,
                uri = uri,
                forceLocalEncrypt = forceLocalEncrypt,
                callback = callback,
                savePath = savePath,
                saveAsDecrypted = saveAsDecrypted
            )
        }
    }
}
