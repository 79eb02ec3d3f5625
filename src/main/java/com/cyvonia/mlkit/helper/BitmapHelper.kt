/*
 * Provides bitmap helpers for document rectification, cropping, loading, rotating, saving and
 * size-limited decoding. The instance method runs DocRectificationHelper detection on a background
 * coroutine and reports back on the main thread. The companion functions work statically. Loaders
 * and the async save and decode helpers do their work off the caller's thread and post results
 * through ThreadExecutor's callback executor. Each async entry point delivers exactly one
 * callback, and failures are reported as null rather than thrown.
 */
package com.cyvonia.mlkit.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri

import app.ui.PhotoAlbumHelper
import app.util2.AppUtils
import app.util6.Logger

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener

import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.mlkit.document.DocRectificationHelper

import com.bumptech.glide.Glide

import com.bumptech.glide.request.target.Target

import java.io.File

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BitmapHelper {

    /**
     * Each BitmapHelper owns one rectifier, and it is used only inside the Default-dispatcher
     * block of bitmapRectify.
     */
    private val rectificationHelper = DocRectificationHelper()
    /**
     * Coroutines start on the main thread; SupervisorJob keeps a failed launch from cancelling
     * other launches in the same scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Calls back with the rectified bitmap and source array from createDetectData, both null when
     * that result is null, when the input is null, or when any exception is caught.
     */
    fun bitmapRectify(bitmap: Bitmap?, callback: (Bitmap?, IntArray?) -> Unit) {
        if (bitmap == null) {
            // On null input the callback runs synchronously on the caller's thread, not on the
            // main thread.
            callback(null, null)
            return
        }
        coroutineScope.launch {
            try {
                // 记录开始时间
                val startTime = System.currentTimeMillis()
                // Detection is CPU-heavy, so it moves to Dispatchers.Default and the main thread
                // stays free; the coroutine resumes on Main afterwards.
                val result = withContext(Dispatchers.Default) {
                    rectificationHelper.createDetectData(bitmap)
                }

                // 计算耗时
                val elapsed = System.currentTimeMillis() - startTime
                Logger.debug(TAG, "图片矫正耗时: $elapsed")

                withContext(Dispatchers.Main) {
                    callback(result?.rectifyBitmap, result?.sourceArray)
                }
            } catch (e: Exception) {
                Logger.verbose(TAG, "文档处理异常: $e")
                withContext(Dispatchers.Main) {
                    callback(null, null)
                }
            }
        }
    }

    companion object {

        private val TAG = "BitmapHelper"
        /**
         * Kept as a Double so image size divided by it gives a fractional ratio instead of integer
         * division.
         */
        const val MAX_IMAGE_SIZE = 2880.0

        /**
         * Never fails. It returns the original bitmap for null inputs, an empty clamped area, or
         * an exception, so callers cannot tell from the result whether a crop happened.
         */
        fun cropBitmap(bitmap: Bitmap?, rect: Rect?): Bitmap? {
            if (bitmap == null || rect == null) {
                return bitmap
            }
            return try {
                val left = rect.left.coerceIn(0, bitmap.width)
                val top = rect.top.coerceIn(0, bitmap.height)
                // Clamping right to at least left and bottom to at least top keeps sizes
                // non-negative. For a 100x80 bitmap and rect (-10, 20, 150, 10): left 0, top 20,
                // right 100, bottom 20, height 0, so the original is returned.
                val right = rect.right.coerceIn(left, bitmap.width)
                val bottom = rect.bottom.coerceIn(top, bitmap.height)

                val width = right - left
                val height = bottom - top

                if (width <= 0 || height <= 0) {
                    Logger.verbose(TAG, "裁剪区域无效: width=$width, height=$height")
                    return bitmap
                }

                val croppedBitmap = Bitmap.createBitmap(bitmap, left, top, width, height)
                Logger.debug(TAG, "裁剪bitmap: width=${croppedBitmap.width}, height=${croppedBitmap.height}")
                croppedBitmap
            } catch (e: Exception) {
                Logger.verbose(TAG, "图片裁剪失败: ${e.message}")
                bitmap
            }
        }

        /**
         * Glide decodes on its own threads through submit() with no view target, so the listener
         * is the only way the result reaches the caller.
         */
        fun loadBitmapFromUri(uri: Uri?, callback: (Bitmap?) -> Unit) {
            Glide.with(AppUtils.appContext).asBitmap().load(uri).listener(object :
                RequestListener<Bitmap> {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.debug(TAG, "bitmapLoad: width:${bitmap.width}, height:${bitmap.height}")
                    // Returning true marks the event as handled so Glide does not also notify the
                    // target. The callback is moved to the callback executor instead of Glide's
                    // thread.
                    ThreadExecutor.getCallbackExecutor().execute { callback(bitmap) }
                    return true
                }

                override fun onLoadFailed(
                    glideException: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>, isFirstResource: Boolean
                ): Boolean {
                    ThreadExecutor.getCallbackExecutor().execute { callback(null) }
                    return true
                }
            }).submit()
        }

        /**
         * Same flow as loadBitmapFromUri but with a string path model, so changes to one listener
         * must be mirrored in the other.
         */
        fun loadBitmapFromPath(path: String?, callback: (Bitmap?) -> Unit) {
            Glide.with(AppUtils.appContext).asBitmap().load(path).listener(object :
                RequestListener<Bitmap> {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.debug(TAG, "bitmapLoad: width:${bitmap.width}, height:${bitmap.height}")
                    ThreadExecutor.getCallbackExecutor().execute { callback(bitmap) }
                    return true
                }

                override fun onLoadFailed(
                    glideException: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>, isFirstResource: Boolean
                ): Boolean {
                    ThreadExecutor.getCallbackExecutor().execute { callback(null) }
                    return true
                }
            }).submit()
        }

        /**
         * 旋转图片
         */
        fun rotateBitmap(bitmap: Bitmap, rotationDegrees: Int): Bitmap {
            // The rotation is about the origin, and createBitmap with the matrix computes the
            // rotated bounds. A 400x300 bitmap rotated 90 becomes 300x400; filter=true smooths
            // non-right angles.
            val matrix = Matrix()
            matrix.postRotate(rotationDegrees.toFloat())
            return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height,
                matrix, true
            )
        }

        /**
         * 异步保存Bitmap到文件
         */
        fun saveBitmapAsync(
            bitmap: Bitmap?,
            fileName: String? = null,
            subDir: String? = null,
            format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
            quality: Int = 100,
            callback: (String?) -> Unit
        ) {
            // Writes on the primary executor and hands the path, or null on failure, to the
            // callback executor.
            ThreadExecutor.getPrimaryExecutor().execute {
                val filePath = saveBitmapToFile(bitmap, fileName, subDir, format, quality)
                ThreadExecutor.getCallbackExecutor().execute { callback(filePath) }
            }
        }

        /**
         * 保存Bitmap到文件
         * @param bitmap 要保存的bitmap
         * @param fileName 文件名（不包含扩展名），传空则使用当前时间戳
         * @param subDir 子目录，文件将保存到 cacheTempDir/subDir 目录下，传空则直接保存到 cacheTempDir
         * @param format 压缩格式
         * @param quality 压缩质量（0-100）
         * @return 保存成功返回文件路径，失败返回null
         */
        fun saveBitmapToFile(
            bitmap: Bitmap?,
            fileName: String? = null,
            subDir: String? = null,
            format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
            quality: Int = 100
        ): String? {
            if (bitmap == null) return null

            return try {
                // 根据压缩格式确定扩展名
                val compressFormat = format
                // Only JPEG and WEBP get their own extension; any other format falls back to
                // ".png".
                val extension = when (compressFormat) {
                    Bitmap.CompressFormat.JPEG -> ".jpg"
                    Bitmap.CompressFormat.WEBP -> ".webp"
                    else -> ".png"
                }

                // 确定保存目录：cacheTempDir/subDir 或 cacheTempDir
                val dir = if (!subDir.isNullOrBlank()) {
                    // The result of mkdirs is ignored; if the directory cannot be created, opening
                    // the output stream throws and the catch returns null.
                    File(PhotoAlbumHelper.getCacheTempDir(), subDir).apply {
                        if (!exists()) {
                            mkdirs()
                        }
                    }
                } else {
                    File(PhotoAlbumHelper.getCacheTempDir())
                }
                // Covers the base cache directory when no subDir was given.
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                // 生成文件名
                val finalFileName = if (!fileName.isNullOrBlank()) {
                    "$fileName$extension"
                } else {
                    "${System.currentTimeMillis()}$extension"
                }

                val file = File(dir, finalFileName)

                // 如果文件已存在，先删除
                if (file.exists()) {
                    // An existing file with the same name is removed, so an explicit fileName, or
                    // a timestamp repeated within one millisecond, overwrites the earlier image.
                    file.delete()
                }

                // 保存bitmap
                file.outputStream().use { outputStream ->
                    bitmap.compress(compressFormat, quality, outputStream)
                    outputStream.flush()
                }

                val filePath = file.absolutePath
                Logger.debug(TAG, "图片保存成功: $filePath")
                filePath
            } catch (e: Exception) {
                Logger.verbose(TAG, "图片保存失败: ${e.message}")
                null
            }
        }

        /**
         * 异步从URI加载并采样bitmap（避免OOM）
         * @param uri 图片URI
         * @param callback 回调，返回加载的bitmap（可能为null）
         */
        fun decodeBitmapAsync(uri: Uri?, callback: (Bitmap?) -> Unit) {
            // A null uri is answered synchronously on the caller's thread, unlike the decoded
            // result, which is posted to the callback executor.
            if (uri == null) {
                callback(null)
                return
            }
            ThreadExecutor.getPrimaryExecutor().execute {
                decodeSampledBitmap(uri, callback)
            }
        }

        // 内部方法：负责IO操作并回调结果
        private fun decodeSampledBitmap(uri: Uri, callback: (Bitmap?) -> Unit) {
            // Stays null on any failure, so the finally block reports null.
            var resultBitmap: Bitmap? = null
            try {
                // A content stream cannot be rewound after the bounds pass, so a second stream is
                // opened for the real decode.
                var iStream = AppUtils.appContext.contentResolver.openInputStream(uri)

                // 第一次解析仅获取宽高
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // With inJustDecodeBounds set, no pixels are allocated and only outWidth and
                // outHeight are filled. For undecodable data they stay -1, inSampleSize stays 1,
                // and the second decode yields null.
                iStream.use { BitmapFactory.decodeStream(it, null, options) }

                val imageWidth = options.outWidth
                val imageHeight = options.outHeight
                Logger.debug(TAG, "src: imageWidth:$imageWidth, imageHeight:$imageHeight")

                // 计算缩放比例
                var inSampleSize = 1
                // For 6000x4000 the ratios are 2.08 and 1.39, so inSampleSize is 2 and the decode
                // gives 3000x2000. Truncation means a 5000-pixel side (ratio 1.74) decodes at full
                // size. BitmapFactory also rounds a sample of 3 down to 2.
                if (imageWidth > MAX_IMAGE_SIZE || imageHeight > MAX_IMAGE_SIZE) {
                    val widthRatio = imageWidth / MAX_IMAGE_SIZE
                    val heightRatio = imageHeight / MAX_IMAGE_SIZE
                    inSampleSize = max(widthRatio, heightRatio).toInt()
                }

                // 第二次解析加载Bitmap
                options.apply {
                    inJustDecodeBounds = false
                    this.inSampleSize = inSampleSize
                }

                iStream = AppUtils.appContext.contentResolver.openInputStream(uri)
                resultBitmap = iStream.use { BitmapFactory.decodeStream(it, null, options) }

                Logger.debug(
                    TAG,
                    "result:inSampleSize:$inSampleSize, bitmapWidth:${resultBitmap?.width}, bitmapHeight:${resultBitmap?.height}"
                )
            } catch (e: Exception) {
                Logger.verbose(TAG, "加载图片失败: ${e.message}")
            } finally {
                // 无论成功与否都通过回调线程返回结果
                ThreadExecutor.getCallbackExecutor().execute {
                    callback(resultBitmap)
                }
            }
        }
    }
}
