package scheduler;

import java.util.concurrent.TimeUnit;

/**
 * A scheduler: it makes workers, and a worker runs the tasks handed to it.
 */
public interface WorkerFactory {

    Worker createWorker();

    interface Worker {
        Cancelable schedule(Runnable runnable);

        Cancelable schedule(Runnable runnable, long delayTime, TimeUnit unit);

        void cancel();

        boolean isCanceled();
    }
}
