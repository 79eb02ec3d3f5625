/*
 * Each startDispatch creates a fresh NfcCardDispatchManager with the given flag and starts
 * observing, and resume and pause forward to it; calls made before the first start do nothing.
 */
package nfc

import android.app.Activity

/**
 * NFC 调度控制器，封装 `NfcCardDispatchManager` 的使用入口。
 */
class NfcDispatchController {

    private var manager: NfcCardDispatchManager? = null

    /**
     * 创建调度管理器，设置 NFC 前台调度开关并开始监听
     */
    fun startDispatch(open: Boolean, activity: Activity) {
        manager = NfcCardDispatchManager()
        manager?.setOpenNfcDispatch(open)
        manager?.startObserving(activity)
    }

    /**
     * 启用前台调度
     */
    fun resumeDispatch(activity: Activity) {
        manager?.startNfcDispatch(activity)
    }

    /**
     * 关闭前台调度
     */
    fun pauseDispatch(activity: Activity) {
        manager?.stopNfcDispatch(activity)
    }
}
