/*
 * These are Duration overloads of kotlinx.coroutines timing functions. Each converts its argument
 * through toMillisClamped and calls the matching millisecond overload, so negative,
 * sub-millisecond and huge durations are handled the same way everywhere.
 */
package app.timeout

import java.time.Duration
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Non-positive durations give 0. Positive ones up to one millisecond give 1, so a tiny wait is not
 * truncated to zero. Values too large for toMillis, which would otherwise throw
 * ArithmeticException, give Long.MAX_VALUE. For example, 500 µs gives 1, and 1.5 ms reaches
 * toMillis and gives 1.
 */
fun Duration.toMillisClamped(): Long {
    return when {
        this <= Duration.ZERO -> 0L
        this <= ChronoUnit.MILLIS.duration -> 1L
        // Durations at or beyond Long.MAX_VALUE milliseconds saturate instead of overflowing
        this.seconds >= 9223372036854775L && 
            (this.seconds != 9223372036854775L || this.nano >= 807000000) -> Long.MAX_VALUE
        else -> this.toMillis()
    }
}

@FlowPreview
fun <T> Flow<T>.debounce(timeout: Duration): Flow<T> {
    return debounce(timeout.toMillisClamped())
}

suspend fun delayFor(duration: Duration) {
    delay(duration.toMillisClamped())
}

fun <R> SelectBuilder<R>.onTimeout(timeout: Duration, action: suspend () -> R) {
    onTimeout(timeout.toMillisClamped(), action)
}

@FlowPreview
fun <T> Flow<T>.sample(period: Duration): Flow<T> {
    return sample(period.toMillisClamped())
}

suspend fun <T> withTimeout(timeout: Duration, block: suspend CoroutineScope.() -> T): T {
    return withTimeout(timeout.toMillisClamped(), block)
}

suspend fun <T> withTimeoutOrNull(timeout: Duration, block: suspend CoroutineScope.() -> T): T? {
    return withTimeoutOrNull(timeout.toMillisClamped(), block)
}
