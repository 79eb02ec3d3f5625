/*
 * Worker factory that returns a new CoWorker on every call.
 */
package com.cyvonia.network.core

import scheduler.WorkerFactory

internal class CoWorkerProvider : WorkerFactory {
    override fun createWorker(): WorkerFactory.Worker {
        return CoWorker()
    }
}
