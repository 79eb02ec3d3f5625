/*
 * Supplies a builder whose dialogs can stay open after a button click. create() uses reflection to
 * swap the handler inside the dialog's mAlert controller for a ClickHandler. That handler calls
 * the button listener itself and performs the follow-up dismiss only if setDismissOnClick(true)
 * was called before create(). create() also hooks the decor view, so on first attach to a window
 * it calls J0() and applies the stored colors and view callbacks again.
 */
package com.cyvonia.baseui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import java.lang.ref.WeakReference
import app.util6.Logger

private const val TAG = "FINUINearAlertDialog"

class FINUINearAlertDialog {

    class Builder @JvmOverloads constructor(cxt: Context) : FINUIAlertDialogBuilder(cxt) {
        /**
         * Read once in create(); changing it afterwards does not reach the ClickHandler that
         * create() installed.
         */
        private var dismissOnClick = false

        override fun setDismissOnClick(isClickDismiss: Boolean): FINUIAlertDialogBuilder {
            dismissOnClick = isClickDismiss
            return this
        }

        override fun create(): AlertDialog {
            val dialog = super.create()
            // getDeclaredField only searches the runtime class itself. If that class lacks mAlert,
            // or the controller lacks mHandler, the exception is logged and the dialog keeps its
            // own click handling.
            try {
                val dialogClass: Class<out AlertDialog> = dialog.javaClass
                val mAlertFiled = dialogClass.getDeclaredField("mAlert")
                mAlertFiled.isAccessible = true
                val mAlert = mAlertFiled[dialog]
                val alertControllerCls: Class<*> = mAlert.javaClass
                val mHandlerFiled = alertControllerCls.getDeclaredField("mHandler")
                mHandlerFiled.isAccessible = true
                mHandlerFiled[mAlert] = ClickHandler(dialog, dismissOnClick)
            } catch (e: Exception) {
                Log.e(TAG, "create error " + e.message)
            }
            dialog.window?.decorView?.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    Logger.info("crateNearAlertDialog", "onViewAttachedToWindow")
                    J0()
                    applyButtonTextColors(dialog)
                    applyViewCallbacks(dialog)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    Logger.info("crateNearAlertDialog", "onViewDetachedFromWindow")
                    // The listener removes itself on the first detach, so a later reattach does
                    // not repeat the attach work.
                    dialog.window?.decorView?.removeOnAttachStateChangeListener(this)
                }
            })
            return dialog
        }
    }

    /**
     * 代理点击事件，用于对话框在点击后不关闭
     */
    class ClickHandler(dialog: DialogInterface, isDialogDismissIfClick: Boolean) : Handler() {
        /**
         * Held weakly so the handler does not keep the dialog alive; once it is collected,
         * listeners receive null as the dialog.
         */
        private val dialogRef: WeakReference<DialogInterface>

        private val dismissWhat: Int
        var dismissIfClick =
            isDialogDismissIfClick
        private val logTag = "FINUINearAlertDialog"

        init {
            dialogRef = WeakReference(dialog)
            dismissWhat = 1
        }

        override fun handleMessage(msg: Message) {
            Logger.info(logTag, "handleMessage isDialogDismissIfClick=" + dismissIfClick + " msg.what=" + msg.what)
            try {
                when (msg.what) {
                    // Button messages go straight to the listener carried in msg.obj, with -1, -2
                    // or -3 as which; an obj that is not a listener is ignored.
                    DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL -> {
                        (msg.obj as? DialogInterface.OnClickListener)?.onClick(dialogRef.get(), msg.what)
                    }
                    dismissWhat -> {
                        // With dismissIfClick false, a message with what 1 is dropped, so the
                        // dialog stays open.
                        if (dismissIfClick) {
                            (msg.obj as? DialogInterface)?.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "handleMessage error " + e.message)
            }
        }

    }
}
