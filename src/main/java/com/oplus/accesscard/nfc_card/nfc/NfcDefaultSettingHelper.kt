/*
 * Builds the NFC setup dialog, choosing title, message and buttons from one of four status codes.
 * getNfcStatusType first turns the NFC switch state and whether this app is the default payment
 * app into that code. The caller then passes the code and one click listener to
 * createDefaultSettingDialog, and every button or item click reaches that listener, told apart by
 * the which value.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.content.Context
import android.content.DialogInterface
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.access_card.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object NfcDefaultSettingHelper {

    private const val TAG = "NfcDefaultSettingHelper"

    // NFC 开关状态与默认支付应用状态的组合
    @Retention(AnnotationRetention.SOURCE)
    annotation class NfcStatus {
        /**
         * The codes work like two bits, 2 when NFC is on plus 1 when this app is the default. For
         * example, on and not default gives 2. Source retention means no runtime check, so unknown
         * values fall to the else branches.
         */
        companion object {
            const val NFC_DISABLED_NON_DEFAULT_APP = 0
            const val NFC_DISABLED_AND_DEFAULT_APP = 1
            const val NFC_ENABLED_NON_DEFAULT_APP = 2
            const val NFC_ENABLED_AND_DEFAULT_APP = 3
        }
    }

    /**
     * Returns the builder unshown, so the caller decides when to create and show it.
     */
    fun createDefaultSettingDialog(context: Context, @NfcStatus type: Int, listener: DialogInterface.OnClickListener): COUIAlertDialogBuilder {
        val builder = COUIAlertDialogBuilder(context).apply {
            setTitle(getDialogTitle(context, type))
            setMessage(getDialogMessage(context, type))
            // Only the NFC-off-but-default case shows the dialog_multi_options list, passing the
            // tapped index straight to the listener. The other types forward BUTTON_POSITIVE from
            // the lambda given to s0.
            if (type == NfcStatus.NFC_DISABLED_AND_DEFAULT_APP) {
                setItems(R.array.dialog_multi_options) { dialog, which ->
                    listener.onClick(dialog, which)
                }
            } else {
                s0(
                    R.string.nfc_default_setting_pos, { dialog, _ ->
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    },
                    true
                )
            }
            setNegativeButton(R.string.nfc_default_setting_neg) { dialog, _ ->
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            // Back and outside taps do not dismiss the dialog, which leaves the buttons or items
            // as the way out.
            setCancelable(false)
        }
        return builder
    }

    private fun getDialogTitle(context: Context, @NfcStatus type: Int): String {
        val appName = context.getString(R.string.nc_app_name)
        // NFC_ENABLED_AND_DEFAULT_APP and any unknown code get an empty title, and
        // getDialogMessage does the same.
        return when (type) {
            NfcStatus.NFC_DISABLED_NON_DEFAULT_APP -> context.getString(R.string.nc_swipe_card_set)
            NfcStatus.NFC_DISABLED_AND_DEFAULT_APP -> context.getString(R.string.nc_auto_open_nfc_title)
            NfcStatus.NFC_ENABLED_NON_DEFAULT_APP -> context.getString(R.string.nc_default_pay_app_set_title, appName)
            else -> ""
        }
    }

    private fun getDialogMessage(context: Context, @NfcStatus type: Int): String {
        val appName = context.getString(R.string.nc_app_name)
        return when (type) {
            NfcStatus.NFC_DISABLED_NON_DEFAULT_APP -> context.getString(R.string.nc_swipe_card_set_detail, appName, appName)
            NfcStatus.NFC_DISABLED_AND_DEFAULT_APP -> context.getString(R.string.nc_auto_open_nfc_massage, appName)
            NfcStatus.NFC_ENABLED_NON_DEFAULT_APP -> context.getString(R.string.nc_default_pay_app_set_content2, appName)
            else -> ""
        }
    }

    fun getNfcStatusType(context: Context?, nfcSwitchStatus: Boolean): Int {
        // Example: with the switch off and this app as the default payment app, the result is
        // NFC_DISABLED_AND_DEFAULT_APP, which is 1.
        val isDefaultPaymentApp = NfcBusinessUtil.isNfcDefaultPaymentApp(context)
        return when {
            (!nfcSwitchStatus && !isDefaultPaymentApp) -> NfcStatus.NFC_DISABLED_NON_DEFAULT_APP
            (!nfcSwitchStatus && isDefaultPaymentApp) -> NfcStatus.NFC_DISABLED_AND_DEFAULT_APP
            (nfcSwitchStatus && !isDefaultPaymentApp) -> NfcStatus.NFC_ENABLED_NON_DEFAULT_APP
            else -> NfcStatus.NFC_ENABLED_AND_DEFAULT_APP
        }
    }
}
