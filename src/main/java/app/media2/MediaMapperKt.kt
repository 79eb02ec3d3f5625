/*
 * Converts a MediaDto into a MediaSource, turning a null URL, material or iv into an empty string.
 */
package app.media2

import com.cyvonia.api.dto.MediaDto
import media.MediaSource

fun MediaDto.toMediaInfo(): MediaSource {
    return MediaSource(
        mediaId = this.mediaId,
        mediaUrl = this.mediaUrl.orEmpty(),
        material = this.material.orEmpty(),
        iv = this.iv.orEmpty()
    )
}
