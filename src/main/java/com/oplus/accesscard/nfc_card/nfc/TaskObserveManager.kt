/*
 * Tracks named background tasks through the states INIT, RUNNING, DONE and ERROR, and lets callers
 * queue main-thread callbacks that fire once the named task succeeds. execute sends the work to a
 * fixed pool sized to the CPU count, wrapped so that success or failure updates the state.
 * Reaching DONE posts and removes every callback queued for that name. addObserver and
 * updateObservableState share the instance lock, so a callback is either queued before the flush
 * or sees DONE and is posted at once.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.os.Handler
import android.os.Looper
import app.util6.Logger as AppLogger
import java.util.Vector
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TaskObserveManager private constructor() {
    /**
     * Callbacks waiting per name; entries are removed as they are posted, so each runs at most
     * once.
     */
    private val pendingCallbacks = HashMap<String?, Vector<Runnable>>()
    /**
     * Last recorded state per name; a missing name reads as INIT in getObservableState.
     */
    private val observableStates = HashMap<String?, Int?>()

    private val executor: ExecutorService = Executors
        .newFixedThreadPool(Runtime.getRuntime().availableProcessors())


    /**
     * A null name drops the callback. If the name is already DONE, the callback is posted to the
     * main looper at once; INIT, RUNNING and ERROR all queue it instead.
     */
    @Synchronized
    fun addObserver(observableName: String?, callback: Runnable) {
        if (observableName == null) {
            return
        }
        if (!observableStates.containsKey(observableName)) {
            observableStates[observableName] = STATE_INIT
        }
        val currentState = observableStates[observableName]
        if (currentState != null && currentState == STATE_DONE) {
            Handler(Looper.getMainLooper()).post(Runnable { callback.run() })
            return
        }
        if (pendingCallbacks.containsKey(observableName)
            && pendingCallbacks[observableName] != null
        ) {
            pendingCallbacks[observableName]?.add(callback)
        } else {
            val callbacks: Vector<Runnable> = Vector()
            callbacks.add(callback)
            pendingCallbacks[observableName] = callbacks
        }
    }

    fun getObservableState(observableName: String): Int {
        return observableStates[observableName] ?: STATE_INIT
    }

    fun isObservableReady(observableName: String): Boolean {
        return getObservableState(observableName) === STATE_DONE
    }


    /**
     * Sets RUNNING before submitting; the state change on completion happens on a pool thread. If
     * submission throws, for example because the pool rejects the task, the name goes straight to
     * ERROR. A null name still runs the task but records no state.
     */
    @Synchronized
    fun execute(observableName: String?, task: Runnable) {
        val callback: Callback2 = object : Callback2 {
            override fun onSuccess() {
                updateObservableState(observableName, STATE_DONE)
            }

            // ERROR leaves queued callbacks in place; they run only if a later execute of the same
            // name succeeds.
            override fun onError(throwable: Throwable) {
                updateObservableState(observableName, STATE_ERROR)
            }
        }
        try {
            updateObservableState(observableName, STATE_RUNNING)
            executor.execute(CallbackRunnable(task, callback))
        } catch (throwable: Throwable) {
            callback.onError(throwable)
        }
    }

    private object SingletonHolder {
        val sharedManager: TaskObserveManager = TaskObserveManager()
    }

    /**
     * Only DONE flushes callbacks; each is posted through its own main-looper Handler, so they run
     * later on the main thread in queue order.
     */
    @Synchronized
    fun updateObservableState(observableName: String?, newState: Int) {
        if (observableName == null) {
            return
        }
        observableStates[observableName] = newState
        if (newState == STATE_DONE) {
            try {
                if (pendingCallbacks.containsKey(observableName)
                    && pendingCallbacks[observableName] != null
                ) {
                    val iterator: MutableIterator<Runnable>? = pendingCallbacks[observableName]?.iterator()
                    while (iterator != null && iterator.hasNext()) {
                        val task = iterator.next()
                        Handler(Looper.getMainLooper())
                            .post(task)
                        iterator.remove()
                    }
                }
            } catch (t: Throwable) {
                AppLogger.log(TAG, "updateObservableState failed " + t.message)
            }
        }
    }

    internal interface Callback2 {
        fun onSuccess()
        fun onError(throwable: Throwable)
    }

    /**
     * With a null task or callback it throws before running anything, so no state is recorded.
     * Otherwise any exception from the task goes to onError and does not escape the pool thread.
     */
    internal class CallbackRunnable(
        private val runnable: Runnable?,
        private val callback: Callback2?
    ) : Runnable {
        override fun run() {
            if (runnable == null || callback == null) {
                throw NullPointerException("runnable或者callback不能为空")
            }
            try {
                runnable.run()
                callback.onSuccess()
            } catch (throwable: Throwable) {
                callback.onError(throwable)
            }
        }
    }

    companion object {
        const val STATE_ERROR: Int = -1
        const val STATE_INIT: Int = 0
        const val STATE_RUNNING: Int = 1
        const val STATE_DONE: Int = 2
        /**
         * The shared instance is created once, when lazyInstance is first read, through
         * SingletonHolder's initialiser.
         */
        val instance: TaskObserveManager
            get() = lazyInstance.value

        const val TAG = "TaskObserveManager"

        private val lazyInstance = lazy {
            return@lazy SingletonHolder.sharedManager
        }
    }
}
