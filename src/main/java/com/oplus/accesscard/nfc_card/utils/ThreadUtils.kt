/*
 * Top-level helpers that route Runnables to the main looper through one shared Handler, which is
 * created on first use.
 */
package com.oplus.accesscard.nfc_card.utils

import android.os.Handler
import android.os.Looper

private val mainThreadHandler: Lazy<Handler> = lazy {
    Handler(Looper.getMainLooper())
}

// 获取 mainThreadHandler 实例的方法
fun getMainThreadHandler(): Handler {
    return mainThreadHandler.value
}

/**
 * 是否是主线程
 */
fun isMainThread(): Boolean = Thread.currentThread() === Looper.getMainLooper().thread

/**
 * 在主线程执行
 */
fun runOnMainThread(run: Runnable) {
    // Runs synchronously when already on the main thread, so ordering differs from a post;
    // otherwise the Runnable is queued.
    if (isMainThread()) {
        run.run()
    } else {
        getMainThreadHandler().post(run)
    }
}

/**
 * 延迟在主线程执行
 */
fun postToMainThreadDelayed(run: Runnable, delayMillis: Long) {
    getMainThreadHandler().postDelayed(run, delayMillis)
}

/**
 * 在主线程移除
 */
fun removeFromMainThread(run: Runnable) {
    getMainThreadHandler().removeCallbacks(run)
}
