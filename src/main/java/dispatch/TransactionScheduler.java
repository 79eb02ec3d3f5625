package dispatch;

import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.ISchedulers;
import com.nearme.transaction.ITransactionManager;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import scheduler.ExecutorScheduler;
import scheduler.WorkerFactory;

/**
 * Runs transactions on the worker of the scheduler given, keeps the running ones so a tag can
 * cancel them, and forgets them when they finish.
 */
public final class TransactionScheduler implements ITransactionManager {

    private static final TransactionScheduler INSTANCE = new TransactionScheduler();
    private static final Schedulers SCHEDULERS = new Schedulers();

    private final Set<BaseTransaction<?>> running =
            java.util.Collections.newSetFromMap(new ConcurrentHashMap<BaseTransaction<?>, Boolean>());

    public static TransactionScheduler getInstance() {
        return INSTANCE;
    }

    public static ITransactionManager getTransactionManager() {
        return INSTANCE;
    }

    public static ISchedulers getSchedulers() {
        return SCHEDULERS;
    }

    @Override
    public <T> void startTransaction(BaseTransaction<T> transaction, WorkerFactory scheduler) {
        if (transaction == null) {
            return;
        }
        transaction.setTaskManager(this);
        WorkerFactory target = scheduler != null ? scheduler : SCHEDULERS.normal();
        transaction.setCall(target.createWorker().schedule(transaction));
    }

    @Override
    public void onTransactionStarted(BaseTransaction<?> transaction) {
        running.add(transaction);
    }

    @Override
    public void onTransactionFinished(BaseTransaction<?> transaction) {
        running.remove(transaction);
    }

    @Override
    public void cancel(String tag) {
        Iterator<BaseTransaction<?>> it = running.iterator();
        while (it.hasNext()) {
            BaseTransaction<?> transaction = it.next();
            if (tag != null && tag.equals(transaction.getTag())) {
                transaction.cancel();
                it.remove();
            }
        }
    }

    private static final class Schedulers implements ISchedulers {
        private final ScheduledExecutorService timer =
                Executors.newSingleThreadScheduledExecutor(factory("tx-timer"));
        private final ExecutorScheduler high = pool("tx-high", 4);
        private final ExecutorScheduler normal = pool("tx-normal", 4);
        private final ExecutorScheduler low = pool("tx-low", 2);
        private final ExecutorScheduler background = pool("tx-bg", 2);

        private ExecutorScheduler pool(String name, int threads) {
            ExecutorService executor = Executors.newFixedThreadPool(threads, factory(name));
            return new ExecutorScheduler(executor, timer);
        }

        private static ThreadFactory factory(final String name) {
            final AtomicInteger count = new AtomicInteger();
            return new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            };
        }

        @Override
        public WorkerFactory low() {
            return low;
        }

        @Override
        public WorkerFactory normal() {
            return normal;
        }

        @Override
        public WorkerFactory high() {
            return high;
        }

        @Override
        public WorkerFactory background() {
            return background;
        }

        @Override
        public WorkerFactory backgroundScheduler() {
            return background;
        }

        @Override
        public WorkerFactory defaultScheduler() {
            return normal;
        }
    }
}
