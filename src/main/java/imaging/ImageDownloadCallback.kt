package imaging

import java.io.File

/**
 * Told where ImageLoaderUtil.downloadImageWithConfig saved an image, or why it could not.
 */
interface ImageDownloadCallback {
    fun onDownloaded(file: File)

    fun onError(e: Throwable)
}
