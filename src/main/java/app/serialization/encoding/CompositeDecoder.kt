package app.serialization.encoding

import serial.descriptor.SerialDescriptor

/**
 * Reads the elements of one structure; endStructure takes the descriptor that began it.
 */
public interface CompositeDecoder {
    public fun endStructure(descriptor: SerialDescriptor)
}
