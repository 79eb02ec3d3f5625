package com.oplus.threadtask

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TimeoutCallableTest {

    @Test
    fun laterRunOfAPeriodicScheduleGetsItsWholeTimeout() {
        val runs = AtomicInteger()
        val states = LinkedBlockingQueue<ResultState>()
        // Runs every 1000 ms with a 2000 ms timeout; the second run takes 1500 ms, so the first
        // run's watchdog fires while it is still running.
        val future = ThreadTaskManager.getInstance().scheduleFixedRate(Callable<Void> {
            if (runs.incrementAndGet() == 2) Thread.sleep(1500)
            null
        }, 100, 1000, 2000, TimeUnit.MILLISECONDS)
        future.setCallback(ResultCallback { state, _, _, _ -> states.add(state) }, false)

        val first = states.poll(5, TimeUnit.SECONDS)
        val second = states.poll(5, TimeUnit.SECONDS)
        future.cancel(false)

        assertEquals(listOf(ResultState.SUCCESS, ResultState.SUCCESS), listOf(first, second))
    }
}
