/*
 * Formats any Number as two lowercase hex digits of its low byte.
 */
package privonia

object ByteHexFormatter : (Any?) -> Any?  {
    override fun invoke(value: Any?): Any? {
        val b = (value as Number).toByte()
        return String.format("%02x", b)
    }
}
