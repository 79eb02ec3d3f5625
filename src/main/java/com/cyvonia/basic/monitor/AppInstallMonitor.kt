/*
 * Watches for named packages to finish installing and reports each outcome once, on the main
 * thread. watchPackage stores a per-package callback in a concurrent map and lazily registers both
 * a package broadcast receiver and a PackageInstaller session callback; whichever event reaches
 * completeInstall first removes the entry and posts the callback, so later events for that package
 * are dropped. Broadcasts only ever report success, while a finished session passes on its own
 * success flag. create ties the monitor to a LifecycleOwner, whose onDestroy clears every callback
 * and unregisters both listeners.
 */
package com.cyvonia.basic.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap

class AppInstallMonitor(
    private val context: Context,
    private val lifecycle: Lifecycle,
) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "AppInstallMonitor"

        /**
         * 创建监控器并自动绑定生命周期
         */
        fun create(context: Context, owner: LifecycleOwner): AppInstallMonitor {
            // Observing the owner's lifecycle is what makes onDestroy run release; a monitor built
            // directly with the constructor gets no cleanup unless added as an observer elsewhere.
            val monitor = AppInstallMonitor(context, owner.lifecycle)
            owner.lifecycle.addObserver(monitor)
            return monitor
        }

        /**
         * 安全地执行回调函数
         * @param callback 要执行的回调函数
         * @param param 回调函数的参数
         */
        private fun invokeCallback(callback: (Boolean) -> Unit, param: Boolean) {
            try {
                callback(param)
            } catch (e: Exception) {
                Log.e(TAG, "Callback execution failed", e)
            }
        }
    }

    private var packageReceiver: PackageReceiver? = null
    private var sessionCallback: InstallSessionCallback? = null
    /**
     * Bound to the main looper, so every result delivered through completeInstall runs on the main
     * thread, even when the event arrived on a binder thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keyed by package name, so watching the same package again replaces the earlier callback
     * instead of adding a second one.
     */
    private val callbacks = ConcurrentHashMap<String, ((Boolean) -> Unit)?>()

    /**
     * 广播接收器处理传统安装/更新
     */
    inner class PackageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null) return
            
            val action = intent.action
            // The data URI has the form package:<name>, and its scheme-specific part is the
            // package name; an intent without data is ignored.
            val packageName = intent.data?.schemeSpecificPart ?: return

            // Broadcasts for packages nobody is watching are ignored.
            if (callbacks.containsKey(packageName)) {
                when (action) {
                    Intent.ACTION_PACKAGE_ADDED -> {
                        // An update sends ADDED with EXTRA_REPLACING true together with REPLACED,
                        // so only fresh installs are taken from ADDED and updates are reported
                        // through the REPLACED branch.
                        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                            completeInstall(packageName, true, "Broadcast-Added")
                        }
                    }

                    Intent.ACTION_PACKAGE_REPLACED -> {
                        completeInstall(packageName, true, "Broadcast-Replaced")
                    }
                }
            }
        }
    }

    /**
     * Session API 回调处理安装结果
     */
    inner class InstallSessionCallback : PackageInstaller.SessionCallback() {
        override fun onCreated(sessionId: Int) {
            Log.v(TAG, "Session created: $sessionId")
        }

        override fun onBadgingChanged(sessionId: Int) {
            Log.v(TAG, "Session badging changed: $sessionId")
        }

        override fun onActiveChanged(sessionId: Int, active: Boolean) {
            // 可用于监控活跃状态
            Log.v(TAG, "Session active changed: $sessionId, active: $active")
        }

        override fun onProgressChanged(sessionId: Int, progress: Float) {
            // 可用于监控进度 (0.0 to 1.0)
            Log.v(TAG, "Session progress: $sessionId, progress: ${(progress * 100).toInt()}%")
        }

        /**
         * The session is matched to a watcher by its appPackageName; if getSessionInfo returns
         * null or no package name, nothing is reported and the watcher waits for a broadcast.
         */
        override fun onFinished(sessionId: Int, success: Boolean) {
            Log.d(TAG, "Session finished: $sessionId, success: $success")
            try {
                val packageInstaller = context.packageManager.packageInstaller
                val sessionInfo = packageInstaller.getSessionInfo(sessionId)
                sessionInfo?.appPackageName?.let { packageName ->
                    if (callbacks.containsKey(packageName)) {
                        completeInstall(packageName, success, "Session")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to get session info for $sessionId", e)
            }
        }
    }

    /**
     * 完成安装并在主线程触发回调
     */
    private fun completeInstall(packageName: String, success: Boolean, source: String) {
        // 从 ConcurrentHashMap 中获取回调
        val callback = callbacks[packageName] ?: return

        // Removing the entry before posting means a second event for the same install, such as a
        // broadcast after the session result, finds no callback and returns early, so each watch
        // fires at most once.
        removeCallback(packageName)
        handler.post {
            invokeCallback(callback, success)
        }
    }

    /**
     * 注册监听器
     */
    private fun registerListeners() {
        // 注册包广播
        if (packageReceiver == null) {
            // Only ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REPLACED with the package scheme are
            // received; removals are not observed.
            packageReceiver = PackageReceiver()
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addDataScheme("package")
            }
            context.registerReceiver(packageReceiver, filter)
        }

        // 注册 Session 回调
        if (sessionCallback == null) {
            try {
                // The field is assigned before registration, so if registerSessionCallback throws,
                // the field stays non-null and later calls do not retry.
                sessionCallback = InstallSessionCallback()
                context.packageManager.packageInstaller
                    .registerSessionCallback(sessionCallback!!)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to register session callback", e)
            }
        }
    }

    /**
     * 开始监控包安装
     * @param pkgName 包名
     * @param callback 安装完成回调，成功为true，失败为false
     */
    fun watchPackage(pkgName: String, callback: ((Boolean) -> Unit)? = null) {
        // Once the lifecycle is DESTROYED the callback is answered false immediately and
        // synchronously on the calling thread, without the Handler or the exception guard.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            callback?.invoke(false)
            return
        }
        // Dropping any earlier callback for this package means that callback is never invoked.
        removeCallback(pkgName)

        // 存储回调 (ConcurrentHashMap 不接受 null 值)
        if (callback != null) {
            // A null callback is not stored, so events for that package fail the containsKey
            // checks and are ignored.
            callbacks[pkgName] = callback
        }

        // 注册监听器 (仅第一次需要)
        registerListeners()
    }

    /**
     * 移除回调
     */
    private fun removeCallback(packageName: String) {
        callbacks.remove(packageName)
    }

    /**
     * 释放所有资源
     */
    private fun release() {
        // Clearing first means no event arriving during unregistration can still find a callback.
        callbacks.clear()

        // 解注册包广播
        packageReceiver?.let {
            try {
                context.unregisterReceiver(it)
                // The field is cleared only when unregistering succeeds, so a failure leaves it
                // set and a later watchPackage will not register a new receiver.
                packageReceiver = null
            } catch (e: Exception) {
                Log.e(TAG, "Failed to unregister package receiver", e)
            }
        }

        // 解注册 Session 回调
        sessionCallback?.let {
            try {
                context.packageManager.packageInstaller.unregisterSessionCallback(it)
                sessionCallback = null
            } catch (e: Exception) {
                Log.e(TAG, "Failed to unregister session callback", e)
            }
        }
    }

    /**
     * Release runs when the owner is destroyed, after which watchPackage answers false because the
     * state is no longer at least CREATED.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        release()
        super.onDestroy(owner)
    }
}
