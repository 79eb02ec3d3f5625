/*
 * Holds process-wide state for reaching a remote account service through a content provider: a
 * binder slot, a lazily resolved answer to whether the provider is installed and which package
 * hosts it, one cached death recipient, and a list of pending callbacks. isProviderExist resolves
 * the provider once and caches both answers, and getProviderPackage relies on that. When the
 * binder dies, the recipient from getDeathRecipient runs onBinderDied. That clears the cached
 * state through reset, logs a trace for each pending callback and answers each with
 * REMOTE_SERVICE_DEAD before emptying the list.
 */
package com.calnotec

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Build
import android.os.IBinder.DeathRecipient
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.IAmsBinder
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.common.util.AcLogUtil
import java.util.ArrayList
import java.util.LinkedHashMap

object BinderProvider {

    private const val TAG = "BinderProvider"

    @JvmField
    var binder: IAmsBinder? = null

    @JvmField
    var providerExists: Boolean? = null

    @JvmField
    var providerPackage: String? = null

    @JvmField
    var deathRecipient: DeathRecipient? = null

    /**
     * This is an ArrayList, so duplicates are allowed, and unregisterCallback removes only the
     * first matching entry.
     */
    @JvmField
    val callbacks: ArrayList<remote.Callback> = ArrayList()

    private fun onBinderDied(context: Context) {
        AcLogUtil.e(TAG, "Binder is dead! callback size: ${callbacks.size}")
        reset()
        // Captured once, so every trace entry gets the same first timestamp while the second is
        // read afresh for each callback.
        val endTime = System.currentTimeMillis()
        // 通知所有注册的回调远程服务已断开
        for (callback in callbacks) {
            AcChainManager.addTraceLog(
                callback.traceId(),
                context,
                LinkedHashMap<String, Any?>(),
                endTime,
                System.currentTimeMillis(),
                "AcBinderProvider_binder_depth",
                null,
                null,
                null
            )
            val remark = ResponseEnum.REMOTE_SERVICE_DEAD
            callback.callback().call(AcApiResponse(remark.code, remark.remark))
        }
        // Emptying the list after the loop means callbacks answered here are not answered again on
        // a later death.
        callbacks.clear()
    }

    @JvmStatic
    fun getProviderPackage(context: Context): String? {
        // Checking existence first also fills providerPackage when it has not been resolved yet.
        if (isProviderExist(context)) {
            return providerPackage
        }
        return null
    }

    fun unregisterCallback(callback: remote.Callback) {
        AcLogUtil.i(TAG, "unregister callback : $callback")
        callbacks.remove(callback)
    }

    fun reset() {
        binder = null
        providerExists = null
        providerPackage = null
    }

    fun getDeathRecipient(context: Context): DeathRecipient {
        // Created once and cached, so onBinderDied always receives the context from the first
        // call, even when later calls pass another.
        return deathRecipient ?: DeathRecipient {
            onBinderDied(context)
        }.also {
            deathRecipient = it
        }
    }

    fun isProviderExist(context: Context): Boolean {
        val exist = providerExists
        if (exist != null) {
            return exist
        }
        val startTime = System.currentTimeMillis()
        val packageManager = context.packageManager
        // The ComponentInfoFlags overload exists from API 33; older versions use the int overload,
        // and both pass no flags.
        val provider: ProviderInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.resolveContentProvider(
                "com.platform.usercenter.account.ams.provider", PackageManager.ComponentInfoFlags.of(0L)
            )
        } else {
            packageManager.resolveContentProvider("com.platform.usercenter.account.ams.provider", 0)
        }
        providerPackage = provider?.packageName
        val result = provider != null
        AcLogUtil.i(
            TAG,
            "isProviderExist $result, cost: ${System.currentTimeMillis() - startTime}, pkg: $providerPackage"
        )
        // A false result is cached too and stays until reset runs.
        providerExists = result
        return result
    }
}
