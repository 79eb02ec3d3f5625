/*
 * Runs Runnable tasks on kotlinx coroutine dispatchers through a static API that Java callers can
 * use, and returns each launched Job so the caller can cancel it. Every launch goes through one
 * scope built on a SupervisorJob, so a failing task does not cancel the others, while cancelAll
 * stops them all. Each pool has four forms: an immediate run, a single delayed run, a fixed-rate
 * schedule and a fixed-delay schedule. The repeating forms all go through two private loops that
 * turn TimeUnit values into milliseconds or nanoseconds. Each deprecated legacy method only
 * forwards to its current counterpart with the same arguments.
 */
package com.jalrovik.common.worker

import android.os.SystemClock
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 基于 kotlin Coroutine 实现的线程调度器
 */
object CoroutineTaskDispatcher {
    /**
     * Parent of every coroutine launched through scope. Once it is cancelled, new children start
     * already cancelled, so their blocks never run.
     */
    @JvmStatic
    val job = SupervisorJob()

    /**
     * Dispatchers.Default is only the fallback here, because every launch in this object passes
     * its own dispatcher. Exceptions thrown by task.run() are not caught anywhere in this object,
     * and the scope has no CoroutineExceptionHandler.
     */
    @JvmStatic
    val scope = CoroutineScope(Dispatchers.Default + job + CoroutineName("CoroutineTaskDispatcher"))

    @JvmStatic
    val cpuDispatcher: CoroutineDispatcher = Dispatchers.Default

    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * limitedParallelism(4) gives a view that runs at most 4 blocks at once on IO's threads, and a
     * fifth waits for a free slot. The db, res and msp dispatchers are three separate views, so
     * each one has its own cap of 4 and they do not share it.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic
    val dbDispatcher = Dispatchers.IO.limitedParallelism(4)

    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic
    val statDispatcher = Dispatchers.Default.limitedParallelism(4)

    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic
    val resDispatcher = Dispatchers.IO.limitedParallelism(4)

    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic
    val mspDispatcher = Dispatchers.IO.limitedParallelism(4)

    /**
     * Each with* helper suspends the caller and runs block on the named dispatcher, then returns
     * block's result on the caller's own context. It runs under the caller's Job rather than under
     * scope, so cancelAll does not reach it, but cancelling the caller does.
     */
    @JvmStatic
    suspend fun <T> withRes(block: suspend () -> T) = withContext(resDispatcher) { block() }

    @JvmStatic
    suspend fun <T> withIo(block: suspend () -> T) = withContext(ioDispatcher) { block() }

    @JvmStatic
    suspend fun <T> withCpu(block: suspend () -> T) = withContext(cpuDispatcher) { block() }

    @JvmStatic
    suspend fun <T> withDb(block: suspend () -> T) = withContext(dbDispatcher) { block() }

    @JvmStatic
    suspend fun <T> withStat(block: suspend () -> T) = withContext(statDispatcher) { block() }

    /**
     * Cancellation takes effect only at the next delay or isActive check. A task.run() already in
     * progress is plain blocking code and runs to the end.
     */
    @JvmStatic
    fun cancelJob(job: Job) {
        job.cancel()
    }

    @JvmStatic
    fun cancelAll() {
        job.cancel()
    }

    @JvmStatic
    @Deprecated(
        message = "Use runOnWorkThread instead",
        replaceWith = ReplaceWith("runOnWorkThread(task)")
    )
    fun legacyRunOnWorkThread(task: Runnable) = runOnWorkThread(task)
    /**
     * Runs the task at once, fire-and-forget, on Dispatchers.Default.
     */
    @JvmStatic
    fun runOnWorkThread(task: Runnable) = scope.launch(cpuDispatcher) { task.run() }

