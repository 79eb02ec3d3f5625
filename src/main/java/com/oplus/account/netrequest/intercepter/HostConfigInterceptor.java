/*
 * Makes sure the host configuration is fetched before requests go out, with at most one fetch in
 * flight at a time. A request that wins the compareAndSet calls
 * HostConfigManager.requestHostConfig with the URL's domain key, records the result, clears the
 * flag and notifies the listeners. Other requests register a self-removing listener and block in
 * waitForHostConfig. In both paths the original request then proceeds unchanged, whatever the
 * fetch result. The flags and listener list are static, so every instance shares them.
 */
package com.oplus.account.netrequest.intercepter;

import app.util6.Logger;
import hostconfig.HostConfigManager;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

public class HostConfigInterceptor extends AcBaseInterceptor {
    public static final String TAG = "AcIntercept.Init";

    /**
     * CopyOnWriteArrayList lets listeners remove themselves during notifyRefreshListeners without
     * a ConcurrentModificationException. Each pass walks the snapshot taken when it started.
     */
    public static List<HostConfigListener> listeners = new CopyOnWriteArrayList<>();

    public Context context;
    public volatile static AtomicBoolean isGetHostConfigRequesting = new AtomicBoolean(false);
    public volatile static AtomicBoolean isGetHostConfigSuccess = new AtomicBoolean(false);

    public HostConfigInterceptor(Context context) {
        this.context = context;
    }
    public interface HostConfigListener {
        void onHostConfigResult(boolean result);
    }

    public static List getListeners() {
        return listeners;
    }

    /**
     * While a fetch is in flight, blocks the caller until the next notification or for at most
     * 20 seconds. On timeout it
     * returns with no result, and the listener stays in the list until a later notification counts
     * it down.
     */
    public final void waitForHostConfig() {
        try {
            Logger.info(TAG, Thread.currentThread() + " prepare to wait");
            CountDownLatch countDownLatch = new CountDownLatch(1);
            listeners.add(new HostConfigListener() {
                @Override
                public void onHostConfigResult(boolean result) {
                    Logger.info(TAG, Thread.currentThread() + " other request, in callback to countdown:"
                            + result);
                    getListeners().remove(this);
                    countDownLatch.countDown();
                }
            });
            // The listener is added before the flag is read. Because the fetcher clears the flag
            // before notifying, a waiter that sees true is always in the snapshot that gets
            // notified; a waiter that sees false returns at once.
            if (isGetHostConfigRequesting.get()) {
                countDownLatch.await(20, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, Thread.currentThread() + "get interrupted exception: " + e.getMessage());
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each listener gets the shared result. A Throwable from one listener is logged and ends the
     * loop, so listeners after it are not called in this round.
     */
    public final void notifyRefreshListeners(boolean result) {
        try {
            for (HostConfigListener listener : listeners) {
                listener.onHostConfigResult(result);
            }
        } catch (Throwable t) {
            Logger.error(TAG, Thread.currentThread() + " triggerRefreshListener exception " + t.getMessage());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (isIgnoreIntercept(request)) {
            Logger.info(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        // Only one request fetches the host config; concurrent requests wait for its result.
        if (isGetHostConfigRequesting.compareAndSet(false, true)) {
            Logger.info(TAG, Thread.currentThread() + ", isGetHostConfigRequesting:" +
                    isGetHostConfigRequesting.get());
            // Concatenates two parts of the request URL, the same key HostInterceptor passes to
            // setCurrentDomain.
            String domainKey = request.url().X() + request.url().F();
            boolean ret = HostConfigManager.getInstance().requestHostConfig(this.context, domainKey);
            // The success flag is written before the requesting flag is cleared and the listeners
            // are notified. A woken waiter therefore reads the result of this fetch.
            isGetHostConfigSuccess.set(ret);
            isGetHostConfigRequesting.set(false);
            Logger.info(TAG, Thread.currentThread() + ", isGetHostConfigSuccess:" +
                    isGetHostConfigSuccess.get());
            notifyRefreshListeners(isGetHostConfigSuccess.get());
        } else {
            waitForHostConfig();
            Logger.info(TAG, Thread.currentThread() + " other request, after await, wait size:" + listeners.size() +
                    ", isGetHostConfigSuccess:" + isGetHostConfigSuccess.get());
            if (isGetHostConfigSuccess.get()) {
                Logger.info(TAG, Thread.currentThread() + ", other request retry same request");
            } else {
                Logger.info(TAG, Thread.currentThread() + ", other request get host config failed, not retry");
            }
        }

        return chain.proceed(request);
    }
}
