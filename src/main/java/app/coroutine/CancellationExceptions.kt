package app.coroutine

import java.util.concurrent.CancellationException

/**
 * Constructs a [CancellationException] with the given message and underlying cause of the
 * cancellation that is caused by another exception.
 */
@SinceKotlin("1.4")
public fun cancellationWithMessage(message: String?, cause: Throwable?): CancellationException =
    CancellationException(message).apply { initCause(cause) }

/**
 * Constructs a [CancellationException] with a given underlying cause of the cancellation that is
 * caused by another exception.
 */
@SinceKotlin("1.4")
public fun cancellationWithCause(cause: Throwable?): CancellationException =
    CancellationException(cause?.toString()).apply { initCause(cause) }

/**
 * The body is empty, so calling this has no effect.
 */
@SinceKotlin("1.4")
public fun noOp() {}
