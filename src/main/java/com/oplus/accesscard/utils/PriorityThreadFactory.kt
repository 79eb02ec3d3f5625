package com.oplus.accesscard.utils

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * create threads the priority can set
 * @param name the thread name prefix
 * @param processPriority the priority to set
 */
class PriorityThreadFactory(private val name: String, private val processPriority: Int) : ThreadFactory {
    /**
     * Tracks the number in thread names, giving prefix-0, prefix-1 and so on, even when several
     * threads create threads at once.
     */
    private val threadCount = AtomicInteger()
    override fun newThread(r: Runnable): Thread {
        return object : Thread(r, "$name-${threadCount.getAndIncrement()}") {
            override fun run() {
                // Priority is set inside run() so it applies to the new thread itself, not the
                // thread calling newThread.
                Process.setThreadPriority(processPriority)
                super.run()
            }
        }
    }
}
