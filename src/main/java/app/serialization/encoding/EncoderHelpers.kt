/*
 * Inline encoding wrappers that open a composite encoder, run the caller's block on it, and close
 * it with the same descriptor.
 */
package app.serialization.encoding

import serial.descriptor.SerialDescriptor

inline fun Encoder.encodeCollection(descriptor: SerialDescriptor, collectionSize: Int, block: ElementEncoder.() -> Unit) {
    val composite = beginCollection(descriptor, collectionSize)
    composite.block()
    composite.endStructure(descriptor)
}

inline fun <E> Encoder.encodeCollectionElements(descriptor: SerialDescriptor, collection: Collection<E>, block: ElementEncoder.(index: Int, E) -> Unit) {
    // The declared size comes from collection.size, so it matches the number of block calls, each
    // given its 0-based index and element.
    val composite = beginCollection(descriptor, collection.size)
    collection.forEachIndexed { index, element ->
        composite.block(index, element)
    }
    composite.endStructure(descriptor)
}

inline fun Encoder.encodeStructure(descriptor: SerialDescriptor, block: ElementEncoder.() -> Unit) {
    val composite = beginStructure(descriptor)
    composite.block()
    composite.endStructure(descriptor)
}
