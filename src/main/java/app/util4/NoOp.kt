/*
 * An empty inline function for places that need a call but no action.
 */
package app.util4

import kotlin.SinceKotlin

@SinceKotlin("1.6")
public inline fun doNothing() { }
