/*
 * Builds and shows a two-button alert dialog. Each button and the cancel action run an optional
 * callback and then dismiss the dialog. The cancel callback is shared by the negative button and
 * by cancellation, so callers see one path for both.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import androidx.annotation.ColorRes
import app.util6.AppContextProvider
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.dialog.FINUINearAlertDialog

class DialogUtil {

    companion object {

        fun showDialog(
            activity: Activity,
            title: String?,
            message: String,
            confirm: (() -> Unit)?,
            cancel: (() -> Unit)?,
            isCancelable: Boolean = true,
            @ColorRes positiveTxtColor: Int? = null,
            @ColorRes negativeTxtColor: Int? = null
        ) {
            val builder: FINUINearAlertDialog.Builder = FINUINearAlertDialog.Builder(activity)
            builder.setTitle(title)
            builder.setMessage(message)
            // The positive label is fixed to the common_setting string and the negative label to
            // common_cancel. Text colors are color resource ids resolved through the activity and
            // are applied only when given.
            builder.setPositiveButton(BaseRes.string.common_setting) { dialog: DialogInterface, which: Int ->
                onPositiveClick(confirm, dialog, which)
            }
            if (positiveTxtColor != null) {
                builder.setButton1TextColor(activity.getColor(positiveTxtColor))
            }
            builder.setNegativeButton(BaseRes.string.common_cancel) { dialog: DialogInterface, which: Int ->
                onNegativeClick(cancel, dialog, which)
            }
            if (negativeTxtColor != null) {
                builder.setButton2TextColor(activity.getColor(negativeTxtColor))
            }
            // isCancelable governs both back-press cancel and, below, outside touches. When it is
            // false, neither one closes the dialog, so only the buttons do.
            builder.setCancelable(isCancelable).setOnCancelListener { dialog: DialogInterface ->
                onCancel(cancel, dialog)
            }
            val dialog: Dialog = builder.create()
            dialog.setCanceledOnTouchOutside(isCancelable)
            // The dialog is always created but is shown only when checkValid accepts the activity;
            // otherwise nothing appears and no callback runs.
            if (AppContextProvider.checkValid(activity)) {
                dialog.show()
            }
        }

        private fun onPositiveClick(
            listener: (() -> Unit)?,
            dialog: DialogInterface,
            @Suppress("UNUSED_PARAMETER") which: Int
        ) {
            listener?.invoke()
            dialog.dismiss()
        }


        private fun onNegativeClick(
            listener: (() -> Unit)?,
            dialog: DialogInterface,
            @Suppress("UNUSED_PARAMETER") which: Int
        ) {
            listener?.invoke()
            dialog.dismiss()
        }

        private fun onCancel(
            listener: (() -> Unit)?, dialog: DialogInterface
        ) {
            listener?.invoke()
            dialog.dismiss()
        }
    }
}
