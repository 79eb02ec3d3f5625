/*
 * Decides whether to show a guide dialog for setting up a double-press shortcut, driven by two
 * independent LiveData sources: DwHelper's quick-app support and
 * RlmDoubleClickPowerSettingHelper's smart-power support. showDwSetGuideDialogIfNeed subscribes to
 * both through the injected lifecycle owner. Each emission either shows the dialog through
 * showGuideDialog and sets guideDialogShown, or republishes that flag. The dialog's buttons post
 * an exit code to resultLiveData and send Analytics events. The constructor registers the instance
 * with the lifecycle.
 */
package com.oplus.accesscard.nfc_card.settings.ui

import app.analytics2.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.nfc.DwHelper
import com.oplus.accesscard.nfc_card.nfc.RlmDoubleClickPowerSettingHelper
import app.util6.Logger as AppLogger
import app.util6.PackageUtil
import com.oplus.accesscard.utils.ToastUtil

class DwSetupGuideObserver(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) : DefaultLifecycleObserver {
    companion object SetupGuideStep {
        val moduleType = "DoubleTapSet"
        val exitTypeOther = 1
        val exitTypeSetNow = 2
        val exitTypeCancel = 3
        val stateOne = 1
        val stateTwo = 2
        val stateThree = 3
        val stateFour = 4
        val exitTypeFive = 5
    }

    val tag = "DwSetupGuideObserver"
    /**
     * Receives true whenever a dialog is shown; otherwise it receives guideDialogShown. Because
     * that flag never resets, once either source shows a dialog, every later emission also posts
     * true.
     */
    val switchStateLiveData = MutableLiveData<Boolean>()
    /**
     * Receives exitTypeSetNow (2) from the positive button or exitTypeOther (1) from the negative
     * one.
     */
    val resultLiveData = MutableLiveData<Int>()
    private var guideDialogShown = false
    /**
     * Read only for the pageview event. If it is never set, Int?.toString() sends the text "null".
     */
    var idType: Int? = null


    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Picks the "on" or "off" description depending on dwSwitch. Both variants are formatted with
     * this app's own label.
     */
    @SuppressLint("MissingInflatedId")
    fun createGuideView(context: Context, dwSwitch: Boolean): View {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_dw_setup_guide, null)
        val tvGuideDesc = inflate.findViewById<TextView>(R.id.tv_guide_desc)
        if (dwSwitch) {
            tvGuideDesc.text = context.getString(
                R.string.nfc_double_setting_desc_on,
                PackageUtil.getAppLabel(context, context.packageName)
            )
        } else {
            tvGuideDesc.text = context.getString(
                R.string.nfc_double_setting_desc_off,
                PackageUtil.getAppLabel(context, context.packageName)
            )
        }
        return inflate
    }

    fun showGuideDialog(dwSwitch: Boolean, positiveClick: (() -> Unit)?) {
        val dialogBuilder = COUIAlertDialogBuilder(context)
        // The view is inflated with the builder's context, so it takes on the dialog's theme.
        dialogBuilder.setView(createGuideView(dialogBuilder.context, dwSwitch))

        val positiveStr = dialogBuilder.context.getString(R.string.nfc_ac_menu_settings_title)
        val negativeStr =
            dialogBuilder.context.getString(R.string.nfc_double_setting_pop_dialog_donot_set)
        dialogBuilder.u0(positiveStr, { dialog, _ ->
            dialog.dismiss()
            // postValue delivers the value on the main thread later; if another value is posted
            // before delivery, only the last one arrives.
            resultLiveData.postValue(exitTypeSetNow)
            positiveClick?.invoke()


            Analytics.trackEvent(
                "pageClick_popupDoubleTapSet",
                hashMapOf(
                    "category" to "901000",
                    "type" to "click",
                    "moduleType" to moduleType,
                    "buttonType" to "setNow"
                )
            )
        }, true)
        dialogBuilder.m0(negativeStr, { dialog, _ ->
            dialog.dismiss()
            //不设置
            resultLiveData.postValue(exitTypeOther)

            Analytics.trackEvent(
                "pageExit_popupDoubleTapSet",
                hashMapOf(
                    "category" to "901000",
                    "type" to "other",
                    "moduleType" to moduleType,
                    "exittype" to exitTypeOther.toString()
                )
            )
        }, false)
        // With the dialog non-cancelable, back presses and outside touches do nothing, so only the
        // two buttons can close it.
        dialogBuilder.setCancelable(false)
        dialogBuilder.show()


        // The pageview event is sent right after show, once per dialog displayed.
        Analytics.trackEvent(
            "pageView_popupDoubleTapSet",
            hashMapOf(
                "category" to "901000",
                "type" to "pageview",
                "moduleType" to moduleType,
                "idType" to idType.toString(),
            )
        )
    }

    //1 点击不设置退出，2 点击立即设置退出
    fun showDwSetGuideDialogIfNeed(context: Context) {
        AppLogger.d(tag, "showDwSetGuideDialogIfNeed")
        // Every emission re-checks the conditions, so a later emission can show the dialog again.
        // Example: support is true and dwInfo.first is false, so the dialog opens with
        // dwInfo.second as dwSwitch, and "set now" calls setUpAsDwQuicklyApp.
        DwHelper.observeQuickAppShow(context).observe(lifecycleOwner) {
            AppLogger.d(tag, "isSupportQuickAppShow $it")

            // first gates the dialog, which appears only when first is false; second selects the
            // description text.
            val dwInfo = DwHelper.getDwSelectionState(context)

            if (it == true && !dwInfo.first) {
                showGuideDialog(dwInfo.second) {
                    DwHelper.setUpAsDwQuicklyApp(context)
                }
                guideDialogShown = true
                switchStateLiveData.postValue(true)
            } else {
                switchStateLiveData.postValue(guideDialogShown)
            }
        }
        // This source is independent of the one above, so both can show a dialog, one after the
        // other.
        RlmDoubleClickPowerSettingHelper.getSmartPowerSupportLiveData(context)
            .observe(lifecycleOwner) {
                AppLogger.d(
                    tag,
                    "isSupportSmartPower $it"
                )
                val smartPowerEnabled =
                    RlmDoubleClickPowerSettingHelper.isSmartPowerButtonEnabled()

                // smartPowerEnabled is always false inside this branch, so this dialog always
                // shows the "off" description. Its positive action turns the setting on and shows
                // a success toast.
                if (it && !smartPowerEnabled) {
                    showGuideDialog(smartPowerEnabled) {
                        RlmDoubleClickPowerSettingHelper.updateSmartButtonSettings(true)
                        ToastUtil.showResToast(context, R.string.nfc_double_setting_success)
                    }
                    guideDialogShown = true
                    switchStateLiveData.postValue(true)
                } else {
                    switchStateLiveData.postValue(guideDialogShown)
                }
            }
    }
}
