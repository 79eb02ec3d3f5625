package app.serial

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialFormat
import kotlinx.serialization.SerializationStrategy

/**
 * Serial format that converts values to and from strings.
 */
interface StringFormat : SerialFormat {
    /**
     * Paired with decodeFromString; the same serializer should round-trip its own string output.
     */
    public fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String
    public fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T
}
