/*
 * Wraps one shared DocRectifier instance for the app. Each bitmap entry point first normalises the
 * bitmap's config, then ensureInitialized creates the rectifier under a lock and loads its model
 * blocking if none exists yet, and then it calls the matching rectifier method. An unusable bitmap
 * or a missing rectifier yields null. processBytes does the same work inside a lazily created
 * RateLimitManager, while initRectifier can start loading the model early and asynchronously.
 * release frees the model so the next call sets it up again.
 */
package com.cyvonia.mlkit.document

import android.graphics.Bitmap

import com.coloros.docrectification.DocRectifier
import com.coloros.docrectification.QuadBox

import java.util.concurrent.ExecutionException

import app.util6.AppContextProvider
import app.util6.Logger

object DocRectifierHolder {
    private const val TAG = "DocRectifierHolder"
    private var rectifier: DocRectifier? = null
    /**
     * The RateLimitManager is created only on the first processBytes call.
     */
    private val executorLazy = lazy { createExecutor() }

    // 仅支持 ARGB_8888 与 RGB_565，其他格式先尝试转换为 ARGB_8888
    @JvmStatic
    private fun checkBitmapConfig(bitmap: Bitmap): Bitmap? {
        var result: Bitmap? = bitmap
        // Other configs, for example ALPHA_8, are copied to ARGB_8888; if the copy throws, the
        // failure is logged and the result becomes null.
        if (bitmap.config != Bitmap.Config.ARGB_8888 && bitmap.config != Bitmap.Config.RGB_565) {
            result = kotlin.runCatching {
                Logger.warn(TAG, "checkBitmapConfig failed ${bitmap.config}")
                bitmap.copy(Bitmap.Config.ARGB_8888, false)
            }.recoverCatching { error ->
                Logger.verbose(TAG, "checkBitmapConfig error $error")
                null
            }.getOrNull()
            // This rejects a null copy or a copy that still has an unsupported config.
            if (result?.config != Bitmap.Config.RGB_565 && result?.config != Bitmap.Config.ARGB_8888) {
                return null
            }
        }
        return result
    }

    @JvmStatic
    fun detectQuad(bitmap: Bitmap): QuadBox? {
        // An unusable bitmap returns null before any model loading is done.
        val checkedBitmap = checkBitmapConfig(bitmap) ?: return null
        ensureInitialized()
        return rectifier?.detectAndRectify(checkedBitmap, 0)
    }

    @JvmStatic
    fun trackQuad(bitmap: Bitmap, prevPts: IntArray): QuadBox? {
        val checkedBitmap = checkBitmapConfig(bitmap) ?: return null
        ensureInitialized()
        return rectifier?.detectAndSmartRectify(checkedBitmap, prevPts, 0)
    }

    @JvmStatic
    fun processBytes(
        bytes: ByteArray?,
        width: Int,
        height: Int,
        support10: Boolean,
        detectAndRectify: Boolean,
    ): IntArray? {
        // Initialization and detection run inside the block handed to the RateLimitManager rather
        // than directly on the caller.
        return getExecutor().submitAndGet {
            ensureInitialized()
            rectifier?.detectByteWithTrackDefault(
                bytes,
                width,
                height,
                support10,
                detectAndRectify
            )
        }
    }

    @JvmStatic
    fun detectPoints(bitmap: Bitmap): IntArray? {
        val checkedBitmap = checkBitmapConfig(bitmap) ?: return null
        ensureInitialized()
        return rectifier?.detectPoint(checkedBitmap, 0)
    }

    @JvmStatic
    fun rectify(bitmap: Bitmap, points: IntArray?): Bitmap? {
        // Null points return null before the bitmap is checked or the model is touched.
        val ints = points ?: return null
        val checkedBitmap = checkBitmapConfig(bitmap) ?: return null
        ensureInitialized()
        return rectifier?.docRectifyByPoint(checkedBitmap, ints)
    }

    @JvmStatic
    @Throws(InterruptedException::class, ExecutionException::class)
    fun rectifyBlocking(bitmap: Bitmap): Bitmap? {
        val checkedBitmap = checkBitmapConfig(bitmap) ?: return null
        ensureInitialized()
        return rectifier?.docRectify(checkedBitmap)
    }

    @JvmStatic
    fun initRectifier() {
        // This only creates the instance and starts asynchronous loading without waiting; once
        // rectifier is non-null, ensureInitialized will not call initModelBlocking.
        if (rectifier == null) {
            rectifier = DocRectifier.getInstance()
            rectifier?.initModelAsync(AppContextProvider.instance.getContext())
        }
    }

    @JvmStatic
    private fun ensureInitialized() {
        // Holding the object's lock makes creation here and clearing in release happen one at a
        // time.
        synchronized(this) {
            if (rectifier == null) {
                rectifier = DocRectifier.getInstance()
                rectifier?.initModelBlocking(AppContextProvider.instance.getContext())
            }
        }
    }

    private fun createExecutor(): RateLimitManager {
        return RateLimitManager()
    }

    @JvmStatic
    fun release() {
        synchronized(this) {
            // If releaseModel throws, the assignment to null is skipped, so the old instance stays
            // set and the error is only logged.
            kotlin.runCatching {
                rectifier?.releaseModel()
                rectifier = null
            }.onFailure {
                Logger.verbose(TAG, "release error ${it.message}")
            }
        }
    }

    private fun getExecutor(): RateLimitManager {
        return executorLazy.value
    }
}
