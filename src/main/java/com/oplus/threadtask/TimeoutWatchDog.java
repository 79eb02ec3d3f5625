/*
 * Runs delayed checks on one scheduler thread that call stop on a Stoppable once its timeout
 * passes, unless it reports itself cancelled. Each check holds its target only weakly, so a target
 * collected in the meantime is skipped. A run that ends early leaves its check queued until the
 * delay passes; the check then finds isCancelled true and does nothing.
 */
package com.oplus.threadtask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TimeoutWatchDog {
    public final ScheduledExecutorService watchDog;

    public static TimeoutWatchDog getInstance() {
        return TimeoutWatchDog.TimeoutWatchDogInstance.getInstance();
    }

    public TimeoutWatchDog() {
        watchDog = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                // All checks share this one thread, so a slow stop delays the checks queued behind
                // it.
                thread.setName("TimeoutWatchDog-thread");
                return thread;
            }
        });
    }

    public void scheduleCancel(final Stoppable stoppable, long timeout, TimeUnit timeUnit) {
        final WeakReference<Stoppable> weakReference = new WeakReference<>(stoppable);
        watchDog.schedule(new Runnable() {
            @Override
            public void run() {
                Stoppable tempStoppable = weakReference.get();
                if (tempStoppable != null && !tempStoppable.isCancelled()) {
                    tempStoppable.stop();
                }
            }
        }, timeout, timeUnit);
    }

    public static class TimeoutWatchDogInstance {
        public static final TimeoutWatchDog INSTANCE = new TimeoutWatchDog();

        public static TimeoutWatchDog getInstance() {
            return INSTANCE;
        }
    }

}
