/*
 * Null-tolerant String helpers that fall back to a default: first regex match, blank check, and
 * Int or Long parsing, where null or unparseable text yields the given default.
 */
package app.util5

fun String?.findRegexOrDefault(regex: String, defaultValue: String) = this?.let { s ->
    regex.toRegex().find(s)?.value
} ?: defaultValue

fun String?.ifBlankOrDefault(default: () -> String) = if (isNullOrBlank()) default() else this
fun String?.toIntOrDefault(defaultValue: Int) = this?.let {
    try {
        it.toInt()
    } catch (e: NumberFormatException) {
        defaultValue
    }
} ?: defaultValue

fun String?.toLongOrDefault(defaultValue: Long) = this?.let {
    try {
        it.toLong()
    } catch (e: NumberFormatException) {
        defaultValue
    }
} ?: defaultValue
