package util.optional

import java.util.Optional
import kotlin.SinceKotlin

/**
 * Returns a [Sequence] defining an iteration over the value of this [Optional].
 * If this [Optional] does not contain a value, empty sequence is returned.
 */
@SinceKotlin("1.8")
public inline fun <T> Optional<out T>.asSequence(): Sequence<T> {
    if (isPresent()) {
        return sequenceOf(get())
    }
    return emptySequence()
}

/**
 * Returns a value of the [Optional] if it contains a value or [defaultValue] if optional does not contain a value.
 */
@SinceKotlin("1.8")
public inline fun <T> Optional<out T>.getOrDefault(defaultValue: T): T {
    // defaultValue is evaluated at the call site even when a value is present. Use getOrElse to
    // defer it.
    if (isPresent()) {
        return get()
    }
    return defaultValue
}

/**
 * Returns a value of the [Optional] if it contains a value or the result of [defaultValue] function if optional
 * does not contain a value.
 */
@SinceKotlin("1.8")
public inline fun <T> Optional<out T>.getOrElse(defaultValue: () -> T): T {
    if (isPresent()) {
        return get()
    }
    // The fallback runs only when empty, so costly or side-effecting defaults belong here rather
    // than in getOrDefault.
    return defaultValue()
}

/**
 * Returns `null` if not present, otherwise returns the value.
 */
@SinceKotlin("1.8")
public inline fun <T> Optional<T>.getOrNull(): T? = orElse(null)

/**
 * Appends the value of this [Optional] to the specified [destination] collection.
 * Optional with no value is treated as an empty collection and does not make any changes.
 */
@SinceKotlin("1.8")
public inline fun <T, C : MutableCollection<in T>> Optional<T>.appendTo(destination: C): C {
    if (isPresent()) {
        destination.add(get())
    }
    // Returning destination lets calls chain. With no value it comes back unchanged.
    return destination
}

/**
 * Returns a [List] containing a value of this [Optional], if its present.
 * Returns an empty list, if the [Optional] is not present.
 */
@SinceKotlin("1.8")
public inline fun <T> Optional<out T>.toList(): List<T> {
    // The result has at most one element, never more.
    if (isPresent()) {
        return listOf(get())
    }
    return emptyList()
}

/**
 * Returns a [Set] containing the value of this [Optional], if it is present.
 * Optional containing no value is treated as an empty collection and returns empty set.
 */
@SinceKotlin("1.8")
public inline fun <T> Optional<out T>.toSet(): Set<T> {
    if (isPresent()) {
        return setOf(get())
    }
    return emptySet()
}
