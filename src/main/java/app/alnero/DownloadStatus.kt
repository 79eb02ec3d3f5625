/*
 * Models each download and install state as a singleton under one sealed type, so a `when` over
 * DownloadStatus can be exhaustive without an else branch. Each object's toString gives an
 * uppercase label, which is what appears when OapsDownloadInfo is printed.
 */
package app.alnero

sealed class DownloadStatus {
    /**
     * Prints as "UPDATE", not as its own name.
     */
    data object Update2 : DownloadStatus() {
        override fun toString() = "UPDATE"
    }
    data object Invalid : DownloadStatus() {
        override fun toString() = "INVALID"
    }
    data object Prepare : DownloadStatus() {
        override fun toString() = "PREPARE"
    }
    data object Reserved : DownloadStatus() {
        override fun toString() = "RESERVED"
    }
    data object Uninitialized : DownloadStatus() {
        override fun toString() = "UNINITIALIZED"
    }
    data object Started : DownloadStatus() {
        override fun toString() = "STARTED"
    }
    data object Paused : DownloadStatus() {
        override fun toString() = "PAUSED"
    }
    data object Failed : DownloadStatus() {
        override fun toString() = "FAILED"
    }
    data object Finished : DownloadStatus() {
        override fun toString() = "FINISHED"
    }
    data object Installing : DownloadStatus() {
        override fun toString() = "INSTALLING"
    }
    data object Installed : DownloadStatus() {
        override fun toString() = "INSTALLED"
    }
}
