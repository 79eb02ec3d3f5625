/*
 * Resolves the app's storage directories, preferring app-specific external storage, then internal
 * files, with a cache directory as the last resort. getStorageRoot picks the root by API level and
 * write permission. getDownloadApksDir builds a subdirectory path under that root without creating
 * it.
 */
package app.util6

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import app.util2.AppUtils
import app.util2.DeviceUtils
import java.io.File

/**
 * Central place for resolving storage directories.
 */
object StorageDirs {
    private const val WALLET_DIR = "Wallet"
    private const val HEYTAP_DIR = "HeyTap"
    private const val DOWNLOAD_APKS_DIR = "download_apks"

    /**
     * 获取存储的根目录。
     *
     * @return 存储的根目录对应的File对象。
     */
    fun getStorageRoot(): File = getStorageDir()

    /**
     * 获取存储目录
     *
     * @return 返回存储目录的File对象，如果无法获取外部存储目录，则返回内部存储目录。
     */
    fun getAppFilesDir(): File {
        var state = ""
        try {
            // If the state lookup throws, state stays empty and the internal files directory is
            // used.
            state = Environment.getExternalStorageState()
        } catch (_: NullPointerException) {
        }
        // get file path
        var file: File? = null
        // External files are used only when storage reports mounted; any other state falls back to
        // filesDir.
        if (Environment.MEDIA_MOUNTED == state) {
            file = AppUtils.getAppContext().getExternalFilesDir(null)
        }
        if (null == file) {
            // 获取内存储存目录
            file = AppUtils.getAppContext().filesDir
        }
        if (null == file) {
            file = File(AppUtils.getAppContext().filesDir.absolutePath)
        }
        return file
    }

    fun getDownloadApksDir(): File {
        return File(getStorageRoot(), DOWNLOAD_APKS_DIR)
    }

    private fun getStorageDir(): File {
        var dir: File? = null
        try {
            // From Android 10 the public external root is not used and the write permission is not
            // checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dir = getAppFilesDir()
            } else if (ContextCompat.checkSelfPermission(
                    AppUtils.getAppContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // dir stays the external storage root. Wallet/HeyTap only checks that the root is
                // writable. mkdirs creates any missing levels, and if that fails the cache
                // directory is used instead.
                dir = Environment.getExternalStorageDirectory()
                var sdFile = File(dir, WALLET_DIR + File.separator + HEYTAP_DIR)
                //file is not exists ,create
                if (!sdFile.exists()) {
                    val result = sdFile.mkdirs()
                    if (!result) {
                        dir = DeviceUtils.getCacheDirectory(AppUtils.getAppContext(), true)
                    }
                }
            } else {
                dir = getAppFilesDir()
            }
        } catch (e: Throwable) {
            // Any throwable while resolving selects the cache directory.
            dir = DeviceUtils.getCacheDirectory(AppUtils.getAppContext(), true)
        }
        if (null == dir) {
            //如果指定目录为空，则使用缓存目录
            dir = DeviceUtils.getCacheDirectory(AppUtils.getAppContext(), true)
        }
        // Non-null unless the cache directory lookup itself returned null, in which case this
        // throws.
        return dir!!
    }
}
