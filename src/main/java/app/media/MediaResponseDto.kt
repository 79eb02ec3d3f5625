/*
 * Protostuff response that holds MediaInfoDto items under tag 1; the list may be null.
 */
package app.media

import io.protostuff.Tag

data class MediaResponseDto(@Tag(1) val list: MutableList<MediaInfoDto>? = null)
