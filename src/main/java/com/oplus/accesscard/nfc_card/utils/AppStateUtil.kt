/*
 * Stateless helpers that query system services: process importance for foreground checks, the
 * package manager for install checks, and the power manager to wake the screen.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.os.Process
import android.text.TextUtils

object AppStateUtil {
    /**
     * 通过 RunningAppProcessInfo.importance 判断当前进程是否在前台
     */
    fun isAppInForeground(context: Context?): Boolean {
        val ctx: Context = context ?: return false

        return kotlin.run {
            val uid = Process.myUid()
            val pid = Process.myPid()

            val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE)
                as? ActivityManager

            // Matches only this process, by both pid and uid, and requires IMPORTANCE_FOREGROUND;
            // a null process list yields false.
            @Suppress("DEPRECATION")
            (activityManager?.runningAppProcesses)?.any { process ->
                process != null && process.pid == pid && process.uid == uid
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            } ?: false
        } ?: false
    }

    fun isPackageInstalled(context: Context?, packageName: String): Boolean {
        val ctx: Context = context ?: return false
        val pkg = packageName
        // An empty name returns false before any lookup, and an unknown package raises
        // NameNotFoundException, which also maps to false.
        return !TextUtils.isEmpty(pkg)
                && try {
                    ctx.getPackageManager().getApplicationInfo(pkg, 0) != null
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
    }

    /**
     * 屏幕未亮时点亮屏幕，返回调用前屏幕是否亮着
     */
    fun lightUpScreen(context: Context): Boolean {
        val spm = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        @Suppress("DEPRECATION")
        val screenOn = spm.isScreenOn

        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the immediate release
        // hands control back to the normal screen timeout. If the screen was already on, no wake
        // lock is created.
        if (!screenOn) {
            @Suppress("DEPRECATION")
            spm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                context.javaClass.simpleName).also { wakeLock ->
                    wakeLock.acquire()
                    wakeLock.release()
            }
        }
        // Returns the state before the call, so false means the screen was off and a wakeup was
        // requested.
        return screenOn
    }
}
