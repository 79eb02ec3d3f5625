package com.cyvonia.network.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scheduler.ExecutorScheduler
import scheduler.Cancelable
import java.util.concurrent.TimeUnit

/**
 * Only the latest schedule call is kept in task, so cancel and isCanceled act on that job alone;
 * earlier launches keep running.
 */
class CoWorker : ExecutorScheduler.Base() {
    var task: Cancelable? = null

    override fun schedule(runable: Runnable?): Cancelable {
        return schedule(runable, 0, TimeUnit.MINUTES)
    }

    // The runnable is launched after the given delay; a null unit means no delay. A transaction blocks on the
    // network, so it runs on the IO pool: callers wait for it with runBlocking on the CPU pool (ExperimentGroupRepository,
    // CardRepositoryService.refreshCardCache), whose threads, one per core, could all be taken by waiting callers.
    override fun schedule(runable: Runnable?, delayTime: Long, unit: TimeUnit?): Cancelable {
        val job =
            CoroutineScope(Dispatchers.IO).launch {
                if (unit != null) delay(unit.toMillis(delayTime))
                runable?.run()
            }
        val canceler = JobCanceler(job)
        task = canceler
        return canceler
    }

    override fun cancel() {
        task?.cancel()
    }

    override fun isCanceled(): Boolean {
        return task?.isCanceled ?: false
    }
}
