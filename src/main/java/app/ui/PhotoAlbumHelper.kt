/*
 * Picks images from the gallery or camera, works out their file extension, and re-encodes picked
 * images into files under a "temp_up" folder in the app's cache directory. takePhoto creates an
 * empty target file in the "temp_up" folder under the files directory and returns its FileProvider
 * URI, which the caller must keep because the camera writes the picture there. saveImageAsync runs
 * saveImage on the primary executor, then passes the resulting path, or null, to the callback
 * through the executor from ThreadExecutor.getInstance(). getImageExtension decides whether
 * saveImage switches to JPEG. clearTempDirs removes both "temp_up" folders.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import app.util2.AppUtils
import app.util6.AppContextProvider
import app.util6.Logger
import com.cyvonia.basic.thread.ThreadExecutor
import permission2.PermissionUtils
import java.io.File
import java.io.FileOutputStream

object PhotoAlbumHelper {
    private const val TAG = "PhotoAlbumHelper"

    /**
     * deleteRecursively also removes everything inside the folder, and a path that does not exist
     * is skipped.
     */
    private fun deleteDir(tempDir: String) {
        val file = File(tempDir)

        if (file.exists()) {
            Logger.debug(TAG, "deleteTempDir delete $tempDir")
            file.deleteRecursively()
        }
    }

    /**
     * 删除缓存之前创建的各种临时目录
     */
    @WorkerThread
    fun clearTempDirs() {
        Logger.debug(TAG, "deleteTempDir start")
        // Both deletes share one try, so an exception while clearing the cache folder also skips
        // the files folder.
        try {
            deleteDir(getCacheTempDir())
            deleteDir(getFilesTempDir())
        } catch (e: Exception) {
            Logger.logThrowable(TAG, e)
        }
    }


    /**
     * 从输入流解码图片格式（支持HEIC/HEIF等新格式）
     */
    private fun decodeFormatFromStream(context: Context, uri: Uri): String? {
        // Returns null when the stream cannot be opened, when bounds decoding finds no MIME type,
        // or when anything throws. With inJustDecodeBounds set, no pixels are allocated:
        // decodeStream returns null but still fills options.outMimeType.
        return try {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                // 创建选项配置，只解码边界不加载完整图片
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }

                BitmapFactory.decodeStream(inputStream, null, options)

                // 获取MIME类型
                val mimeType = options.outMimeType
                mimeType?.let {
                    // Unlisted types keep the text after "image/", so "image/bmp" becomes "bmp". A
                    // type without that prefix gives an empty string, because the default argument
                    // is returned when the delimiter is missing.
                    when (it.lowercase()) {
                        "image/jpeg", "image/jpg" -> "jpg"
                        "image/png" -> "png"
                        "image/webp" -> "webp"
                        "image/heic" -> "heic"
                        "image/heif" -> "heif"
                        else -> {
                            // 提取扩展名
                            it.substringAfter("image/", "")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.verbose(TAG, "Failed to decode image format: ${e.message}")
            null
        }
    }

    /**
     * Three sources are tried in order, and the first one that answers wins: the resolver's MIME
     * type, then the URI path suffix, then decoding the image header.
     */
    fun getImageExtension(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }

        // The return inside let leaves getImageExtension directly, so any non-null resolver type
        // ends the search. For example, "video/mp4" yields "" and the later methods are not tried.
        return try {
            // 方法1：从ContentResolver获取MIME类型
            context.contentResolver.getType(uri)?.let { mimeType ->
                return when (mimeType.lowercase()) {
                    "image/jpeg", "image/jpg" -> "jpg"
                    "image/png" -> "png"
                    "image/webp" -> "webp"
                    "image/heic" -> "heic"
                    "image/heif" -> "heif"
                    "image/gif" -> "gif"
                    else -> mimeType.substringAfter("image/", "")
                }
            }

            // 方法2：从路径后缀获取扩展名（适用于文件类型）
            val path = uri.path
            // For "/storage/x/IMG_1.HEIC" this gives "heic". A path with no dot gives "", so the
            // search falls through to decoding.
            if (!path.isNullOrEmpty()) {
                val extension = path.substringAfterLast('.', "").lowercase()
                if (extension.isNotEmpty()) return extension
            }

            // 方法3：直接解码图片获取格式（适用于内容类型）
            decodeFormatFromStream(context, uri)
        } catch (e: Exception) {
            Logger.verbose(TAG, "Failed to get image format: ${e.message}")
            null
        }
    }

    /**
     * Only builds the path string and does not create the folder. saveImage creates it on demand.
     */
    fun getCacheTempDir(): String {
        return AppUtils.getAppContext().cacheDir.absolutePath + File.separator + "temp_up"
    }

    fun getFilesTempDir(): String {
        return AppUtils.getAppContext().filesDir.absolutePath + File.separator + "temp_up"
    }

    fun openImageChooser(launch: ActivityResultLauncher<Intent>) {
        Logger.debug(TAG, "openImageChooser")
        val galleryIntent = Intent(Intent.ACTION_PICK)
        galleryIntent.type = "image/*"
        val chooserIntent = Intent("android.intent.action.CHOOSER")
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent)
        launch.launch(galleryIntent)
    }

    /**
     * Returns the target URI even when the camera permission is missing and nothing is launched.
     * It returns null only if an exception occurs before getUriForFile finishes.
     */
    fun takePhoto(launch: ActivityResultLauncher<Intent>): Uri? {
        var uri: Uri? = null
        try {
            val context = AppUtils.getAppContext()
            val photoDir = File(getFilesTempDir())
            if (!photoDir.exists()) {
                photoDir.mkdirs()
            }
            // The millisecond timestamp keeps files from separate calls apart. Each call adds a
            // new file until clearTempDirs runs.
            val photoFile = File(photoDir, "take_${System.currentTimeMillis()}.jpg")
            Logger.debug(TAG, "openImageChooser: $photoFile")
            // The authority is the package name plus ".provider". FileProvider throws if the file
            // is not under a path configured for that authority, and the catch below then leaves
            // uri null.
            uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider", photoFile
            )
            val hasPermission =
                PermissionUtils.getInstance().isGranted(context, Manifest.permission.CAMERA)
            if (hasPermission) {
                val captureIntent = Intent()
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                captureIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
                // With EXTRA_OUTPUT set, the camera writes the full-size image to this URI, so the
                // caller reads the photo from the returned URI.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                launch.launch(captureIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uri
    }


    /**
     * 保存图片到指定目录，并回调结果
     * @param uri: 源图片URI
     * @param fileName: 自定义文件名，不包含扩展名（可为null，使用时间戳）
     * @param subDir: 子目录名称（可为null，直接保存到根目录）
     * @param quality: 图片质量（0-100）
     * @param callback: 保存结果的回调（成功返回文件路径，失败返回null）
     */
    fun saveImageAsync(
        uri: Uri?,
        fileName: String? = null,
        subDir: String? = null,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
        quality: Int = 100,
        callback: (String?) -> Unit
    ) {
        // The callback is not called on this thread. saveAndNotify hands it to a second executor
        // once the file is written.
        ThreadExecutor.getPrimaryExecutor().execute{
            saveAndNotify(uri, fileName, subDir, format, quality, callback)
        }
    }

    /**
     * 保存图片并通知结果
     */
    private fun saveAndNotify(
        uri: Uri?,
        fileName: String?,
        subDir: String?,
        format: Bitmap.CompressFormat,
        quality: Int,
        callback: (String?) -> Unit
    ) {
        // 执行保存操作
        val resultPath = saveImage(uri, fileName, subDir, format, quality)

        // The save finishes before the callback is queued, so the callback always sees the final
        // path or null.
        ThreadExecutor.getInstance().execute{
            notifyResult(callback, resultPath)
        }
    }

    /**
     * 通知结果
     */
    private fun notifyResult(callback: (String?) -> Unit, path: String?) {
         callback.invoke(path)
    }

    /**
     * 保存图片，支持指定子目录和格式控制
     */
    fun saveImage(
        uri: Uri?,
        fileName: String? = null,
        subDir: String? = null,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
        quality: Int = 100
    ): String? {
        // Returns the absolute path of the written file, or null when uri is null or any step
        // throws.
        try {
            if (uri == null) return null
            var format = format
            // 源图片为jpg时统一按JPEG格式保存
            val appContext = AppContextProvider.getInstance().context
            val suffix = getImageExtension(appContext!!, uri)
            // A JPEG source overrides the requested format. For example, asking for PNG with a jpg
            // URI produces a ".jpg" file encoded as JPEG. Other sources keep the requested format.
            if ("jpg" == suffix) {
                format = Bitmap.CompressFormat.JPEG
            }

            // JPEG and WEBP get their own suffix, and every other format is named ".png".
            val extension = when (format) {
                Bitmap.CompressFormat.JPEG -> ".jpg"
                Bitmap.CompressFormat.WEBP -> ".webp"
                else -> ".png"
            }

            // 创建保存目录（支持子目录）
            val saveDir = if (subDir.isNullOrBlank()) {
                File(getCacheTempDir())
            } else {
                File(getCacheTempDir(), subDir)
            }
            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }

            // 生成文件名（使用自定义名称或时间戳）
            val targetFile = if (fileName.isNullOrBlank()) {
                File(saveDir, "${System.currentTimeMillis()}${extension}")
            } else {
                File(saveDir, "${fileName}${extension}")
            }

            // 如果同名文件已存在，删除旧文件
            if (targetFile.exists()) {
                targetFile.delete()
            }

            // 执行图片保存
            val inputStream = AppUtils.getAppContext().contentResolver.openInputStream(uri)
            // The whole image is decoded into memory and re-encoded at the given quality. PNG is
            // lossless and ignores the quality value.
            inputStream?.use { stream ->
                val bitmap = BitmapFactory.decodeStream(stream)
                FileOutputStream(targetFile).use { outputStream ->
                    bitmap.compress(format, quality, outputStream)
                    outputStream.flush()
                }
                // The bitmap is recycled only after the output stream is closed, so its pixels are
                // no longer needed.
                bitmap.recycle() // 释放bitmap资源
            }

            val absolutePath = targetFile.absolutePath
            Logger.debug(TAG, "URI 图片保存成功: $absolutePath")
            return absolutePath
        } catch (e: Exception) {
            Logger.verbose(TAG, "URI 图片保存失败: ${e.message}")
            return null
        }
    }
}
