/*
 * Builds random strings from a 30-character alphabet that omits 0, 1, i, l, o and u.
 */
package util.text

import kotlin.random.Random


const val ALPHABET = "23456789abcdefghjkmnpqrstvwxyz"

fun Random.randomString(length: Int): String {
    // A negative length throws IllegalArgumentException, and a length of 0 gives an empty string.
    require(length >= 0) { "invalid length: $length" }
    return (0 until length)
        .map { ALPHABET.random(this) }
        .joinToString("")
}

fun init() {
}
