package scheduler

/**
 * Work that was handed to a worker and can still be stopped.
 */
interface Cancelable {
    fun cancel()

    val isCanceled: Boolean
}
