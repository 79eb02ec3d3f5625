package app.alnero

/**
 * Each update carries package, status, progress, size, speed and error code.
 */
interface DownloadListener {
    /**
     * Called when a download's state updates.
     */
    fun onDownloadUpdated(downloadInfo: OapsDownloadInfo)
}
