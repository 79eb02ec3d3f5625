/*
 * Describes the shape of a serializable type: its name, its kind and its indexed elements, each
 * with a name, annotations, a nested descriptor and an optional flag. Type annotations,
 * nullability and the inline flag default to empty or false unless an implementation overrides
 * them.
 */
package serial.descriptor

import kotlinx.serialization.ExperimentalSerializationApi

public interface SerialDescriptor {

    public val serialName: String

    public val kind: SerialKind


    public val elementsCount: Int

    @ExperimentalSerializationApi
    public fun getElementName(index: Int): String

    @ExperimentalSerializationApi
    public fun getElementIndex(name: String): Int

    @ExperimentalSerializationApi
    public fun getElementAnnotations(index: Int): List<Annotation>

    @ExperimentalSerializationApi
    public fun getElementDescriptor(index: Int): SerialDescriptor

    @ExperimentalSerializationApi
    public fun isElementOptional(index: Int): Boolean

    public val annotations: List<Annotation>
        get() = emptyList()

    public val isNullable: Boolean
        get() = false

    public val isInline: Boolean
        get() = false

}
