package serial.descriptor

/**
 * The kind of a serial descriptor: the primitive kinds and the polymorphic kinds of this package.
 */
public sealed class SerialKind {
    override fun toString(): String = this::class.simpleName ?: "SerialKind"
}
