/*
 * Creates the threads for the shared bridge pool. Each thread gets a numbered name and non-daemon
 * status, and lowers its own priority before running its task.
 */
package com.jalrovik.jsbridge;

import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class JsThreadFactory implements ThreadFactory {

    public final String className = this.getClass().getName();
    /**
     * Counter per factory instance, starting at 1, used only in thread names.
     */
    public final AtomicInteger threadCount = new AtomicInteger(1);

    public JsThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        final Runnable r = runnable;
        // Priority is set inside the wrapper because setThreadPriority applies to the calling
        // thread, which here is the new worker; 10 is Android's background level. A failure is
        // printed and the task still runs.
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(10);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                r.run();
            }
        };
        Thread thread = new Thread(runnable1, "JsBridge AsyncTaskExecutor-" + this.threadCount.getAndIncrement());
        Log.i(this.className, thread.getName() + " has been created");
        // A new thread inherits daemon status from the thread that creates it, so the flag is
        // cleared explicitly.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        return thread;
    }
}
