/*
 * Decides, from the adapter state and a status type from NfcDefaultSettingHelper, whether to
 * report NFC as usable at once, switch it on without asking, or show a dialog that lets the user
 * enable it, and stores the user's choice. checkNfcStatus is the entry point: it either calls back
 * directly or falls through to showNfcDialog, whose button listener runs the chosen NFC action and
 * reports through NfcDialogCallback. The needCloseNfc and nfcStatusWhenComeIn flags set along the
 * way are combined later by shouldCloseNfcOnStop, so checkNfcStatus or setNfcStatusWhenComeIn
 * should run before that query. The dialog and its builder are kept between calls and are only
 * dropped by dismissDialog.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import app.analytics2.Analytics
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardSwipingActivity
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.nfc.NfcDefaultSettingHelper
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils

/**
 * 自动开启nfc
 */
class NfcEnableDialogHelper {

    val logTag: String = "AutoCloseNFCFragment"

    // 用于标记是否需要关闭NFC，true表示需要，false表示不需要
    private var needCloseNfc = false

    // 是否进行了引导
    private var guideFinished = false

    // 进入页面时，nfc的状态
    private var nfcStatusWhenComeIn = false

    /**
     * Built on the first showNfcDialog call that finds none cached, then reused until
     * dismissDialog clears it.
     */
    private var alertDialog: AlertDialog? = null

    // Shared by the click and dismiss listeners, so a reused dialog reports its own cancel.
    private var clickCancel = false

    /**
     * Kept with alertDialog so J0 can be called on it after each show.
     */
    private var dialogBuilder: COUIAlertDialogBuilder? = null

    init {
        AppLogger.info("AutoCloseNFCFragment", "AutoCloseNFCFragment()")
    }

    /**
     * 开启nfc
     */
    fun checkNfcStatus(act: Activity, callBack: NfcDialogCallback?) {
        // Recorded on entry; shouldCloseNfcOnStop returns false whenever this is true, so NFC that
        // was already on is not turned off.
        nfcStatusWhenComeIn = NfcBusinessUtil.isNfcAdapterEnabled(act)
        // Types 3 and 1 are handled in this method; every other value goes straight to the dialog.
        val nfcStatus = NfcDefaultSettingHelper.getNfcStatusType(act, nfcStatusWhenComeIn)
        // Type 3 needs no dialog, so the caller is told at once that NFC can be used.
        if (nfcStatus == 3) {
            AppLogger.info(logTag, "check Nfc enabled and default app")
            callBack?.onResult(true)
            return
        }

        // 用户已选择总是开启nfc时，直接开启，不再弹框
        if (nfcStatus == 1) {
            // The saved choice reads as 0 when never stored. Only 2, which the dialog's item 0
            // writes, skips the dialog; a stored 1 still shows it.
            val nfcSwitchStatus = SpUtils.getInt(act, "key_user_select_nfc_switch_status", 0)
            if(nfcSwitchStatus == 2) {
                AppLogger.info(logTag,"user set open nfc always")
                NfcBusinessUtil.autoOpenNfc(act, true)
                callBack?.onResult(true)
                return
            }
        }
        // Reached for any type other than 3, and for type 1 when the saved choice is not 2.
        showNfcDialog(act, nfcStatus, callBack)

    }

    /**
     * These setters and getters only store and return the three flags, with no checks.
     */
    fun setNeedCloseNfc(needCloseNfc: Boolean) {
        this.needCloseNfc = needCloseNfc
    }

    fun setGuideFinished(guideFinished: Boolean) {
        this.guideFinished = guideFinished
    }

    fun setNfcStatusWhenComeIn(nfcStatusWhenComeIn: Boolean) {
        this.nfcStatusWhenComeIn = nfcStatusWhenComeIn
    }

    fun isNeedCloseNfc(): Boolean {
        return needCloseNfc
    }

    fun isGuideFinished(): Boolean {
        return guideFinished
    }

