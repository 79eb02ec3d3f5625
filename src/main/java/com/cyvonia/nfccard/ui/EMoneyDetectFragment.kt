/*
 * Drives the e-money card reading screen: it plays an identifying animation, makes sure NFC is on,
 * passes new NFC intents to the shared EMoneyViewModel and reacts to the status it publishes. On
 * each resume, checkNfcEnabled either turns NFC on from a stored "always" choice or shows a
 * reusable prompt. onNewIntent sends the intent to resolveIntent on a worker thread. The status
 * observer bound in init then either pushes EMoneyDetailFragment or shows one reused failure
 * dialog whose text is swapped per status. Page views, clicks and exits are reported to
 * EventTracker throughout.
 */
package com.cyvonia.nfccard.ui

import app.analytics3.EventTracker
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.didi.drouter.annotation.Router
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.nfc.NfcDefaultSettingHelper
import com.oplus.accesscard.nfc_card.utils.LottieAnimUtils
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.databinding.FrgEMoneyDetectBinding
import com.cyvonia.nfccard.viewmodel.EMoneyViewModel
import kotlin.jvm.internal.Ref
import app.util6.Logger
import app.util6.DarkModeUtil

/**
 * 电子钱包读取界面
 */
@Router(path = "/emoney/detect")
class EMoneyDetectFragment : BaseFragment<FrgEMoneyDetectBinding>() {

    /**
     * activityViewModels scopes the model to the host activity, so it outlives this fragment and
     * is the same instance that other fragments of that activity receive.
     */
    private val viewModel: EMoneyViewModel by activityViewModels()

    /** 读取失败对话框 */
    private var readFailDialog: AlertDialog? = null

    /** 读取失败对话框的内容 */
    private var readFailTextView: TextView? = null

    /** 读取失败对话框是否由按钮关闭 */
    private val readFailUserSwitched = Ref.BooleanRef()

    /** 读取失败对话框当前显示的内容 */
    private var readFailStringId: Int = 0

    /** 未开启NFC的对话框构造者 */
    private var nfcDialogBuilder: COUIAlertDialogBuilder? = null

    /** 未开启NFC的对话框 */
    private var nfcDialog: AlertDialog? = null

    override fun createBinding(): FrgEMoneyDetectBinding {
        return FrgEMoneyDetectBinding.inflate(layoutInflater)
    }

    override fun getTitleRes(): Int {
        return R.string.e_money_home_analyze_title
    }

    override fun init() {
        super.init()
        showLottieAnimation()
        bindEvents()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from system settings checks NFC again; with no
        // activity attached the check is skipped.
        activity?.let {
            checkNfcEnabled(it)
        }
        val pageMap = HashMap<String, String>()
        pageMap["pageId"] = "14000"
        EventTracker.trackPageView("902000", "backgroundView_queryEmoneyCardPage", pageMap)
    }

