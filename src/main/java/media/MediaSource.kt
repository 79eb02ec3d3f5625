/*
 * Describes one media item. Equality and hashing use only URL, material and iv, and ignore
 * mediaId.
 */
package media

data class MediaSource(val mediaId: String, val mediaUrl: String, val material: String, val iv: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (MediaSource::class.java != other?.javaClass) return false

        other as MediaSource

        if (mediaUrl != other.mediaUrl) return false
        if (!material.contentEquals(other.material)) return false
        if (!iv.contentEquals(other.iv)) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, so equal sources always share a hash.
     */
    override fun hashCode(): Int {
        var result = mediaUrl.hashCode()
        result = 31 * result + material.hashCode()
        result = 31 * result + iv.hashCode()
        return result
    }

}
