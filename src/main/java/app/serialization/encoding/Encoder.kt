package app.serialization.encoding

import serial.descriptor.SerialDescriptor

/**
 * Writes a value's structure: beginStructure / beginCollection give the ElementEncoder that writes
 * its elements.
 */
public interface Encoder {
    public fun beginStructure(descriptor: SerialDescriptor): ElementEncoder

    /** collectionSize is the number of elements the collection is about to write. */
    public fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): ElementEncoder =
        beginStructure(descriptor)
}
