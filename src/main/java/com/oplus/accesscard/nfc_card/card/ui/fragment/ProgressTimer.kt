package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.os.Handler
import android.os.Looper
import java.util.TreeSet

/**
 * Moves a progress display on by itself while the real progress stalls: once started (after its
 * delay) it hands the listener each scheduled value above the progress reached so far, one per
 * step, on the main thread.
 */
class ProgressTimer {

    interface ProgressListener {
        fun onAutoProgress(progressValue: Int)
    }

    class ListenerHolder(val listener: ProgressListener)

    private val handler = Handler(Looper.getMainLooper())
    private val steps = TreeSet<Int>()
    private var holder: ListenerHolder? = null
    private var current = 0

    private val tick = object : Runnable {
        override fun run() {
            val next = steps.higher(current) ?: return
            current = next
            holder?.listener?.onAutoProgress(next)
            handler.postDelayed(this, STEP_MILLIS)
        }
    }

    fun schedule(progress: Int) {
        steps.add(progress)
    }

    fun setListener(listenerHolder: ListenerHolder?) {
        holder = listenerHolder
    }

    /** The real progress; automatic steps only go above it. */
    fun updateProgress(progress: Int) {
        current = maxOf(current, progress)
    }

    fun startDelayed(delayMillis: Long) {
        stop()
        current = 0
        handler.postDelayed(tick, delayMillis)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val STEP_MILLIS = 1000L
    }
}
