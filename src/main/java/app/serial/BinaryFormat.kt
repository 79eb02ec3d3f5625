package app.serial

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy

/**
 * Serial format that converts values to and from byte arrays.
 */
interface BinaryFormat : SerialFormat {
    /**
     * Paired with decodeFromBytes; the same serializer should round-trip its own byte output.
     */
    public fun <T> encodeToBytes(serializer: SerializationStrategy<T>, value: T): ByteArray
    public fun <T> decodeFromBytes(deserializer: DeserializationStrategy<T>, bytes: ByteArray): T
}
