package scheduler

/**
 * Work that was handed to a worker and can still be stopped.
 */
interface Cancelable {
    fun cancel()

    val isCanceled: Boolean
}

/** The handle a worker gives back for one scheduled task. */
typealias ListenerHolder = Cancelable
