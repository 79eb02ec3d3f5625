/*
 * An NFC host card emulation service that, when created in any process whose package is not the
 * access card app, schedules its own process to be killed ten seconds later. Every command APDU
 * gets the same one-byte reply, and deactivation and destruction are only logged.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants

/**
 * 所在进程不是门禁卡应用时，启动10秒后结束进程
 */
class AccessCardHceService : HostApduService() {
    /**
     * Bound to the main looper, so the exit message is handled on the main thread.
     */
    private val handler: Handler = ExitHandler(Looper.getMainLooper())

    class ExitHandler internal constructor(looper: Looper) :
        Handler(looper) {
        // The message contents are ignored, so any message reaching this handler ends the process.
        override fun handleMessage(msg: Message) {
            Log.w(TAG, "exit()")
            killProcessAndExit()
        }

        fun killProcessAndExit() {
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }

    fun scheduleExitCheck() {
        Log.w(TAG, "dks start")
        // Compares against the application context's package, so inside the access card app no
        // exit is ever scheduled.
        if (applicationContext.packageName == AccessCardConstants.APP_PACKAGE) {
            Log.w(TAG, "dks stop cos pkg is accesscard")
            return
        }
        Log.w(TAG, "dks continue")
        // Posts message 0 with a 10000 ms delay; nothing removes it, so onDestroy does not cancel
        // the exit.
        handler.sendEmptyMessageDelayed(0, 10000)
    }

    override fun onCreate() {
        super.onCreate()
        Log.w(TAG, "onCreate() process id:" + Process.myPid())
        scheduleExitCheck()
    }

    override fun onDeactivated(i: Int) {
        Log.w(TAG, "onDeactivated() i=$i")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.w(TAG, "onDestroy()")
    }

    override fun processCommandApdu(apdu: ByteArray, extras: Bundle): ByteArray {
        Log.w(TAG, "processCommandApdu()")
        // The reply is a single zero byte, whatever command arrives.
        return ByteArray(1)
    }

    companion object {
        const val TAG = "AccessCardHceService"
    }
}
