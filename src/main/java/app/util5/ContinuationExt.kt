/*
 * Resumes a continuation with a success value and catches any Exception the resume throws, either
 * logging it or running a caller-supplied callback.
 */
package app.util5

import app.util6.Logger
import kotlin.coroutines.Continuation

val TAG = "ContinuationExt"

fun <T> Continuation<T>.resumeSafely(value: T) {
    try {
        resumeWith(Result.success(value))
    } catch (e: Exception) {
        Logger.verbose(TAG, "Continuation already resumed")
    }
}

fun <T> Continuation<T>.resumeSafelyOrElse(value: T, onExceptionCalled: () -> Unit) {
    try {
        resumeWith(Result.success(value))
    } catch (e: Exception) {
        onExceptionCalled()
    }
}