    @JvmStatic
    @Deprecated(
        message = "Use runOnCpuPoolAtFixedRate instead",
        replaceWith = ReplaceWith("runOnCpuPoolAtFixedRate(task, initialDelay, period, unit)")
    )
    fun legacyRunOnCpuPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        runOnCpuPoolAtFixedRate(task, initialDelay, period, unit)
    @JvmStatic
    fun runOnCpuPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        scheduleFixedRate(cpuDispatcher, task, initialDelay, period, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnCpuPoolDelay instead",
        replaceWith = ReplaceWith("runOnCpuPoolDelay(task, delayMillis)")
    )
    fun legacyRunOnCpuPoolDelay(task: Runnable, delayMillis: Long) = runOnCpuPoolDelay(task, delayMillis)
    @JvmStatic
    fun runOnCpuPoolDelay(task: Runnable, delayMillis: Long): Job {
        return scope.launch(cpuDispatcher) {
            delay(delayMillis)
            task.run()
        }
    }

    @JvmStatic
    @Deprecated(
        message = "Use runOnCpuPoolWithFixedDelay instead",
        replaceWith = ReplaceWith("runOnCpuPoolWithFixedDelay(task, initialDelay, delay, unit)")
    )
    fun legacyRunOnCpuPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        runOnCpuPoolWithFixedDelay(task, initialDelay, delay, unit)

    @JvmStatic
    fun runOnCpuPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        scheduleFixedDelay(cpuDispatcher, task, initialDelay, delay, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnDBThread instead",
        replaceWith = ReplaceWith("runOnDBThread(task)")
    )
    fun legacyRunOnDBThread(task: Runnable) = runOnDBThread(task)

    @JvmStatic
    fun runOnDBThread(task: Runnable) = scope.launch(dbDispatcher) { task.run() }

    @JvmStatic
    @Deprecated(
        message = "Use runOnDbPoolAtFixedRate instead",
        replaceWith = ReplaceWith("runOnDbPoolAtFixedRate(task, initialDelay, period, unit)")
    )
    fun legacyRunOnDbPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        runOnDbPoolAtFixedRate(task, initialDelay, period, unit)

    @JvmStatic
    fun runOnDbPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        scheduleFixedRate(dbDispatcher, task, initialDelay, period, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnDbPoolDelay instead",
        replaceWith = ReplaceWith("runOnDbPoolDelay(task, delayMillis)")
    )
    fun legacyRunOnDbPoolDelay(task: Runnable, delayMillis: Long) = runOnDbPoolDelay(task, delayMillis)

    @JvmStatic
    fun runOnDbPoolDelay(task: Runnable, delayMillis: Long): Job {
        return scope.launch(dbDispatcher) {
            delay(delayMillis)
            task.run()
        }
    }

    @JvmStatic
    @Deprecated(
        message = "Use runOnDbPoolWithFixedDelay instead",
        replaceWith = ReplaceWith("runOnDbPoolWithFixedDelay(task, initialDelay, delay, unit)")
    )
    fun legacyRunOnDbPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        runOnDbPoolWithFixedDelay(task, initialDelay, delay, unit)
    @JvmStatic
    fun runOnDbPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        scheduleFixedDelay(dbDispatcher, task, initialDelay, delay, unit)


    @JvmStatic
    @Deprecated(
        message = "Use runOnIOThread instead",
        replaceWith = ReplaceWith("runOnIOThread(task)")
    )
    fun legacyRunOnIOThread(task: Runnable) = runOnIOThread(task)

    @JvmStatic
    fun runOnIOThread(task: Runnable) = scope.launch(ioDispatcher) { task.run() }

    @JvmStatic
    @Deprecated(
        message = "Use runOnIoPoolAtFixedRate instead",
        replaceWith = ReplaceWith("runOnIoPoolAtFixedRate(task, initialDelay, period, unit)")
    )
    fun legacyRunOnIoPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        runOnIoPoolAtFixedRate(task, initialDelay, period, unit)
    @JvmStatic
    fun runOnIoPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        scheduleFixedRate(ioDispatcher, task, initialDelay, period, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnIoPoolDelay instead",
        replaceWith = ReplaceWith("runOnIoPoolDelay(task, delayMillis)")
    )
    fun legacyRunOnIoPoolDelay(task: Runnable, delayMillis: Long) = runOnIoPoolDelay(task, delayMillis)
    @JvmStatic
    fun runOnIoPoolDelay(task: Runnable, delayMillis: Long): Job {
        return scope.launch(ioDispatcher) {
            delay(delayMillis)
            task.run()
        }
    }

