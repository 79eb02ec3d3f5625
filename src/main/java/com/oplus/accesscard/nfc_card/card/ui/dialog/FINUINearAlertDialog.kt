/*
 * Builds dialogs whose button clicks can leave the dialog open. Builder.create() uses reflection
 * on the built AlertDialog to swap its controller's message handler for a NearAlertHandler that
 * carries the dismissOnClick flag. That handler forwards button messages to their click listeners
 * and acts on the dismiss message only when the flag is true. create() also hooks the window's
 * attach event, so the inherited button colors and view callbacks are applied once the views are
 * in place.
 */
package com.oplus.accesscard.nfc_card.card.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.oplus.accesscard.nfc_card.utils.LogUtil
import java.lang.ref.WeakReference

class FINUINearAlertDialog {

    /**
     * setDismissOnClick must be called before create(), because create() copies the flag into the
     * handler. Later changes to dismissOnClick do not reach that handler.
     */
    class Builder(cxt: Context) : FINUIAlertDialogBuilder(cxt) {
        /**
         * Defaults to false. Unless it is set, pressing a button runs its listener but leaves the
         * dialog showing.
         */
        @JvmField
        var dismissOnClick: Boolean = false

        override fun setDismissOnClick(isClickDismiss: Boolean): FINUIAlertDialogBuilder {
            dismissOnClick = isClickDismiss
            return self()
        }

        override fun create(): AlertDialog {
            val dialog = super.create()
            try {
                // Depends on the private field names mAlert and mHandler in the appcompat classes.
                // If either is missing, the exception is logged and the stock handler stays, so
                // buttons dismiss as usual.
                val field = dialog.javaClass.getDeclaredField("mAlert")
                field.isAccessible = true
                val alertController = field[dialog]
                val handlerField = alertController.javaClass.getDeclaredField("mHandler")
                handlerField.isAccessible = true
                // Handler() binds to the calling thread's Looper and throws if the thread has
                // none, so create() must run on a thread with a Looper. Such a throw ends up in
                // the catch below.
                handlerField[alertController] = NearAlertHandler(dialog, dismissOnClick)
            } catch (e: Exception) {

                Log.e("FINUINearAlertDialog", "create error ${e.message}");
            }

            // Runs when the window is attached, the point at which the views exist. J0() is called
            // first, then the colors and callbacks are applied.
            dialog.window?.decorView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    LogUtil.instance.logWarning("crateNearAlertDialog", "onViewAttachedToWindow");
                    J0()
                    applyButtonTextColors(dialog)
                    invokeCallbacks(dialog)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    LogUtil.instance.logWarning("crateNearAlertDialog", "onViewDetachedFromWindow");
                    // Removing itself on the first detach means a dialog shown again after
                    // dismissal does not repeat these steps.
                    dialog.window?.decorView?.removeOnAttachStateChangeListener(this)
                }
            })

            return dialog;
        }

    }

    /**
     * Handles the same what codes that the stock controller handler receives: the three button
     * constants with the listener in obj, and 1 with the dialog in obj.
     */
    class NearAlertHandler(dialog: DialogInterface, isDialogDismissIfClick: Boolean) : Handler() {
        @JvmField
        var dismissIfClick: Boolean = isDialogDismissIfClick

        @JvmField
        val tag: String = "FINUINearAlertDialog"

        @JvmField
        val dismissWhat = 1

        /**
         * Held weakly so the handler does not keep the dialog alive. get() can return null, and
         * that null is passed on to onClick.
         */
        @JvmField
        val dialogRef: WeakReference<DialogInterface> = WeakReference(dialog)

        fun getDismissIfClick(): Boolean {
            return dismissIfClick
        }

        fun setDismissIfClick(dismiss: Boolean) {
            dismissIfClick = dismiss
        }

        override fun handleMessage(msg: Message) {
            LogUtil.instance.logWarning(
                tag,
                "handleMessage isDialogDismissIfClick=$dismissIfClick msg.what=${msg.what}"
            )
            // A listener that throws is caught here and only logged.
            try {
                when (msg.what) {
                    DialogInterface.BUTTON_POSITIVE,
                    DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL,
                    -> {
                        val obj = msg.obj
                        if (obj != null && obj is DialogInterface.OnClickListener) {
                            obj.onClick(dialogRef.get(), msg.what)
                        }
                    }

                    // When dismissIfClick is false, the message is dropped, and that is what keeps
                    // the dialog open after a click.
                    dismissWhat -> if (dismissIfClick) {
                        val obj = msg.obj
                        if (obj != null && obj is DialogInterface) {
                            obj.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(tag, "handleMessage error ${e.message}");
            }

        }
    }
}
