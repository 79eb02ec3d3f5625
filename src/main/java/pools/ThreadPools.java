package pools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.jalrovik.common.worker.Logger;
import com.jalrovik.common.worker.TaskThreadPoolManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's pools: the one TaskThreadPoolManager (a CPU, IO, DB, stat, H5 and MSP pool and a
 * scheduler) behind the instance side, the static side hands tasks to it. RES tasks run on the H5 pool.
 */
public class ThreadPools {
    public static final String POOL_NAME = "ThreadPools";

    private static volatile ThreadPools instance;
    private static volatile boolean legacyPoolEnabled;
    private static volatile Logger poolObserver;
    private static volatile ExecutorService serialExecutor;
    private static volatile ExecutorService legacyExecutor;
    private static volatile HandlerThread backgroundThread;
    private static volatile Handler legacyHandler;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static ThreadPools getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    private final TaskThreadPoolManager pools = new TaskThreadPoolManager();

    public TaskThreadPoolManager getPools() {
        return pools;
    }

    // ---- instance side: the names BackgroundExecutor calls, on TaskThreadPoolManager's pools ----

    public ScheduledFuture<?> scheduleIo(Runnable task, long delay, TimeUnit unit) {
        return pools.scheduleIo(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleIoAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return pools.scheduleIoAtFixedRate(task, initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleDb(Runnable task, long delay, TimeUnit unit) {
        return pools.scheduleDb(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleCpu(Runnable task, long delay, TimeUnit unit) {
        return pools.scheduleCpu(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleCpuAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return pools.scheduleCpuAtFixedRate(task, initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleStat(Runnable task, long delay, TimeUnit unit) {
        return pools.scheduleStat(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleStatAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return pools.scheduleStatAtFixedRate(task, initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleRes(Runnable task, long delay, TimeUnit unit) {
        return pools.scheduleH5(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleResAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return pools.scheduleH5AtFixedRate(task, initialDelay, period, unit);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMs) {
        return pools.scheduleIoMillis(task, delayMs);
    }

    public boolean cancel(ScheduledFuture<?> future) {
        return pools.cancelTask(future);
    }

    public boolean cancelWithInterrupt(ScheduledFuture<?> future, boolean mayInterruptIfRunning) {
        return pools.cancelTaskFuture(future, mayInterruptIfRunning);
    }

    // ---- static side ----

    public static String getPoolName() {
        return POOL_NAME;
    }

    public static ExecutorService getIoExecutor() {
        return getInstance().pools.ioExecutor;
    }

    public static ExecutorService getCpuExecutor() {
        return getInstance().pools.cpuExecutor;
    }

    /** The general pool: the legacy cached pool when it is switched on, else the IO pool. */
    public static ExecutorService getGeneralExecutor() {
        if (legacyPoolEnabled) {
            if (legacyExecutor == null) {
                synchronized (ThreadPools.class) {
                    if (legacyExecutor == null) {
                        legacyExecutor = Executors.newCachedThreadPool(new TaskThreadPoolManager.NamedThreadFactory("Legacy-Task"));
                    }
                }
            }
            return legacyExecutor;
        }
        return getIoExecutor();
    }

    public static ExecutorService getSharedExecutor() {
        return getGeneralExecutor();
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return getInstance().pools.scheduler;
    }

    public static ExecutorService getSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (ThreadPools.class) {
                if (serialExecutor == null) {
                    serialExecutor = Executors.newSingleThreadExecutor(new TaskThreadPoolManager.NamedThreadFactory("Serial-Task"));
                }
            }
        }
        return serialExecutor;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static Looper getMainLooper() {
        return Looper.getMainLooper();
    }

    public static Looper getBackgroundLooper() {
        if (backgroundThread == null) {
            synchronized (ThreadPools.class) {
                if (backgroundThread == null) {
                    HandlerThread thread = new HandlerThread("Background-Looper");
                    thread.start();
                    backgroundThread = thread;
                }
            }
        }
        return backgroundThread.getLooper();
    }

    public static Handler getLegacyHandler() {
        if (legacyHandler == null) {
            synchronized (ThreadPools.class) {
                if (legacyHandler == null) {
                    legacyHandler = new Handler(getBackgroundLooper());
                }
            }
        }
        return legacyHandler;
    }

    public static boolean isPoolRunning() {
        return instance != null && !instance.pools.ioExecutor.isShutdown();
    }

    public static void runOnIo(Runnable task) {
        execute(getInstance().pools.ioExecutor, task);
    }

    public static void runOnDb(Runnable task) {
        execute(getInstance().pools.dbExecutor, task);
    }

    public static void runOnCpu(Runnable task) {
        execute(getInstance().pools.cpuExecutor, task);
    }

    public static void runOnRes(Runnable task) {
        execute(getInstance().pools.h5Executor, task);
    }

    public static void runOnStat(Runnable task) {
        execute(getInstance().pools.statExecutor, task);
    }

    public static void runOnMsp(Runnable task) {
        execute(getInstance().pools.mspExecutor, task);
    }

    public static void executeRaw(Runnable task) {
        getGeneralExecutor().execute(task);
    }

    public static void scheduleRaw(Runnable task, long delayMs) {
        getInstance().pools.scheduleIoMillis(task, delayMs);
    }

    public static void scheduleRawOnCpu(Runnable task, long delayMs) {
        getInstance().pools.scheduleDelayedOn(task, delayMs, TimeUnit.MILLISECONDS, getInstance().pools.cpuExecutor);
    }

    public static void executeNow(Runnable task) {
        runOnCpu(task);
    }

    public static void executeLater(Runnable task) {
        getSerialExecutor().execute(task);
    }

    public static void executeCritical(Runnable task) {
        runOnIo(task);
    }

    public static void setLegacyPoolEnabled(boolean enabled) {
        legacyPoolEnabled = enabled;
    }

    public static void setPoolObserver(Logger observer) {
        poolObserver = observer;
    }

    public static int getActiveThreadCount() {
        if (instance == null) {
            return 0;
        }
        TaskThreadPoolManager p = instance.pools;
        return p.cpuExecutor.getActiveCount() + p.ioExecutor.getActiveCount() + p.dbExecutor.getActiveCount()
                + p.statExecutor.getActiveCount() + p.h5Executor.getActiveCount() + p.mspExecutor.getActiveCount();
    }

    private static void execute(ThreadPoolExecutor executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (Throwable t) {
            Logger observer = poolObserver;
            if (observer != null) {
                observer.e(POOL_NAME, "execute failed: " + t);
            } else {
                Log.w(POOL_NAME, "execute failed: " + t);
            }
        }
    }
}
