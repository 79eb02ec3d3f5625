/*
 * The creation probe returns its completion unchanged and the other two do nothing, so callers
 * keep using the continuation they passed in.
 */
package app.coroutines.util

import kotlin.SinceKotlin
import kotlin.coroutines.Continuation

// Empty hooks around coroutine creation, resumption and suspension.

@SinceKotlin("1.3")
internal fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion

@SinceKotlin("1.3")
internal fun probeCoroutineResumed(frame: Continuation<*>) {}

@SinceKotlin("1.3")
internal fun probeCoroutineSuspended(frame: Continuation<*>) {}
