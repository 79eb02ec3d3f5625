/*
 * Prepares bitmaps for barcode and text scanning: it decodes an image from a content Uri at
 * reduced resolution, raises its contrast with a color matrix, and can rotate it. The usual path
 * is preprocessFromUri, then loadDownsampledBitmap, then preprocess, then boostContrast, which
 * calls adjustBitmap with contrast 2. adjustBitmap combines its stages into one ColorMatrix, and
 * applyColorMatrix renders that into a new bitmap, so the caller's bitmap is left unchanged. Apart
 * from its log tag, the object keeps no state.
 */
package com.cyvonia.mlkit.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri

import app.util6.Logger

/**
 * 主要功能：
 * 1. 使用ColorMatrix进行图像调整
 * 2. 支持动态调整亮度、对比度、饱和度等参数
 */
object BitmapPreprocessor {

    private const val TAG = "BitmapPreprocessor"

    /**
     * 使用ColorMatrix进行图像参数调整
     * @param bitmap 原始图片
     * @param brightness 亮度调整参数 (0为原始亮度)
     * @param contrast 对比度调整参数 (1.0为原始对比度)
     * @param saturation 饱和度调整参数 (0.0为灰度，1.0为原始饱和度)
     * @param hue 色相调整参数 (0.0为原始色相)
     * @return 调整后的图片
     */
    fun adjustBitmap(
        bitmap: Bitmap,
        brightness: Float = 0f,
        contrast: Float = 1.0f,
        saturation: Float = 1.0f,
        hue: Float = 0f
    ): Bitmap {
        // Starts as identity and gains a stage only for each non-default parameter; postConcat
        // applies every new stage after those already present, so the order is saturation, hue,
        // contrast, brightness.
        val colorMatrix = ColorMatrix()
        
        // 应用饱和度调整
        if (saturation != 1.0f) {
            // setSaturation overwrites the whole matrix, which works only because saturation is
            // the first stage.
            colorMatrix.setSaturation(saturation)
        }
        
        // 应用色相调整
        if (hue != 0f) {
            // Rotates colors about the red, green and blue axes in turn, by the same number of
            // degrees each time.
            val hueMatrix = ColorMatrix().apply {
                setRotate(0, hue) // R通道
                postConcat(ColorMatrix().apply { setRotate(1, hue) }) // G通道
                postConcat(ColorMatrix().apply { setRotate(2, hue) }) // B通道
            }
            colorMatrix.postConcat(hueMatrix)
        }
        
        // 应用对比度调整
        if (contrast != 1.0f) {
            // Stretches each channel around 128 as contrast * v + (1 - contrast) * 128. With
            // contrast 2 the translate is -128, so 128 stays 128, 64 becomes 0, and 192 becomes
            // 256, which is clamped to 255; alpha is unchanged.
            val translate = (1.0f - contrast) * 128
            val contrastMatrix = ColorMatrix().apply {
                set(floatArrayOf(
                    contrast, 0f, 0f, 0f, translate,
                    0f, contrast, 0f, 0f, translate,
                    0f, 0f, contrast, 0f, translate,
                    0f, 0f, 0f, 1f, 0f
                ))
            }
            colorMatrix.postConcat(contrastMatrix)
        }
        
        // 应用亮度调整
        if (brightness != 0f) {
            // Adds brightness, on the 0 to 255 scale, to red, green and blue; for example, 20
            // turns 100 into 120.
            val brightnessMatrix = ColorMatrix().apply {
                set(floatArrayOf(
                    1f, 0f, 0f, 0f, brightness,
                    0f, 1f, 0f, 0f, brightness,
                    0f, 0f, 1f, 0f, brightness,
                    0f, 0f, 0f, 1f, 0f
                ))
            }
            colorMatrix.postConcat(brightnessMatrix)
        }
        
        return applyColorMatrix(bitmap, colorMatrix)
    }
    
