/*
 * Configures Glide once at startup through the AppGlideModule hook: a custom disk cache factory,
 * memory caches at half the sizes Glide would compute, small fixed thread pools, and default
 * request options that callers can also build through createRequestOptions. Manifest-declared
 * modules are not read.
 */
package com.cyvonia.basic.imageLoader

import android.annotation.SuppressLint
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.request.RequestOptions
import com.pririvan.image.cache.SmartEncryptedDiskCacheFactory
import app.util6.Logger
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide全局配置
 *
 */
@GlideModule
class GlobalGlideConfig : AppGlideModule() {
    val TAG = "ImageLoaderUtil"

    @SuppressLint("VisibleForTests")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        Logger.warn(TAG, "GlobalGlideConfig  --applyOptions")
        // Computes Glide's default memory budgets for this device; the bitmap pool and memory
        // cache below each take half, so a computed 40 MB memory cache becomes 20 MB.
        val memorySizeCalculator = MemorySizeCalculator.Builder(context).build()
        // The cache is named image_manager_disk_cache and given 1024 * 1024 * 250 = 262,144,000
        // bytes (250 MiB) as its size.
        builder.setDiskCache(
            SmartEncryptedDiskCacheFactory(
                context, "image_manager_disk_cache",
                1024 * 1024 * 250L
            )
        )
        builder.setBitmapPool(LruBitmapPool((memorySizeCalculator.bitmapPoolSize / 2).toLong()))
        builder.setMemoryCache(LruResourceCache((memorySizeCalculator.memoryCacheSize / 2).toLong()))
        builder.setLogLevel(3)
        // One disk-cache thread, two source threads and one animation thread limit how many cache
        // reads, fetches and animation frames run at once.
        val decodeThreadPool: GlideExecutor = GlideExecutor.newDiskCacheBuilder().setThreadCount(1).setName("glide-disk-cache").build()
        val downloadThreadPool: GlideExecutor = GlideExecutor.newSourceBuilder().setThreadCount(2).setName("glide-source").build()
        val animationThreadPool: GlideExecutor = GlideExecutor.newAnimationBuilder().setThreadCount(1).setName("glide-animation").build()
        builder.setDiskCacheExecutor(decodeThreadPool)
        builder.setSourceExecutor(downloadThreadPool)
        builder.setAnimationExecutor(animationThreadPool)
        builder.setDefaultRequestOptions(createRequestOptions())
    }

    companion object {
        @SuppressLint("CheckResult")
        fun createRequestOptions(): RequestOptions {
            // Every request starts from these defaults: PREFER_RGB_565 asks for 2 bytes per pixel
            // instead of 4, RESOURCE writes only the transformed result to disk, and disallowing
            // hardware bitmaps keeps decoded pixels in ordinary memory.
            return RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig()
        }
    }

    /**
     * Returning false stops Glide from scanning AndroidManifest metadata for GlideModule entries,
     * so this class is the only configuration applied.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
