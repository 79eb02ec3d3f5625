// Stand-in for the COUI UI kit's COUIAlertDialogBuilder (OEM library, not served): AppCompat's
// AlertDialog.Builder under the kit's name.
package com.coui.appcompat.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

open class COUIAlertDialogBuilder @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    AlertDialog.Builder(context, themeResId)
{
    /** The kit's positive button by text id; the flag only styles it in the kit. */
    fun s0(textId: Int, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean = false): COUIAlertDialogBuilder =
        apply { setPositiveButton(textId, listener) }

    /** The kit's positive button by text. */
    fun u0(text: CharSequence?, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean = false): COUIAlertDialogBuilder =
        apply { setPositiveButton(text, listener) }

    /** The kit's negative button by text. */
    fun m0(text: CharSequence?, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean = false): COUIAlertDialogBuilder =
        apply { setNegativeButton(text, listener) }

    /** Lays the shown dialog out again in the kit; nothing to do here. */
    fun J0() {
    }
}
