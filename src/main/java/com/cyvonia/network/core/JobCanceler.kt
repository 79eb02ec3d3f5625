/*
 * Adapts a coroutine Job to Cancelable, delegating cancel and isCanceled to the job.
 */
package com.cyvonia.network.core

import kotlinx.coroutines.Job
import scheduler.Cancelable

internal class JobCanceler(private val job: Job) : Cancelable {
    override fun cancel() {
        job.cancel()
    }

    override val isCanceled: Boolean
        get() = job.isCancelled
}
