/*
 * Decides whether the installed user center app is below a minimum version code and shows a
 * non-cancelable alert asking the user to update it. Choosing update dismisses the dialog and
 * opens the user center's store page through AcLaunchMarketUtil. It passes both a market URI and a
 * web URL for that page. Choosing cancel only dismisses the dialog and logs.
 */
package app.update

import app.util2.ActivityUtils
import app.util2.AppUtils
import app.util6.Logger

import android.content.Context
import android.content.DialogInterface

import com.heytap.usercenter.accountsdk.helper.AccountHelper
import com.cyvonia.account.R
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.platform.usercenter.util.AcLaunchMarketUtil

/**
 * 展示升级弹窗的帮助类
 */
object UpdateDialogHelper {

    const val TAG = "UpdateDlgHelper"
    // 用户中心最低支持的版本号
    const val MIN_USER_CENTER_VERSION = 900000

    private fun onUpdateClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        Logger.debug(TAG, "goto update")
        val packageName: String? =
            AccountHelper.getUserCenterPackage(AppUtils.getAppContext())
        // Both links carry the same package id in their query.
        val uri =
            "market://details?id=$packageName"
        val httpUri = "https://play.google.com/store/apps/details?id=$packageName"
        AcLaunchMarketUtil.intentToMarketApp(AppUtils.getAppContext(), uri, httpUri, 50000L)
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        Logger.debug(TAG, "cancel update")
    }

    fun isUserCenterOutdated(): Boolean {
        // Any version code below 900000 counts as outdated; for example, 899999 returns true and
        // 900000 returns false.
        return AccountHelper.getUserCenterVersionCode(AppUtils.getAppContext()) < MIN_USER_CENTER_VERSION
    }

    /**
     * 展示升级弹窗
     */
    fun showUpdateDialog(context: Context) {
        // Returns without building anything when ActivityUtils rejects the context.
        if (!ActivityUtils.isValid(context)) {
            Logger.warn(TAG, "context not isValid")
            return
        }
        val builder: FINUINearAlertDialog.Builder = FINUINearAlertDialog.Builder(context)
        builder.setTitle(R.string.ac_update_dlg_title)
        // The account label string is formatted into the content string as its argument.
        builder.setMessage(
            context.getString(
                R.string.ac_update_dlg_content,
                context.getString(
                    R.string.ac_update_dlg_account
                )
            )
        )
        builder.s0(
            R.string.ac_update_dlg_update,
            { dialog, which -> onUpdateClicked(dialog, which) },
            true
        )

        // Cancel按钮，取消升级
        builder.setNegativeButton(
            R.string.ac_update_dlg_cancel,
            { dialog, which ->
                onCancelClicked(dialog, which)
            }
        )
        // With cancelable off, the dismiss calls in the two button handlers are what close the
        // dialog.
        builder.setCancelable(false)
        builder.create().show()
    }
}
