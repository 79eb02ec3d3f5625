/*
 * Provides an app-wide coroutine scope and a set of named dispatchers, each created lazily on
 * first use. createScope combines a name, a dispatcher, the exception handler that swallows errors
 * and a SupervisorJob, so one failing child cancels no sibling. The helpers below move work off
 * the main thread, run it on one background thread, or block a thread until a Deferred finishes.
 */
package com.oplus.accesscard.utils

import android.os.Looper
import android.os.Process
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

private const val SCOPE_TAG = "ScopeDomain"
private const val SINGLE_UN_BUSY_THREAD_NAME = "singleUnBusy"
private const val APP_LAUNCH_THREAD_NAME = "app_launch"
private const val APP_LAUNCH_POOL_SIZE = 4

// Swallows uncaught coroutine exceptions
private val EXCEPTION_HANDLER = CoroutineExceptionHandler { _, _ -> }

/**
 * The app-wide scope: main thread by default, uncaught errors swallowed, one failure cancels no
 * other job.
 */
val AppScope: CoroutineScope by lazy { createScope(SCOPE_TAG) }
private val UI_DISPATCHER by lazy { Dispatchers.Main }
private val CPU_DISPATCHER by lazy { Dispatchers.Default }
/**
 * One background-priority thread, so tasks run one at a time in submission order.
 */
private val SINGLE_UN_BUSY_DISPATCHER by lazy {
    Executors.newSingleThreadExecutor(
        PriorityThreadFactory(SINGLE_UN_BUSY_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND)
    ).asCoroutineDispatcher()
}
private val SINGLE_LOW_PRIORITY_DISPATCHER by lazy {
    createSingleLowPriorityDispatcher()
}
/**
 * Four default-priority threads, so up to four launch tasks run at once.
 */
private val APP_LAUNCH_DISPATCHER by lazy {
    Executors.newScheduledThreadPool(
        APP_LAUNCH_POOL_SIZE, PriorityThreadFactory(
            APP_LAUNCH_THREAD_NAME,
            Process.THREAD_PRIORITY_DEFAULT
        )
    ).asCoroutineDispatcher()
}

fun Dispatchers.getUI() = UI_DISPATCHER

fun Dispatchers.getAppLaunch() = APP_LAUNCH_DISPATCHER

fun Dispatchers.getCPU() = CPU_DISPATCHER

fun Dispatchers.getSingleUnBusy() = SINGLE_UN_BUSY_DISPATCHER

fun Dispatchers.getSingleLowPriority() = SINGLE_LOW_PRIORITY_DISPATCHER

fun getExceptionHandler() = EXCEPTION_HANDLER

/**
 * Main.immediate runs code at once, without a redispatch, when the caller is already on the main
 * thread.
 */
fun createScope(tag: String, dispatcher: CoroutineDispatcher = Dispatchers.getUI().immediate) =
    CoroutineScope(CoroutineName(tag) + dispatcher + EXCEPTION_HANDLER + SupervisorJob())

/** 单并发调度器，用于低优先级后台任务  **/
fun createSingleLowPriorityDispatcher() = Dispatchers.IO.limitedParallelism(1)

fun CoroutineScope.runNotOnUiThread(
    newCoroutineDispatchers: CoroutineDispatcher = Dispatchers.getCPU(),
    block: () -> Unit
) {
    // On the main thread, the block is launched asynchronously on the given dispatcher. On any
    // other thread it runs synchronously before returning.
    if (Looper.getMainLooper().isCurrentThread) {
        launch(newCoroutineDispatchers) {
            block()
        }
    } else {
        block()
    }
}

/**
 * Blocks the calling thread until the Deferred completes and rethrows any exception it failed
 * with.
 */
fun <T> Deferred<T>.getOnBlocking(): T = runBlocking { return@runBlocking await() }

/**
 * Work is serialized on the single background thread. Uncaught exceptions go to AppScope's
 * swallowing handler.
 */
fun runOnBackground(block: () -> Unit): Job = AppScope.launch(Dispatchers.getSingleUnBusy()) {
    block()
}