    fun isNfcStatusWhenComeIn(): Boolean {
        return nfcStatusWhenComeIn
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only what it needs.
     * onResult(false) is sent only by the negative button; onSuccess follows the positive button
     * and, for type 1, items 0 and 1.
     */
    interface NfcDialogCallback {
        /**
         * nfc是否可用
         * @param canParse 是否可以解析
         */
        fun onResult(canParse: Boolean): Unit = Unit

        /**
         * 选择了引导后，关闭弹框
         */
        fun onSuccess(): Unit = Unit
    }

    /**
     * 显示nfc对话框
     * @param type 弹框类型
     */
    fun showNfcDialog(act: Activity?, type: Int, callBack: NfcDialogCallback?) {
        if (act==null ) {
            return
        }
        // 来源页面
        val sourcePage = when {
            act is NFCCardAddActivity -> {
                "addAccessCard"
            }
            act is NFCCardSwipingActivity -> {
                "nfcSwipingPage"
            }
            act.javaClass.name.contains("CardPackActivity") -> {
                "quickCardPack_AccessCardModule"
            }
            act.javaClass.name.contains("AccessCardUsePageAct") -> {
                "accessCardDisplay"
            }
            else -> {
                ""
            }
        }
        // Reset before each show. Only the negative button sets it, so any other dismissal is
        // tracked with exittype 2.
        clickCancel = false
        // In Android dialogs, negative which values are button constants and 0 or 1 are list item
        // positions.
        val nfcDialogListener = DialogInterface.OnClickListener { dialog, which ->
            AppLogger.info(logTag, "showNfcDialog, which: $which, type: $type" )
            when (which) {
                AlertDialog.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // Types 0 and 2 call different NfcBusinessUtil helpers. Type 1 also stores 1
                    // as the saved choice, so the dialog appears again on later checks. Any other
                    // type only dismisses and calls onSuccess.
                    when (type) {
                        0 -> {
                            NfcBusinessUtil.openNfcAndSetDefaultApp(act)
                        }
                        1 -> {
                            SpUtils.putInt(act, "key_user_select_nfc_switch_status", 1)
                            NfcBusinessUtil.autoOpenNfc(act, true)
                        }
                        2 -> {
                            NfcBusinessUtil.openNfcAndSetDefaultNfcApp(act)
                        }
                    }

                    callBack?.onSuccess()

                }
                // Item 0 acts only for type 1. It stores 2, so later checkNfcStatus calls open NFC
                // without asking, and it clears needCloseNfc so NFC stays on when the page stops.
                0 -> {
                    dialog.dismiss()
                    if (type == 1) {
                        SpUtils.putInt(act, "key_user_select_nfc_switch_status", 2)
                        needCloseNfc = false
                        NfcBusinessUtil.autoOpenNfc(act, true)

                        callBack?.onSuccess()
                        Analytics.trackPageClick(
                            "popupNfcEnableGuide", HashMap<String, String>().apply {
                                put("moduleType", "nfcEnableGuide")
                                put("triggerPage", sourcePage)
                                put("buttonType", "authorization")
                            }
                        )

                    }

                }
                // Item 1 stores 1 and sets needCloseNfc. If NFC was off on entry,
                // shouldCloseNfcOnStop then returns true, and the dialog keeps appearing on later
                // checks.
                1 -> {
                    dialog.dismiss()
                    if (type == 1) {
                        SpUtils.putInt(act, "key_user_select_nfc_switch_status", 1)
                        needCloseNfc = true
                        NfcBusinessUtil.autoOpenNfc(act, true)

                        callBack?.onSuccess()
                        Analytics.trackPageClick(
                            "popupNfcEnableGuide", HashMap<String, String>().apply {
                                put("moduleType", "nfcEnableGuide")
                                put("triggerPage", sourcePage)
                                put("buttonType", "only")
                            }
                        )
                    }
                }
                AlertDialog.BUTTON_NEGATIVE -> {
                    // Set before dismiss so the dismiss listener already sees the cancel.
                    clickCancel = true
                    dialog.dismiss()
                    callBack?.onResult(false)
                }
            }
        }
        // A cached dialog keeps the listener and builder it was created with.
        if (alertDialog == null) {
            dialogBuilder=  NfcDefaultSettingHelper.createDefaultSettingDialog(act, type, nfcDialogListener)

            alertDialog = dialogBuilder?.create()
        }
        // Only type 1 gets a dismiss listener. It reports exittype 1 after a cancel and 2 after
        // any other dismissal.
        if (type == 1) {
            alertDialog?.setOnDismissListener {
                Analytics.trackPageExit("popupNfcEnableGuide", HashMap<String, String>().apply {
                    put("exittype", (if (clickCancel) "1" else "2"))
                })
            }
        }
        // Nothing is shown on a finishing activity or while the cached dialog is already visible,
        // so no duplicate page-view event is sent.
        if (!act.isFinishing) {
            if (alertDialog != null && !alertDialog!!.isShowing) {
                AppLogger.info(logTag, "show dialog: type $type")
                alertDialog?.show()
                dialogBuilder?.J0()

                if (type == 1) {
                    Analytics.trackPageView("popupNfcEnableGuide", HashMap<String, String>().apply {
                        put("moduleType", "nfcEnableGuide")
                        put("triggerPage", sourcePage)
                    })
                }
            }
        }

    }

    /**
     * 页面不可见时触发， 是否关闭nfc
     * @return true 表示需要关闭， false表示不需要关闭
     */
    fun shouldCloseNfcOnStop(): Boolean {
        // Example: off on entry and item 1 chosen gives true. On entry on gives false whatever
        // needCloseNfc holds.
        AppLogger.info(logTag, "onStop nfcStatusWhenComeIn= $nfcStatusWhenComeIn , needCloseNfc= $needCloseNfc")
        // 页面不可见时，nfc已打开状态，不需要再关闭。
        return !nfcStatusWhenComeIn && needCloseNfc
    }

    /**
     * 关闭并释放弹框
     */
    fun dismissDialog(act: Activity) {
        // Errors during dismissal are logged and swallowed, so the fields below are always cleared
        // and the next showNfcDialog builds a new dialog.
        try {
            if (!act.isFinishing) {
                if (alertDialog != null && alertDialog!!.isShowing) {
                    alertDialog?.dismiss()
                }
            }
        } catch (e: Exception) {
            AppLogger.error(logTag, "resetDialog error ${e.message}" )
        }
        alertDialog = null
        dialogBuilder = null
    }
}
