package scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A scheduler over an executor: each worker it makes runs tasks there, now or after a delay.
 */
public class ExecutorScheduler implements WorkerFactory {

    private final ScheduledExecutorService timer;
    private final Executor executor;

    public ExecutorScheduler(Executor executor, ScheduledExecutorService timer) {
        this.executor = executor;
        this.timer = timer;
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker();
    }

    /** The handle of a request under way. */
    public interface Handle extends Cancelable {
    }

    /**
     * A worker that remembers only its last task, so cancel and isCanceled act on that one.
     */
    public abstract static class Base implements Worker {
    }

    private final class ExecutorWorker extends Base {
        private volatile Cancelable task;

        @Override
        public Cancelable schedule(Runnable runnable) {
            return schedule(runnable, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Cancelable schedule(final Runnable runnable, long delayTime, TimeUnit unit) {
            final FutureTask handle = new FutureTask();
            if (delayTime <= 0) {
                executor.execute(handle.wrap(runnable));
            } else {
                handle.future = timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        executor.execute(handle.wrap(runnable));
                    }
                }, delayTime, unit == null ? TimeUnit.MILLISECONDS : unit);
            }
            task = handle;
            return handle;
        }

        @Override
        public void cancel() {
            Cancelable current = task;
            if (current != null) {
                current.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            Cancelable current = task;
            return current != null && current.isCanceled();
        }
    }

    private static final class FutureTask implements Handle {
        volatile boolean canceled;
        volatile Future<?> future;

        Runnable wrap(final Runnable runnable) {
            return new Runnable() {
                @Override
                public void run() {
                    if (!canceled && runnable != null) {
                        runnable.run();
                    }
                }
            };
        }

        @Override
        public void cancel() {
            canceled = true;
            Future<?> f = future;
            if (f != null) {
                f.cancel(false);
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
