/*
 * Runs Callables on the main looper by carrying them in Messages to the handler of the shared
 * instance.
 */
package com.oplus.threadtask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

public class MainThreadPoster {

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages without an object are ignored, and any Throwable from the callable is
            // discarded so the main looper keeps running.
            if (msg.obj != null) {
                try {
                    ((Callable) msg.obj).call();
                } catch (Throwable throwable) {
                    // Do nothing
                }
            }
        }
    };

    public static MainThreadPoster getInstance() {
        return MainThreadPosterInstance.getInstance();
    }

    public void post(Callable callable) {
        Message message = Message.obtain(handler);
        message.obj = callable;
        message.sendToTarget();
    }


    /**
     * INSTANCE is built when this holder class is first accessed, not when MainThreadPoster loads.
     */
    public static class MainThreadPosterInstance {
        public static final MainThreadPoster INSTANCE = new MainThreadPoster();

        public static MainThreadPoster getInstance() {
            return INSTANCE;
        }
    }
}
