package app.coroutines.util

import kotlin.SinceKotlin

/**
 * A frame in a chain of coroutine calls.
 */
@SinceKotlin("1.3")
public interface CoroutineStackFrame {
    /**
     * Null at the outermost frame of the chain.
     */
    public val callerFrame: CoroutineStackFrame?

    public fun getStackTraceElement(): StackTraceElement?
}