    @JvmStatic
    @Deprecated(
        message = "Use runOnIoPoolWithFixedDelay instead",
        replaceWith = ReplaceWith("runOnIoPoolWithFixedDelay(task, initialDelay, delay, unit)")
    )
    fun legacyRunOnIoPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        runOnIoPoolWithFixedDelay(task, initialDelay, delay, unit)

    @JvmStatic
    fun runOnIoPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        scheduleFixedDelay(ioDispatcher, task, initialDelay, delay, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnStatThread instead",
        replaceWith = ReplaceWith("runOnStatThread(task)")
    )
    fun legacyRunOnStatThread(task: Runnable) = runOnStatThread(task)

    @JvmStatic
    fun runOnStatThread(task: Runnable) = scope.launch(statDispatcher) { task.run() }

    @JvmStatic
    @Deprecated(
        message = "Use runOnStatPoolAtFixedRate instead",
        replaceWith = ReplaceWith("runOnStatPoolAtFixedRate(task, initialDelay, period, unit)")
    )
    fun legacyRunOnStatPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        runOnStatPoolAtFixedRate(task, initialDelay, period, unit)
    @JvmStatic
    fun runOnStatPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        scheduleFixedRate(statDispatcher, task, initialDelay, period, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnStatPoolDelay instead",
        replaceWith = ReplaceWith("runOnStatPoolDelay(task, delayMillis)")
    )
    fun legacyRunOnStatPoolDelay(task: Runnable, delayMillis: Long) = runOnStatPoolDelay(task, delayMillis)
    @JvmStatic
    fun runOnStatPoolDelay(task: Runnable, delayMillis: Long): Job {
        return scope.launch(statDispatcher) {
            delay(delayMillis)
            task.run()
        }
    }

    @JvmStatic
    @Deprecated(
        message = "Use runOnStatPoolWithFixedDelay instead",
        replaceWith = ReplaceWith("runOnStatPoolWithFixedDelay(task, initialDelay, delay, unit)")
    )
    fun legacyRunOnStatPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        runOnStatPoolWithFixedDelay(task, initialDelay, delay, unit)

    @JvmStatic
    fun runOnStatPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        scheduleFixedDelay(statDispatcher, task, initialDelay, delay, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnResThread instead",
        replaceWith = ReplaceWith("runOnResThread(task)")
    )
    fun legacyRunOnResThread(task: Runnable) = runOnResThread(task)

    @JvmStatic
    fun runOnResThread(task: Runnable) = scope.launch(resDispatcher) { task.run() }

    @JvmStatic
    @Deprecated(
        message = "Use runOnResPoolAtFixedRate instead",
        replaceWith = ReplaceWith("runOnResPoolAtFixedRate(task, initialDelay, period, unit)")
    )
    fun legacyRunOnResPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        runOnResPoolAtFixedRate(task, initialDelay, period, unit)

