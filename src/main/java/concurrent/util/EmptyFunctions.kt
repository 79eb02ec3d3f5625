/*
 * Declares a top-level no-op function that takes nothing and returns Unit.
 */
package concurrent.util

@SinceKotlin("1.9")
public fun emptyFunction() {}
