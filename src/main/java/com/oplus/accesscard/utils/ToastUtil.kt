/*
 * Shows short messages and cancels the previously stored toast before making and storing a new
 * one. Plain and duration-based calls share lastToast, so any of them replaces the others'
 * message. Sized-text calls use lastSizedToast and never cancel plain toasts. Every toast is built
 * on the application context rather than the caller's context.
 */
package com.oplus.accesscard.utils

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

object ToastUtil {

    private const val INVALID_ID = -1
    private var lastToast: Toast? = null
    private var lastSizedToast: Toast? = null

    fun showResToast(context: Context?, message: Int) {
        // The string resource is resolved before showToastText's own null check, so this early
        // return is what stops a null context from failing.
        context?: return
        showToastText(context.applicationContext, context.applicationContext.getString(message))
    }

    fun showResToastWithTextSize(context: Context, message: Int, textSize: Float) {
        val appContext = context.applicationContext
        showToastWithTextSize(
            appContext,
            context.applicationContext.getString(message),
            textSize
        )
    }

    fun showToastText(context: Context?, message: String?) {
        if (context != null) {
            lastToast?.cancel()
            lastToast = Toast.makeText(
                context.applicationContext, message,
                Toast.LENGTH_SHORT
            )
            lastToast?.show()
        }
    }

    fun showToastWithTextSize(
        context: Context,
        message: String?,
        textSizeForDip: Float
    ) {
        lastSizedToast?.cancel()
        lastSizedToast = Toast.makeText(
            context.applicationContext, message,
            Toast.LENGTH_SHORT
        )
        // Toast.view is null for text toasts on newer platform levels, and in that case the text
        // size is left unchanged.
        lastSizedToast?.view?.let {
            val ll = it as? LinearLayout
            // The message text is resized only when it is the first child of the toast layout.
            val textView: TextView? = ll?.getChildAt(0) as? TextView
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeForDip)
        }
        lastSizedToast?.show()
    }

    fun showResToastWithDuration(context: Context?, resId: Int, duration: Int) {
        context?: return
        // Both branches build the same toast; the only difference is that an existing lastToast is
        // cancelled first.
        if (lastToast == null) {
            lastToast = Toast.makeText(
                context.applicationContext, resId,
                duration
            )
        } else {
            lastToast?.cancel()
            lastToast = Toast.makeText(
                context.applicationContext, resId,
                duration
            )
        }
        lastToast?.show()
    }

    /**
     * duration is passed to Toast.makeText unchanged, so callers pass Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    fun showToastWithDuration(context: Context?, text: CharSequence?, duration: Int) {
        context?: return
        if (lastToast == null) {
            lastToast = Toast.makeText(
                context.applicationContext, text,
                duration
            )
        } else {
            lastToast?.cancel()
            lastToast = Toast.makeText(
                context.applicationContext, text,
                duration
            )
        }
        lastToast?.show()
    }

}
