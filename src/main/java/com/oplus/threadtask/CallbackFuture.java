/*
 * Serves both as the future handed back by the scheduling methods and as the ResultCallback that
 * TimeoutCallable reports to. Each Future method forwards to the ScheduledFuture attached through
 * setFuture. onComplete passes the outcome on to the callback attached through setCallback, either
 * inline or posted to the main thread.
 */
package com.oplus.threadtask;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CallbackFuture<V> implements ScheduledCallbackFuture<V>, ResultCallback<V> {

    /**
     * Null until setFuture runs; until then the Future methods answer 0, false or null instead of
     * blocking.
     */
    public ScheduledFuture<V> future;
    public ResultCallback<V> callback;
    public boolean callbackOnMainThread;

    public CallbackFuture() {
    }

    @Override
    public int compareTo(Delayed o) {
        if (future != null) {
            return future.compareTo(o);
        }
        return 0;
    }

    public void setFuture(ScheduledFuture<V> future) {
        this.future = future;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            return future.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    @Override
    public V get() throws ExecutionException, InterruptedException {
        if (future != null) {
            return future.get();
        }
        return null;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, java.util.concurrent.TimeoutException {
        if (future != null) {
            return future.get(timeout, unit);
        }
        return null;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        if (future != null) {
            return future.getDelay(unit);
        }
        return 0;
    }

    @Override
    public boolean isCancelled() {
        if (future != null) {
            return future.isCancelled();
        }
        return false;
    }

    @Override
    public boolean isDone() {
        if (future != null) {
            return future.isDone();
        }
        return false;
    }

    @Override
    public void onComplete(final ResultState state, final V result, final Thread thread, final Throwable throwable) {
        // The callback is read at completion time, so one attached after a run finishes does not
        // receive that run, and with none attached the outcome is dropped.
        if (callback != null) {
            if (callbackOnMainThread) {
                // On the main thread any exception the callback throws is swallowed by
                // MainThreadPoster; inline, it reaches whoever called onComplete.
                MainThreadPoster.getInstance().post(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        callback.onComplete(state, result, thread, throwable);
                        return null;
                    }
                });
            } else {
                callback.onComplete(state, result, thread, throwable);
            }
        }
    }

    @Override
    public void setCallback(ResultCallback<V> callback, boolean callbackOnMainThread) {
        this.callback = callback;
        this.callbackOnMainThread = callbackOnMainThread;
    }
}
