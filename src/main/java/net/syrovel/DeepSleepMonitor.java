/*
 * Detects periods when the device was in deep sleep. A background thread sleeps five seconds at a
 * time and compares SystemClock.elapsedRealtime before and after each sleep. Thread.sleep runs on
 * the uptime clock, so deep sleep stretches the elapsed-realtime gap. Gaps longer than
 * CHECK_INTERVAL_MS plus MIN_INTERVAL_MS are kept as intervals, and isInDeepSleep tests a
 * timestamp against them. start must be called to launch the watcher. The interval list is shared
 * with callers and guarded by synchronizing on it.
 */
package net.syrovel;

import app.util6.Logger;
import app.util2.Factory;

import android.os.SystemClock;

import java.util.ArrayList;

//检测系统深度休眠
public class DeepSleepMonitor {

    public static final String TAG = "DeepsleepMonitor";

    public static final long CHECK_INTERVAL_MS = 5000;
    public static final long MIN_INTERVAL_MS = 1000; // 最小间隔

    private ArrayList<SleepInterval> intervals = new ArrayList<SleepInterval>();

    public static Factory<DeepSleepMonitor, Void> FACTORY = new Factory<DeepSleepMonitor, Void>() {
        @Override
        public DeepSleepMonitor create(Void param) {
            return new DeepSleepMonitor();
        }
    };

    public static DeepSleepMonitor getInstance() {
        return FACTORY.get(null);
    }

    /**
     * ts must be on the elapsedRealtime clock, because intervals are stored on it, and both ends
     * of an interval count as inside. The list only grows, so each query is a linear scan over
     * every sleep detected so far.
     */
    public boolean isInDeepSleep(long ts) {
        try {
            if (intervals != null) synchronized (intervals) {
                for (int i = 0; i < intervals.size(); ++i) {
                    SleepInterval si = intervals.get(i);
                    if (ts < si.start) continue;
                    if (ts > si.end) continue;
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loops with no exit condition for the life of the process. An interrupted sleep is swallowed,
     * and that round is still measured.
     */
    private Thread sleepWatcher = new Thread() {
        @Override
        public void run() {
            while (true) {
                long start = SystemClock.elapsedRealtime();
                long sysNowStart = System.currentTimeMillis();
                try {
                    Thread.sleep(CHECK_INTERVAL_MS);
                } catch (Throwable e) {}
                long end = SystemClock.elapsedRealtime();
                long sysNowEnd = System.currentTimeMillis();
                // The extra MIN_INTERVAL_MS absorbs scheduling jitter. For example, a sleep that
                // took 6500 ms of elapsed realtime exceeds 6000 and is recorded, while one that
                // took 5800 ms is not.
                if ((end - start) > CHECK_INTERVAL_MS + MIN_INTERVAL_MS) {
                    try {
                        synchronized (intervals) {
                            intervals.add(new SleepInterval(start, end));
                        }
                        // Wall-clock times appear only in the log. The stored interval uses
                        // elapsedRealtime, which does not jump when the user changes the clock.
                        Logger.info(TAG, "found deepsleep ["+sysNowStart + ","+sysNowEnd +"], interval: " + ((sysNowEnd-sysNowStart)));
                    } catch (Throwable e) {}
                }
            }
        }
    };

    private DeepSleepMonitor() {}

    /**
     * A second call makes Thread.start throw IllegalThreadStateException, which is caught here and
     * only logged.
     */
    public void start() {
        if (sleepWatcher == null) return;
        try {
            sleepWatcher.start();
        } catch (Throwable e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }
    }

    class SleepInterval {
        public long start;
        public long end;
        public SleepInterval(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

}
