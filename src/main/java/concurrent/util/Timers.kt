/*
 * Wraps java.util.Timer scheduling so callers pass a lambda instead of subclassing TimerTask. Each
 * lambda is wrapped in ActionTimerTask and receives its own task, so it can cancel itself. The
 * start functions create a Timer through newTimer and return it, while the Timer extensions
 * schedule on an existing timer and return the task. Functions with FixedRate in their names use
 * scheduleAtFixedRate, and the others use schedule's fixed-delay timing.
 */
package concurrent.util

import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * With a fixed rate, each run is timed from the first scheduled start, so if runs fall behind, the
 * missed runs execute in quick succession to catch up.
 */
public fun startFixedRateTimer(
    name: String? = null,
    daemon: Boolean = false,
    initialDelay: Long = 0,
    period: Long,
    action: (TimerTask) -> Unit
): Timer {
    val timer: Timer = newTimer(name, daemon)
    val task: TimerTask = ActionTimerTask(action)
    timer.scheduleAtFixedRate(task, initialDelay, period)
    return timer
}

public fun startFixedRateTimerAt(
    name: String? = null,
    daemon: Boolean = false,
    startAt: Date,
    period: Long,
    action: (TimerTask) -> Unit
): Timer {
    val timer: Timer = newTimer(name, daemon)
    val task: TimerTask = ActionTimerTask(action)
    timer.scheduleAtFixedRate(task, startAt, period)
    return timer
}

/**
 * With a fixed delay, each run is timed from when the previous run actually started, so one late
 * run shifts all later ones.
 */
public fun Timer.schedule(delay: Long, period: Long, action: (TimerTask) -> Unit): TimerTask {
    val task: TimerTask = ActionTimerTask(action)
    schedule(task, delay, period)
    return task
}

/**
 * Runs once after delay milliseconds, and the returned task can be cancelled before it fires.
 */
public fun Timer.scheduleOnce(delay: Long, action: (TimerTask) -> Unit): TimerTask {
    val task: TimerTask = ActionTimerTask(action)
    schedule(task, delay)
    return task
}

public fun Timer.scheduleAt(
    time: Date,
    period: Long,
    action: (TimerTask) -> Unit
): TimerTask {
    val task: TimerTask = ActionTimerTask(action)
    schedule(task, time, period)
    return task
}

/**
 * PublishedApi keeps this callable from public inline code. A null name leaves the thread name to
 * Timer, and a daemon timer does not keep the JVM running.
 */
@PublishedApi
internal fun newTimer(name: String?, daemon: Boolean): Timer {
    return if (name != null) Timer(name, daemon) else Timer(daemon)
}





public fun startTimer(
    name: String? = null,
    daemon: Boolean = false,
    initialDelay: Long = 0,
    period: Long,
    action: (TimerTask) -> Unit
): Timer {
    val timer: Timer = newTimer(name, daemon)
    val task: TimerTask = ActionTimerTask(action)
    timer.schedule(task, initialDelay, period)
    return timer
}



public fun startTimerAt(
    name: String? = null,
    daemon: Boolean = false,
    startAt: Date,
    period: Long,
    action: (TimerTask) -> Unit
): Timer {
    val timer: Timer = newTimer(name, daemon)
    val task: TimerTask = ActionTimerTask(action)
    timer.schedule(task, startAt, period)
    return timer
}

public fun newTimerTask(action: (TimerTask) -> Unit): TimerTask {
    return ActionTimerTask(action)
}

public fun Timer.scheduleOnceAt(time: Date, action: (TimerTask) -> Unit): TimerTask {
    val task: TimerTask = ActionTimerTask(action)
    schedule(task, time)
    return task
}

public fun Timer.scheduleFixedRate(delay: Long, period: Long, action: (TimerTask) -> Unit): TimerTask {
    val task: TimerTask = ActionTimerTask(action)
    scheduleAtFixedRate(task, delay, period)
    return task
}

public fun Timer.scheduleFixedRateAt(
    time: Date,
    period: Long,
    action: (TimerTask) -> Unit
): TimerTask {
    val task: TimerTask = ActionTimerTask(action)
    scheduleAtFixedRate(task, time, period)
    return task
}
