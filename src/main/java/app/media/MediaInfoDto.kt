/*
 * Protostuff-serialized media item whose @Tag numbers fix each field's wire position; every field
 * is nullable.
 */
package app.media

import io.protostuff.Tag

data class MediaInfoDto(
    @Tag(1) val mediaId: String? = null,
    @Tag(2) val mediaUrl: String? = null,
    @Tag(3) val mediaType: String? = null,
    @Tag(4) val aesKey: String? = null,
    @Tag(5) val iv: String? = null,
)
