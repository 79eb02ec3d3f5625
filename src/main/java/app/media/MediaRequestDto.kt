/*
 * Protostuff request that carries media ids under tag 1; null means no list was set.
 */
package app.media

import io.protostuff.Tag

data class MediaRequestDto(@Tag(1) val mediaIdList: List<String>? = null)
