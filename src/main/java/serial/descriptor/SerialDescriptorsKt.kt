/*
 * Finds the class held by a contextual descriptor, unwrapping WrappingDescriptor layers, and uses
 * it to look up contextual or polymorphic descriptors in a SerializersModule. withContext creates
 * such a contextual descriptor.
 */
package serial.descriptor

import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.modules.SerializersModule
import serial.internal.WrappingDescriptor

// Class captured by a contextual descriptor, looking through wrapping descriptors
@ExperimentalSerializationApi
 fun SerialDescriptor.getCapturedKClass (): KClass<*>? {
    return when (this) {
        is ContextualDescriptor -> kClass
        is WrappingDescriptor -> original.getCapturedKClass()
        else -> null
    }
}

@ExperimentalSerializationApi
fun SerializersModule.getContextualDescriptor (descriptor: SerialDescriptor): SerialDescriptor? {
    // Null comes back when the descriptor holds no class or when the module has no contextual
    // serializer registered for that class.
    val owner = descriptor.getCapturedKClass()
    val serializer = if (owner != null) this.getContextual(owner) else null
    return if (serializer != null) {
        serializer.descriptor
    } else null
}

@ExperimentalSerializationApi
fun SerializersModule.getPolymorphicDescriptors (descriptor: SerialDescriptor): List<SerialDescriptor> {
    val base = descriptor.getCapturedKClass() ?: return emptyList()
    // The module is cast to d_2 and its map b is read with the base class as key; if the key is
    // absent, the result is an empty list.
    val subclasses = (this as kotlinx.serialization.modules.d_2).b[base]?.values ?: emptyList()
    return subclasses.map { it.descriptor }
}

 /**
  * Pairs this descriptor with the given class in a ContextualDescriptor, the type that
  * getCapturedKClass recognises.
  */
 fun SerialDescriptor.withContext (context: KClass<*>): SerialDescriptor {
    return ContextualDescriptor(this, context)
}