    /**
     * 预检查nfc是否开启
     */
    fun checkNfcEnabled(act: Activity) {
        if (!NfcBusinessUtil.isNfcAdapterEnabled(act)) {
            // A stored 2 means the user picked "always" in this prompt. A stored 1 records "once",
            // which leaves the prompt to appear again the next time NFC is off.
            if (SpUtils.getInt(act, "key_user_select_nfc_switch_status", 0) == 2) {
                // 用户已选择始终开启，直接打开NFC
                AppLogger.log(TAG, "user set open nfc always")
                NfcBusinessUtil.autoOpenNfc(act, true)
            } else {
                val hasUserSwitched = Ref.BooleanRef()
                val onClickListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    when (which) {
                        // Choices 0 and 1 of the dialog built by createDefaultSettingDialog both
                        // store the choice and turn NFC on; they differ only in the stored value
                        // and the reported buttonType.
                        0 -> {
                            AppLogger.log(TAG, "click open nfc always")
                            dialog.dismiss()
                            SpUtils.putInt(act, "key_user_select_nfc_switch_status", 2)
                            NfcBusinessUtil.autoOpenNfc(act, true)
                            val onlyMap = HashMap<String, String>()
                            onlyMap["moduleType"] = "nfcEnableGuide"
                            onlyMap["triggerPage"] = "queryEmoneyCardPage"
                            onlyMap["buttonType"] = "authorization"
                            EventTracker.trackClick("902000", "pageClick_popupNfcEnableGuide", onlyMap)
                        }
                        1 -> {
                            AppLogger.log(TAG, "click open nfc once")
                            dialog.dismiss()
                            SpUtils.putInt(act, "key_user_select_nfc_switch_status", 1)
                            NfcBusinessUtil.autoOpenNfc(act, true)
                            val onlyMap = HashMap<String, String>()
                            onlyMap["moduleType"] = "nfcEnableGuide"
                            onlyMap["triggerPage"] = "queryEmoneyCardPage"
                            onlyMap["buttonType"] = "only"
                            EventTracker.trackClick("902000", "pageClick_popupNfcEnableGuide", onlyMap)
                        }
                        // The negative button marks the exit as user-chosen and closes the host
                        // activity, since reading cannot go on without NFC.
                        DialogInterface.BUTTON_NEGATIVE -> {
                            hasUserSwitched.element = true
                            dialog.dismiss()
                            activity?.finish()
                        }
                        else -> {}
                    }
                }
                // The dialog is built once and reused on later resumes; the builder and click
                // listener from that first build stay in place.
                if (nfcDialog == null) {
                    nfcDialogBuilder = NfcDefaultSettingHelper.createDefaultSettingDialog(act, 1, onClickListener)
                    nfcDialog = nfcDialogBuilder?.create()
                }
                // The dismiss listener is replaced on every call. It reports exittype 1 when
                // hasUserSwitched is set, otherwise 2.
                nfcDialog?.setOnDismissListener { _ ->
                    var retStr = "2"
                    if (hasUserSwitched.element) {
                        retStr = "1"
                    }
                    EventTracker.trackOther("902000", "pageExit_popupNfcEnableGuide", mapOf("exittype" to retStr))
                }
                // Showing is skipped while the activity is finishing or the dialog is already
                // visible, so repeated resumes don't stack windows.
                if (!act.isFinishing && nfcDialog != null && !nfcDialog!!.isShowing) {
                    AppLogger.log(TAG, "show checkNfcEnabledDialog")
                    nfcDialog?.show()
                    nfcDialogBuilder?.J0()
                    val onlyMap = HashMap<String, String>()
                    onlyMap["moduleType"] = "nfcEnableGuide"
                    onlyMap["triggerPage"] = "queryEmoneyCardPage"
                    EventTracker.trackPageView("902000", "pageView_popupNfcEnableGuide", onlyMap)
                }
            }
        }
    }

    /**
     * Intent parsing runs on a ThreadExecutor worker, off the main thread. Nothing is returned
     * here; handleReadResult reacts to status changes instead.
     */
    fun onNewIntent(intent: Intent) {
        ThreadExecutor.getInstance().execute { dispatchIntent(intent) }
    }

    private fun bindEvents() {
        viewModel.status.observe(this) { status ->
            handleReadResult(status)
        }
        // Toolbar back reports exittype 1 and system back reports 2. Both disable
        // backPressedCallback before dispatching onBackPressed again, so the dispatcher falls
        // through to default handling instead of re-entering the callback.
        toolbar?.setNavigationOnClickListener {
            EventTracker.trackOther("902000", "pageExit_queryEmoneyCardPage", mapOf("exittype" to "1"))
            backPressedCallback.isEnabled = false
            requireActivity().onBackPressed()
        }
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            EventTracker.trackOther("902000", "pageExit_queryEmoneyCardPage", mapOf("exittype" to "2"))
            isEnabled = false
            requireActivity().onBackPressed()
        }
    }

    private fun dispatchIntent(intent: Intent) {
        viewModel.resolveIntent(intent)
    }

    private fun showLottieAnimation() {
        // The asset follows the system dark mode setting at the moment the animation starts.
        val lottieFileName = if (DarkModeUtil.isSystemDarkMode(context)) "entrance_identifying_black.json" else "entrance_identifying_light.json"
        LottieAnimUtils.playLottieAnimation(binding.lottieAnimationView, lottieFileName, "images", -1, -1, true)
    }

    private fun handleReadResult(status: Int?) {
        Logger.debug(TAG, "readLiveData: $status, isTop = ${isTopOfBackStack()}")
        // Status mapping: 0 opens the detail page when a result exists; 1, 4 and 5 show the
        // generic failure text; 2 and 3 show the unsupported-card text. Null or any other value
        // does nothing.
        when (status) {
            0 -> {
                if (isTopOfBackStack() && viewModel.result != null) {
                    activity?.supportFragmentManager?.let {
                        // Any failure dialog left open from an earlier attempt is closed before
                        // the detail page slides in over this one.
                        readFailDialog?.dismiss()
                        val transaction = it.beginTransaction()
                        transaction.setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right)
                        // add keeps this fragment beneath the detail page, and addToBackStack lets
                        // back return to it.
                        transaction.add(com.cyvonia.baseui.R.id.commFlContainer, EMoneyDetailFragment())
                        transaction.addToBackStack(transaction::class.java.simpleName)
                        transaction.commit()
                    }
                }
            }
            1 -> {
                showErrorDialog(R.string.e_money_home_detail_fail_msg)
            }
            2 -> {
                showErrorDialog(R.string.e_money_wallet_detect_fail_unsupported)
            }
            3 -> {
                showErrorDialog(R.string.e_money_wallet_detect_fail_unsupported)
            }
            4 -> {
                showErrorDialog(R.string.e_money_home_detail_fail_msg)
            }
            5 -> {
                showErrorDialog(R.string.e_money_home_detail_fail_msg)
            }
        }
    }

    private fun showErrorDialog(stringId: Int) {
        // Dialogs appear only when isTopOfBackStack is true, so a status that arrives while
        // another entry is on top shows nothing.
        if (isTopOfBackStack()) {
            val context = context ?: return
            val hasUserSwitched = readFailUserSwitched
            // One dialog is inflated on the first failure and reused; later calls only swap its
            // text through readFailTextView.
            if (readFailDialog == null) {
                readFailTextView =
                    LayoutInflater.from(context).inflate(R.layout.dialog_privetec_read_fail, null) as? TextView
                readFailTextView?.setText(stringId)
                readFailDialog = COUIAlertDialogBuilder(context)
                    .setCustomTitle(TextView(context))
                    .setView(readFailTextView)
                    .setPositiveButton(context.getString(R.string.e_money_home_detail_dialog_btn)) { dialog, _ ->
                        hasUserSwitched.element = true
                        dialog.dismiss()
                    }
                    .setOnDismissListener { _ ->
                        var retStr = "2"
                        if (hasUserSwitched.element) {
                            retStr = "1"
                        }
                        var exitPageName = ""
                        if (readFailStringId == R.string.e_money_home_detail_fail_msg) {
                            exitPageName = "pageExit_popupEmoneyRecognitionFailed"
                        } else if (readFailStringId == R.string.e_money_wallet_detect_fail_unsupported) {
                            exitPageName = "pageExit_popupEmoneyOnlySupportsFlazzy"
                        }
                        EventTracker.trackOther("902000", exitPageName, mapOf("exittype" to retStr))
                    }
                    .create()
            }

            // readFailStringId is updated before show because the dismiss listener reads this
            // field, not its own argument. That way the exit event is named after the message
            // currently shown.
            readFailStringId = stringId
            readFailTextView?.setText(stringId)
            // The flag is cleared on every show and only the positive button sets it, so a
            // dismissal by back or an outside touch reports exittype 2.
            readFailDialog?.setOnShowListener {
                hasUserSwitched.element = false
            }
            readFailDialog?.show()
            // Page and module names are chosen from the same two string ids that handleReadResult
            // passes in.
            var viewPageName = ""
            if (stringId == R.string.e_money_home_detail_fail_msg) {
                viewPageName = "pageView_popupEmoneyRecognitionFailed"
            } else if (stringId == R.string.e_money_wallet_detect_fail_unsupported) {
                viewPageName = "pageView_popupEmoneyOnlySupportsFlazzy"
            }
            var moduleType = ""
            if (stringId == R.string.e_money_home_detail_fail_msg) {
                moduleType = "emoneyRecognitionFailed"
            } else if (stringId == R.string.e_money_wallet_detect_fail_unsupported) {
                moduleType = "emoneyOnlySupportsFlazzy"
            }
            val onlyMap = HashMap<String, String>()
            onlyMap["moduleType"] = moduleType
            EventTracker.trackPageView("902000", viewPageName, onlyMap)
        }
    }

    /**
     * Returns true when the parent manager's back stack is empty; otherwise it compares the top
     * entry's name with this fragment's simple class name.
     */
    fun Fragment.isTopOfBackStack(): Boolean {
        return parentFragmentManager.run {
            if (backStackEntryCount == 0) {
                return true
            }
            return getBackStackEntryAt(backStackEntryCount - 1).name.equals(this@isTopOfBackStack::class.java.simpleName)
        }
    }
}
