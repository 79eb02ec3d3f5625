/*
 * Converts durations between java.time.Duration and kotlin.time.Duration, and the suppression lets
 * the file use the library-internal InlineOnly annotation. java.time stores a negative value as
 * negative seconds plus a positive nanosecond part, so -1.5 s is -2 s + 500,000,000 ns, and adding
 * the two parts gives -1.5 s.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.time

import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.internal.InlineOnly
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration

/**
 * Convert a platform [java.time.Duration] to a Kotlin [kotlin.time.Duration].
 */
@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
@InlineOnly
inline fun java.time.Duration.toKotlinDurationValue(): kotlin.time.Duration =
    this.seconds.toDuration(DurationUnit.SECONDS) + this.nano.toDuration(DurationUnit.NANOSECONDS)

/**
 * toComponents splits the value into whole seconds and a nanosecond part, and ofSeconds rebuilds
 * and normalizes it; for example, 1.5 s becomes ofSeconds(1, 500000000).
 */
@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
@InlineOnly
inline fun kotlin.time.Duration.toJavaDuration(): java.time.Duration =
    toComponents { seconds, nanoseconds -> java.time.Duration.ofSeconds(seconds, nanoseconds.toLong()) }
