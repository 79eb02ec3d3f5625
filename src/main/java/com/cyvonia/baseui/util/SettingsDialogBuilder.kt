/*
 * Extends COUIAlertDialogBuilder so that show() restyles the dialog built by
 * PermissionService.gotoSetting. The styling runs after super.show() because the button views are
 * looked up in the shown dialog and do not exist before it is created.
 */
package com.cyvonia.baseui.util

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.KeyEvent
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import app.util6.Logger
import com.cyvonia.baseui.R

internal class SettingsDialogBuilder(
    private val context: Context,
    private val service: PermissionService,
) : COUIAlertDialogBuilder(context) {

    override fun show(): AlertDialog {
        val alertDialog = super.show()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.setCancelable(true)
        // The listener returns true for every key, so Back never closes the dialog; only a button
        // or a touch outside does, and a touch outside runs neither button handler.
        alertDialog.setOnKeyListener { di, code, evt -> onKey(service, di, code, evt) }

        val buttonTextColor = context.getColor(R.color.color_newbie_dismiss)
        val titleTextColor = context.getColor(R.color.color_007AFF)
        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        // button1 and button2 are the platform ids of the positive and negative buttons; the
        // drawable tint applies only when the positive button is a COUIButton.
        val button1 = alertDialog.findViewById<Button>(android.R.id.button1)
        button1?.setTextColor(buttonTextColor)
        button1?.typeface = typeface
        if (button1 is COUIButton) {
            button1.setDrawableColor(context.getColor(R.color.color_theme_blue))
        }
        val button2 = alertDialog.findViewById<Button>(android.R.id.button2)
        button2?.setTextColor(titleTextColor)
        button2?.typeface = typeface

        return alertDialog
    }

    companion object {
        private fun onKey(service: PermissionService, di: DialogInterface?, code: Int, evt: KeyEvent): Boolean {
            if (code == KeyEvent.KEYCODE_BACK && evt.action == KeyEvent.ACTION_DOWN) {
                Logger.debug(service.tag, "KEYCODE_BACK")
            }
            return true
        }
    }
}