    /**
     * 应用ColorMatrix到Bitmap
     */
    private fun applyColorMatrix(bitmap: Bitmap, colorMatrix: ColorMatrix): Bitmap {
        // The mutable copy keeps the source's config, or ARGB_8888 when that config is null, and
        // is the same size as the source.
        val outputBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(colorMatrix)
        }
        
        // The source is drawn through the filter at the origin, so the filtered pixels land on the
        // copy.
        Canvas(outputBitmap).drawBitmap(bitmap, 0f, 0f, paint)
        return outputBitmap
    }

    /**
     * 对图片进行对比度增强预处理
     */
    fun boostContrast(bitmap: Bitmap): Bitmap {
        // 使用adjustBitmap实现对比度增强
        return adjustBitmap(
            bitmap = bitmap,
            brightness = 0f,
            contrast = 2.0f,
            saturation = 1.0f,
            hue = 0f
        )
    }

    /**
     * Decodes the image in two passes and returns null if opening or decoding throws. The first
     * pass reads only the size, which uses up the stream, so a second stream is opened for the
     * real decode.
     */
    fun loadDownsampledBitmap(context: Context, uri: Uri): Bitmap? {
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // 1. 获取图片原始尺寸（不加载到内存）
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated; if they cannot be read, neither passes the 1920 test and the
            // sample size stays 1.
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()

            val imageWidth = options.outWidth
            val imageHeight = options.outHeight

            Logger.debug(TAG, "src: imageWidth:$imageWidth, imageHeight:$imageHeight")

            val maxSize = 1920
            var inSampleSize = 1
            // The sample size is the whole-number quotient of the larger side by 1920. A 4000x3000
            // image gives max(2, 1) = 2 and decodes to about 2000x1500, while 3000x2000 gives 1
            // and decodes at full size.
            if (imageWidth > maxSize || imageHeight > maxSize) {
                val halfWidth = imageWidth / maxSize
                val halfHeight = imageHeight / maxSize
                inSampleSize = maxOf(halfWidth, halfHeight)
            }

            // 3. 加载图片（带下采样）
            options.inJustDecodeBounds = false
            options.inSampleSize = inSampleSize
            val newInputStream = context.contentResolver.openInputStream(uri)
            val resultBitmap = BitmapFactory.decodeStream(newInputStream, null, options)
            newInputStream?.close()

            val bitmapWidth = resultBitmap?.width
            val bitmapHeight = resultBitmap?.height
            Logger.debug(TAG, "result:inSampleSize:$inSampleSize, bitmapWidth:$bitmapWidth, bitmapHeight:$bitmapHeight")

            return resultBitmap
        } catch (e: Exception) {
            // A missing or unreadable uri is logged and reported as null rather than thrown.
            Logger.verbose(TAG, "加载图片失败: ${e.message}")
            return null
        }
    }

    /**
     * 从URI加载并预处理图片
     */
    fun preprocessFromUri(context: Context, uri: Uri): Bitmap? {
        return try {
            // If loading returns null, preprocessing is skipped and this returns null; an
            // exception from the contrast step is caught here too.
            loadDownsampledBitmap(context, uri)?.let { loadedBitmap ->
                // 预处理图片（增强对比度）
                preprocess(loadedBitmap)
            }
        } catch (e: Exception) {
            Logger.verbose(TAG, "图片预处理失败: ${e.message}")
            null
        }
    }

    /**
     * 预处理图片（对比度增强）
     */
    fun preprocess(bitmap: Bitmap): Bitmap {
        // 增强对比度
        return boostContrast(bitmap)
    }

    /**
     * 旋转bitmap - 针对条形码扫描
     * @param bitmap 原始bitmap
     * @param degrees 旋转角度
     * @return 旋转后的bitmap
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        // For zero degrees the same instance comes back, not a copy.
        if (degrees == 0f) {
            return bitmap
        }

        val matrix = Matrix().apply {
            postRotate(degrees)
        }

        // For 90 and 270 degrees the width and height swap, and filtering smooths the resampled
        // pixels.
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

}
