/*
 * Represents a closed unsigned 64-bit range with step one, whose start and end read the inherited
 * progression's first and last. Membership, emptiness, equality and hashing all derive from those
 * two bounds, so every empty range equals every other and hashes to -1. EMPTY uses start MAX_VALUE
 * and end 0, which makes it empty by construction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package range.unsigned

import kotlin.ExperimentalStdlibApi
import kotlin.ExperimentalUnsignedTypes
import kotlin.SinceKotlin
import kotlin.WasExperimental

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
public class ULongRange(
    start: ULong,
    endInclusive: ULong,
) : ULongProgression(start, endInclusive, 1uL), ClosedRange<ULong>, OpenEndRange<ULong> {
    override val start: ULong get() = first

    override val endInclusive: ULong get() = last

    @Deprecated("Can throw an exception when it's impossible to represent the value with ULong type, for example, when the range includes MAX_VALUE. It's recommended to use 'endInclusive' property that doesn't throw.")
    @SinceKotlin("1.9")
    @WasExperimental(ExperimentalStdlibApi::class)
    override val endExclusive: ULong
        get() {
            // For a range ending at ULong.MAX_VALUE, last + 1 would wrap to 0, so this throws
            // instead.
            if (last == ULong.MAX_VALUE) error("Cannot return the exclusive upper bound of a range that includes MAX_VALUE.")
            return last + 1u
        }

    public override fun contains(value: ULong): Boolean = first <= value && value <= last

    public override fun isEmpty(): Boolean = start > endInclusive

    public override fun equals(other: Any?): Boolean =
        other is ULongRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)

    public override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (start xor (start shr 32)).toInt() + (endInclusive xor (endInclusive shr 32)).toInt())

    public override fun toString(): String = "$start..$endInclusive"

    public companion object {
        /** An empty range of values of type ULong. */
        public val EMPTY: ULongRange = ULongRange(ULong.MAX_VALUE, ULong.MIN_VALUE)
    }
}
