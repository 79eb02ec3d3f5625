/*
 * Declares the two polymorphic kinds, Open and Sealed, as singleton SerialKind subtypes.
 */
package serial.descriptor

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi public sealed class PolymorphicKind : SerialKind() {

    public object Open : PolymorphicKind()

    public object Sealed : PolymorphicKind()

}
