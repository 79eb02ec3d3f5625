/*
 * Functional interface whose one method hands text, piece by piece, to the given consumer
 * callback.
 */
package app.serialization.encoding

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
public fun interface ChunkStreamer {
    @ExperimentalSerializationApi
    public fun streamChunks(consumeChunk: (String) -> Unit)
}
