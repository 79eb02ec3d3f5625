/*
 * Declares how a structure's elements are written. Each call names the descriptor of the enclosing
 * structure and the element's index within it. There is one method per primitive kind, plus
 * methods that hand nested values to a SerializationStrategy. endStructure closes the structure,
 * and only shouldEncodeElementDefault has a body.
 */
package app.serialization.encoding

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.modules.SerializersModule
import serial.descriptor.SerialDescriptor

public interface ElementEncoder {
    public fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean)

    public fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte)

    public fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char)

    public fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double)

    public fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float)

    /**
     * Returns an Encoder for an inline element instead of taking a value, and the caller writes
     * the value through that Encoder.
     */
    public fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder

    public fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int)

    public fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long)

    /**
     * Unlike encodeSerializableElement, this accepts a null value.
     */
    @ExperimentalSerializationApi
    public fun <T> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    )

    public fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    )

    public fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short)

    public fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String)

    public fun endStructure(descriptor: SerialDescriptor)

    /**
     * Returns true unless an implementation overrides it for a given element.
     */
    @ExperimentalSerializationApi
    public fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean =
        true

    public val serializersModule: SerializersModule
}
