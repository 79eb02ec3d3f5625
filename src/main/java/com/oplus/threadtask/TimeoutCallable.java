/*
 * Wraps a Callable so that each call arms a watchdog check, runs the callable on the current
 * thread and reports SUCCESS, TIMEOUT or FAIL to a ResultCallback. The report is delivered on the
 * main thread or on the shared pool. The cancelled flag marks a finished run so the watchdog skips
 * it.
 */
package com.oplus.threadtask;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutCallable<V> implements Callable<V>, Stoppable {
    public static final String TAG = "TimeoutCallable";

    public final boolean runOnMainThread;
    public final Callable<V> callable;
    public final ResultCallback<V> callback;
    public Thread runningThread;
    public long timeout = 10;
    public TimeUnit timeUnit = TimeUnit.SECONDS;
    public volatile long startNanos;
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public TimeoutCallable(Callable<V> c, ResultCallback<V> cb, boolean runOnMainThread) {
        callable = c;
        callback = cb;
        this.runOnMainThread = runOnMainThread;
    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public V call() {
        V result = null;
        cancelled.set(false);
        // Thread and start time are set before the watchdog is armed, so stop always measures
        // against this run.
        runningThread = Thread.currentThread();
        startNanos = System.nanoTime();
        TimeoutWatchDog.getInstance().scheduleCancel(this, timeout, timeUnit);
        try {
            // A null callable is logged and still reported as SUCCESS with a null result.
            if (callable != null) {
                result = callable.call();
            } else {
                Log.e(TAG, "Error, mCallable is null");
            }
            notifyResult(ResultState.SUCCESS, result, null);
        } catch (InterruptedException e) {
            notifyResult(ResultState.TIMEOUT, null, new TimeoutException(e));
        } catch (Throwable e) {
            notifyResult(ResultState.FAIL, null, e);
        }
        return result;
    }

    public void notifyResult(final ResultState state, final V result, final Throwable throwable) {
        cancelled.compareAndSet(false, true);
        if (callback == null) {
            return;
        }
        Callable<Void> cb = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    callback.onComplete(state, result, runningThread, throwable);
                } catch (Throwable t) {
                    Log.e(TAG, "onComplete error = " + Log.getStackTraceString(t));
                }
                return null;
            }
        };
        if (runOnMainThread) {
            MainThreadPoster.getInstance().post(cb);
        } else {
            // The wrapper runs with a null callback, so its own notifyResult returns early and
            // delivery does not recurse.
            ThreadTaskManager.getInstance().execute(cb, null);
        }
    }

    public void setTimeout(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    /**
     * Example for a periodic run with timeout 5 s and interval 3 s: the check armed by run one
     * fires at 5 s, while run two started at 3 s. Only 2 s have elapsed for run two, so nothing is
     * interrupted.
     */
    @Override
    public void stop() {
        // A watchdog armed by an earlier run of a periodic schedule fires before this run's
        // timeout has passed, and leaves this run alone.
        if (runningThread != null && System.nanoTime() - startNanos >= timeUnit.toNanos(timeout)) {
            runningThread.interrupt();
        }
    }
}
