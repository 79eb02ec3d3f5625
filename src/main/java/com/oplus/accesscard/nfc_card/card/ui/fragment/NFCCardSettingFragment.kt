/*
 * Builds the NFC card settings screen: initView looks up the views, wires the double-press and
 * smart power rows through two LiveData observers, binds the FAQ and "more features" clicks, shows
 * the app version and reveals a card when a removable wallet exists. The "more features" click
 * either shows a success tip at once or opens a guide dialog whose true result does the same.
 * onResume re-syncs the smart power switch with the stored setting.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.coui.appcompat.couiswitch.COUISwitch
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.oplus.accesscard.nfc_card.nfc.DwHelper
import com.oplus.accesscard.nfc_card.nfc.RlmDoubleClickPowerSettingHelper
import com.oplus.accesscard.nfc_card.removable.RecoveryObserver
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.utils.ToastUtil
import ui.util.ViewClickUtils as ViewClickBinder

class NFCCardSettingFragment : BaseFragment() {
    private var doublePressGroup: Group? = null
    private var doublePressView: View? = null
    private var doublePressView2: View? = null
    private var smartPowerSwitch: COUISwitch? = null
    private var othersView: View? = null
    private var faqView: View? = null
    private var versionView: TextView? = null
    private var moreFuncView: View? = null
    private var cardView: View? = null
    private var recoveryObserver: RecoveryObserver? = null

    override fun getLayoutResId(): Int = R.layout.nfc_card_setting_fragment
    override fun getLogTag(): String = NFCCardSettingFragment::class.java.simpleName

    override fun initView(view: View?) {
        // Stays null without a context, in which case the "more features" click does nothing and
        // the card view keeps its layout visibility.
        recoveryObserver = context?.let { RecoveryObserver(it, this) }
        doublePressGroup = view?.findViewById(R.id.gDoublePressSetting)
        doublePressView = view?.findViewById(R.id.tvDoublePressSetting)
        doublePressView2 = view?.findViewById(R.id.tvDoublePressSetting2)
        smartPowerSwitch = view?.findViewById(R.id.dwSettingNS)
        othersView = view?.findViewById(R.id.tvOthers)
        // Must run after the double-press views, the switch and othersView are assigned, because
        // its observers write to those fields.
        initPowerSetting()
        faqView = view?.findViewById(R.id.tvFAQ)
        versionView = view?.findViewById(R.id.tvVersionNo)
        moreFuncView = view?.findViewById(R.id.ctlMoreFunc)
        cardView = view?.findViewById(R.id.cv3)

        faqView?.let { ViewClickBinder.setDebouncedClickListener(it) {
            NfcCardNavigator.openFaq(context)
        } }
        versionView?.text = getVersionName(context).toString()
        moreFuncView?.let { ViewClickBinder.setDebouncedClickListener(it) {
            // When recovery is already needed the dialog is skipped and the tip shown directly.
            if (recoveryObserver?.isRecoveryNeeded() == true) {
                showSuccessTip()
            } else {
                recoveryObserver?.let {
                    val liveData = it.showGuideDialog(1)
                    // The tip follows only a true emission from the dialog.
                    liveData?.observe(this) {
                        if (it) {
                            showSuccessTip()
                        }
                    }
                }
            }
        } }

        recoveryObserver?.let {
            it.getExistRemovableWallet()?.observe(this) {
                if (it) {
                    // Only ever shown, never hidden here, so a false emission leaves the layout's
                    // default visibility.
                    cardView?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initPowerSetting() {
        // Shared by both observers below; the quick-app observer reads it to avoid hiding the
        // group that smart power support made visible, so it depends on which LiveData emits
        // first.
        var isSupportSmartPower = false
        RlmDoubleClickPowerSettingHelper.getSmartPowerSupportLiveData(context).observe(this) { isSupport ->
            doublePressGroup?.visibility = if (isSupport) View.VISIBLE else View.GONE
            doublePressView2?.visibility = if (isSupport) View.VISIBLE else View.GONE
            isSupportSmartPower = isSupport
            if (isSupport) {
                doublePressView2?.let {
                    ViewClickBinder.setDebouncedClickListener(it) {
                        // Toggles by reading the switch, storing the inverse, then flipping the
                        // switch to match; a missing switch counts as unchecked, so the setting is
                        // turned on.
                        val isChecked = smartPowerSwitch?.isChecked ?: false
                        RlmDoubleClickPowerSettingHelper.updateSmartButtonSettings(!isChecked)
                        smartPowerSwitch?.isChecked = !isChecked
                        ToastUtil.showResToast(context, R.string.nfc_double_setting_success)
                    }
                }
            }
        }
        DwHelper.observeQuickAppShow(context).observe(this) { isShow ->
            if (!isSupportSmartPower) {
                // For example, with no smart power support, isShow true shows the group and false
                // or null hides it.
                doublePressGroup?.visibility = if (isShow == true) View.VISIBLE else View.GONE
            }
            doublePressView?.visibility = if (isShow == true) View.VISIBLE else View.GONE
            if (isShow == true) {
                doublePressView?.let {
                    ViewClickBinder.setDebouncedClickListener(it) {
                        DwHelper.goToDwSettingsApp(activity)
                    }
                }
            }
            othersView?.visibility = if (isShow == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns null when the context is null or the package lookup throws NameNotFoundException.
     */
    fun getVersionName(context: Context?): String? {
        var versionName: String? = null
        if (context == null) {
            return null
        }
        val packageManager = context.packageManager
        try {
            // 获取包信息对象：比较全面的信息
            val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0L))
            // 摘取版本名称
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    override fun onResume() {
        super.onResume()
        // The switch is refreshed only when smart power is available, so the user sees setting
        // changes made elsewhere on return.
        if (RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable(true)) {
            smartPowerSwitch?.isChecked = RlmDoubleClickPowerSettingHelper.isSmartPowerButtonEnabled()
        }
    }

    private fun showSuccessTip() {
        context?.let { context ->
            ToastUtil.showToastText(context, getString(R.string.nfc_more_features_dialog_success_tip, getString(R.string.app_name_wallet)))
            // Waits 400 ms on the main looper after the toast, then launches the wallet and
            // schedules finishing app tasks only if the launch reported success.
            Handler(Looper.getMainLooper()).postDelayed({
                if (RecoveryObserver.launchWalletApp(context)) {
                    RecoveryObserver.scheduleFinishAppTasks()
                }
            }, 400)
        }
    }


}
