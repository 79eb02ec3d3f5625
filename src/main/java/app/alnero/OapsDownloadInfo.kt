/*
 * Snapshot of one package's download progress; every field is mutable, and status prints through
 * its DownloadStatus label.
 */
package app.alnero

data class OapsDownloadInfo(
    var pkgName: String,
    var status: DownloadStatus,
    var percent: Float,
    var totalLength: Long,
    var speed: Long,
    var errorCode: Int
) {
    override fun toString(): String {
        return "OapsDownloadInfo(pkgName=$pkgName, status=$status, percent=$percent, totalLength=$totalLength, speed=$speed, errorCode=$errorCode)"
    }
}
