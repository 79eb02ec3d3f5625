/*
 * Provides a process-wide task pool and main-thread checks. Every task submitted here shares one
 * lazily created fixed pool sized to the processor count, and the main thread is looked up once
 * from the main Looper and cached.
 */
package com.oplus.accesscard.nfc_card.utils;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtils {

    public static volatile Thread mainThread;

    public static volatile ExecutorService executor;

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new RuntimeException("Must be called on the UI thread");
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one pool; later calls return the
     * same instance.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        }
        return executor;
    }

    public static boolean isMainThread() {
        if (mainThread == null) {
            mainThread = Looper.getMainLooper().getThread();
        }
        return Thread.currentThread() == mainThread;
    }

    /**
     * An exception thrown by the task is held in the returned Future and surfaces only from get().
     */
    public static Future<?> submit(Runnable task) {
        return getExecutor().submit(task);
    }

    public static <T> Future<T> submitCallable(Callable<T> task) {
        return getExecutor().submit(task);
    }
}
