// Stand-in for the account SDK's threads (a sign-in service, not rebuilt). f.g runs on the SDK's
// one serial thread (request bookkeeping), f.h on its worker pool (the request itself), f.f on
// the callback thread (the main thread).
package com.platform.usercenter.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AcThreadPoolUtils {
    public static final Scheduler f = new Scheduler();

    private AcThreadPoolUtils() {
    }

    public static final class Scheduler {
        private final ExecutorService serial = Executors.newSingleThreadExecutor();
        private final ExecutorService workers = Executors.newCachedThreadPool();
        private final Handler main = new Handler(Looper.getMainLooper());

        public void g(Runnable task) {
            serial.execute(task);
        }

        public void h(Runnable task) {
            workers.execute(task);
        }

        public void f(Runnable task) {
            main.post(task);
        }
    }
}
