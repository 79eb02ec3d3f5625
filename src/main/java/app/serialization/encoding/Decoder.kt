package app.serialization.encoding

import serial.descriptor.SerialDescriptor

/**
 * Reads a value's structure: a null mark, a null, or the CompositeDecoder of its elements.
 */
public interface Decoder {
    /** False when the next value is null. */
    public fun decodeNotNullMark(): Boolean

    public fun decodeNull(): Nothing?

    public fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder
}