    @JvmStatic
    fun runOnResPoolAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) =
        scheduleFixedRate(resDispatcher, task, initialDelay, period, unit)

    @JvmStatic
    @Deprecated(
        message = "Use runOnResPoolDelay instead",
        replaceWith = ReplaceWith("runOnResPoolDelay(task, delayMillis)")
    )
    fun legacyRunOnResPoolDelay(task: Runnable, delayMillis: Long) = runOnResPoolDelay(task, delayMillis)
    @JvmStatic
    fun runOnResPoolDelay(task: Runnable, delayMillis: Long): Job {
        return scope.launch(resDispatcher) {
            delay(delayMillis)
            task.run()
        }
    }
    @JvmStatic
    @Deprecated(
        message = "Use runOnResPoolWithFixedDelay instead",
        replaceWith = ReplaceWith("runOnResPoolWithFixedDelay(task, initialDelay, delay, unit)")
    )
    fun legacyRunOnResPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        runOnResPoolWithFixedDelay(task, initialDelay, delay, unit)

    @JvmStatic
    fun runOnResPoolWithFixedDelay(task: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        scheduleFixedDelay(resDispatcher, task, initialDelay, delay, unit)

    @JvmStatic
    fun runOnMspThread(task: Runnable) = scope.launch(mspDispatcher) { task.run() }

    /**
     * Fixed delay: the wait is counted from the end of one run to the start of the next. With a
     * delay of 1 s and a task that takes 300 ms, runs start about 1.3 s apart.
     */
    private fun scheduleFixedDelay(
        dispatcher: CoroutineDispatcher,
        task: Runnable,
        initialDelay: Long,
        delayTime: Long,
        unit: TimeUnit
    ): Job {
        // An initial delay of zero or less, or one that truncates to 0 ms, runs the first task at
        // once.
        val initialDelayMs = unit.toMillis(initialDelay)
        // toMillis truncates, e.g. 500 µs becomes 0 ms, so a positive delay is kept at 1 ms or
        // more to stay a repeating schedule.
        val delayMs = if (delayTime > 0) unit.toMillis(delayTime).coerceAtLeast(1L) else unit.toMillis(delayTime)
        return scope.launch(dispatcher) {
            if (initialDelayMs > 0) {
                delay(initialDelayMs)
            }
            // isActive is checked before each run, and delay() also throws when the Job is
            // cancelled, so a cancel stops the loop before the next run.
            while (isActive) {
                task.run()
                if (delayMs > 0) {
                    delay(delayMs)
                } else {
                    // A delay of zero or less makes the schedule run only once.
                    break
                }
            }
        }
    }

    /**
     * Fixed rate: run k starts near initialDelay + k*period on the monotonic elapsedRealtime
     * clock, which also counts deep sleep. All runs happen in one coroutine, so they never
     * overlap. A run that overshoots makes later runs skip their missed slots instead of running
     * back to back.
     */
    private fun scheduleFixedRate(
        dispatcher: CoroutineDispatcher,
        task: Runnable,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit
    ): Job {
        // TimeUnit.toNanos saturates at Long.MAX_VALUE rather than overflowing.
        val initialDelayNanos = unit.toNanos(initialDelay)
        val periodNanos = unit.toNanos(period)
        return scope.launch(dispatcher) {
            // The start is taken when the body begins, not when this method is called, so any wait
            // for a dispatcher slot is added on top of the initial delay.
            var nextTime = SystemClock.elapsedRealtimeNanos() + initialDelayNanos
            // Returns without running the task if the Job was already cancelled when the body
            // started.
            if (!isActive) return@launch

            val initialWait = nextTime - SystemClock.elapsedRealtimeNanos()
            if (initialWait > 0) {
                // toMillis truncates, so a wait of 999_999 ns becomes delay(0) and the first run
                // can start up to just under 1 ms early.
                delay(TimeUnit.NANOSECONDS.toMillis(initialWait))
            }

            // The loop ends only through the break below or through a CancellationException thrown
            // by delay().
            while (true) {
                task.run()
                // nextTime advances from the previous scheduled time, not from now, so a run's own
                // duration does not shift the schedule.
                nextTime += periodNanos

                // Skip missed periods so the schedule stays aligned to the original rate
                val now = SystemClock.elapsedRealtimeNanos()
                if (now > nextTime && periodNanos > 0) {
                    // Example: period 100 ms, nextTime 1000 ms, now 1250 ms. Then skipped =
                    // 250/100 + 1 = 3 and nextTime becomes 1300 ms, so the slots at 1000, 1100 and
                    // 1200 ms are dropped. If now equals nextTime exactly, nothing is skipped and
                    // the next run starts at once.
                    val skipped = (now - nextTime) / periodNanos + 1
                    nextTime += skipped * periodNanos
                }

                // This check sits after the first run, so a period of zero or less still runs the
                // task exactly once.
                if (periodNanos <= 0 || !isActive) break

                val waitTime = nextTime - SystemClock.elapsedRealtimeNanos()
                if (waitTime > 0) {
                    // Truncation can start a run up to just under 1 ms early. nextTime stays
                    // absolute, though, so these errors never add up across runs.
                    delay(TimeUnit.NANOSECONDS.toMillis(waitTime))
                }
            }
        }
    }
}
