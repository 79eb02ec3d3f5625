/*
 * Inline decoding wrappers that bracket a block between beginStructure and endStructure, or guard
 * it with a not-null mark.
 */
package app.serialization.encoding

import kotlinx.serialization.DeserializationStrategy
import serial.descriptor.SerialDescriptor

inline fun <T : Any> Decoder.decodeNullable(deserializer: DeserializationStrategy<T?>, block: () -> T?): T? =
        if (deserializer.descriptor.isNullable || decodeNotNullMark()) {
            block()
        } else {
            decodeNull()
        }


inline fun <T> Decoder.decodeStructure(descriptor: SerialDescriptor, block: CompositeDecoder.() -> T): T {
    val composite = beginStructure(descriptor)
    val result = composite.block()
    composite.endStructure(descriptor)
    return result
}
