/*
 * Wraps a bottom-style dialog builder so that the chained setters return this subtype, and adds
 * per-button text colors and view callbacks that act on the built dialog. Setters only record
 * colors, flags and lambdas in fields, and no view is touched until show() has produced an
 * AlertDialog. show() then applies the colors first and the callbacks second, finding views by the
 * platform ids title, message and button1 to button3. Both steps catch and log any Throwable, so
 * an odd or missing view never stops the dialog from being returned.
 */
package com.oplus.accesscard.nfc_card.card.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.support.dialog.R

/**
 * Open so that a subclass can give setDismissOnClick a real effect and call applyButtonTextColors
 * and invokeCallbacks at another moment than show().
 */
open class FINUIAlertDialogBuilder : COUIAlertDialogBuilder {
    companion object {
        const val TAG = "FINUIAlertDialogBuilder"
    }

    /**
     * -1 means no override, and the button keeps its themed color, unless the color was given
     * through its setter.
     */
    @JvmField
    @ColorInt
    var button1TextColor: Int = -1

    /**
     * Follows the same -1 rule as button1TextColor and is filled by setButton2TextColor.
     */
    @JvmField
    @ColorInt
    var button2TextColor: Int = -1

    @JvmField
    @ColorInt
    var button3TextColor: Int = -1

    /**
     * Marks a color given through setButton1TextColor, so it is applied even when it equals -1. As
     * a ColorInt, -1 is opaque white (0xFFFFFFFF), and without the flag it could not be told apart
     * from "no override".
     */
    private var button1TextColorSet = false
    private var button2TextColorSet = false
    private var button3TextColorSet = false

    /**
     * Each lambda is stored, not run, until invokeCallbacks finds the matching view. A null one is
     * skipped without any view lookup, and a second setter call replaces the first lambda.
     */
    @JvmField
    var titleCallback: ((TextView) -> Unit)? = null
    @JvmField
    var messageCallback: ((TextView) -> Unit)? = null
    @JvmField
    var button1Callback: ((Button) -> Unit)? = null
    @JvmField
    var button2Callback: ((Button) -> Unit)? = null
    @JvmField
    var button3Callback: ((Button) -> Unit)? = null

    /**
     * Returns this typed as FINUIAlertDialogBuilder, which lets callers keep chaining the added
     * setters after an inherited one.
     */
    fun self(): FINUIAlertDialogBuilder = this

    /**
     * Uses the bottom dialog style from the support dialog resources when no style is passed.
     */
    constructor(
        context: Context,
    ) : super(context, R.style.COUIAlertDialog_Bottom)

    constructor(
        context: Context,
        dialogStyleResId: Int,
    ) : super(context, dialogStyleResId)

    constructor(
        context: Context,
        colorThemeResId: Int,
        dialogStyleResId: Int,
    ) : super(context, colorThemeResId, dialogStyleResId)

    /**
     * Here it does nothing but return the builder. FINUINearAlertDialog.Builder overrides it to
     * store the flag.
     */
    open fun setDismissOnClick(isClickDismiss: Boolean): FINUIAlertDialogBuilder {
        return this
    }

    /**
     * Like the overrides below it, this passes its arguments unchanged to the superclass and only
     * narrows the return type for chaining.
     */
    override fun setAdapter(
        adapter: ListAdapter,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setAdapter(adapter, listener)
        return self()
    }

    override fun setCancelable(cancelable: Boolean): FINUIAlertDialogBuilder {
        super.setCancelable(cancelable)
        return self()
    }

    override fun setItems(
        itemsId: Int,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setItems(itemsId, listener)
        return self()
    }

    override fun e0(
        itemsId: Int,
        listener: DialogInterface.OnClickListener,
        textColor: IntArray,
    ): FINUIAlertDialogBuilder {
        super.e0(itemsId, listener, textColor)
        return self()
    }

    override fun setItems(
        items: Array<out CharSequence>,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setItems(items, listener)
        return self()
    }

    override fun setMessage(resId: Int): FINUIAlertDialogBuilder {
        super.setMessage(resId)
        return self()
    }

    override fun setMessage(message: CharSequence?): FINUIAlertDialogBuilder {
        super.setMessage(message)
        return self()
    }

    override fun i0(needToAdaptMessageAndList: Boolean): FINUIAlertDialogBuilder {
        super.i0(needToAdaptMessageAndList)
        return self()
    }

    override fun setNegativeButton(
        textId: Int,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setNegativeButton(textId, listener)
        return self()
    }

    override fun setNegativeButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setNegativeButton(text, listener)
        return self()
    }

    /**
     * Only stores the color and raises the flag. The button itself is colored later, in
     * applyButtonTextColors, once the dialog exists.
     */
    fun setButton2TextColor(@ColorInt color: Int): FINUIAlertDialogBuilder {
        button2TextColor = color;
        button2TextColorSet = true
        return self()
    }

    override fun setNeutralButton(
        textId: Int,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setNeutralButton(textId, listener)
        return self()
    }

    override fun setNeutralButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setNeutralButton(text, listener)
        return self()
    }

    /**
     * Targets button3, which is the platform id of the neutral button, so this colors the button
     * set through setNeutralButton.
     */
    fun setButton3TextColor(color: Int): FINUIAlertDialogBuilder {
        button3TextColor = color;
        button3TextColorSet = true
        return self()
    }

    override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener): FINUIAlertDialogBuilder {
        super.setOnKeyListener(onKeyListener)
        return self()
    }

    override fun setPositiveButton(
        textId: Int,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setPositiveButton(textId, listener)
        return self()
    }

    override fun setPositiveButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setPositiveButton(text, listener)
        return self()
    }

    /**
     * Targets button1, the platform id of the positive button set through setPositiveButton.
     */
    fun setButton1TextColor(@ColorInt color: Int): FINUIAlertDialogBuilder {
        button1TextColor = color;
        button1TextColorSet = true
        return self()
    }

    override fun setSingleChoiceItems(
        adapter: ListAdapter,
        checkedItem: Int,
        listener: DialogInterface.OnClickListener,
    ): FINUIAlertDialogBuilder {
        super.setSingleChoiceItems(adapter, checkedItem, listener)
        return self()
    }

    override fun x0(itemsId: Int): FINUIAlertDialogBuilder {
        super.x0(itemsId)
        return self()
    }

    override fun setTitle(resId: Int): FINUIAlertDialogBuilder {
        super.setTitle(resId)
        return self()
    }

    override fun setTitle(title: CharSequence?): FINUIAlertDialogBuilder {
        super.setTitle(title)
        return self()
    }

    /**
     * Runs against the android.R.id.message TextView after show(), and only if the dialog has such
     * a view.
     */
    fun setMessageCallback(k: (TextView) -> Unit): FINUIAlertDialogBuilder {
        messageCallback = k
        return self()
    }

    fun setButton2Callback(k: (Button) -> Unit): FINUIAlertDialogBuilder {
        button2Callback = k
        return self()
    }

    fun setButton3Callback(k: (Button) -> Unit): FINUIAlertDialogBuilder {

        button3Callback = k
        return self()
    }

    fun setButton1Callback(k: (Button) -> Unit): FINUIAlertDialogBuilder {
        button1Callback = k
        return self()
    }

    fun setTitleCallback(k: (TextView) -> Unit): FINUIAlertDialogBuilder {
        titleCallback = k

        return self()
    }

    override fun setView(view: View): FINUIAlertDialogBuilder {
        super.setView(view)
        return self()
    }

    override fun D0(windowAnimStyleRes: Int): FINUIAlertDialogBuilder {
        super.D0(windowAnimStyleRes)
        return self()
    }

    override fun E0(gravity: Int): FINUIAlertDialogBuilder {
        super.E0(gravity)
        return self()
    }

    override fun F0(type: Int): FINUIAlertDialogBuilder {
        super.F0(type)
        return self()
    }

    fun applyButtonTextColors(dialog: AlertDialog) {
        try {
            // button1
            if (button1TextColorSet || button1TextColor != -1) {
                dialog.findViewById<Button>(android.R.id.button1)?.setTextColor(button1TextColor)
            }

            // button2
            if (button2TextColorSet || button2TextColor != -1) {
                dialog.findViewById<Button>(android.R.id.button2)?.setTextColor(button2TextColor)
            }

            // button3
            if (button3TextColorSet || button3TextColor != -1) {
                dialog.findViewById<Button>(android.R.id.button3)?.setTextColor(button3TextColor)
            }
        } catch (e: Throwable) {
            Log.w(TAG, "show error ${e.localizedMessage}");
        }
    }

    /**
     * The colors go before the callbacks, so a button callback that sets its own text color wins.
     * Both steps run after super.show() because the views they look up exist only once the dialog
     * is built.
     */
    override fun show(): AlertDialog {
        val dialog = super.show()
        applyButtonTextColors(dialog)
        invokeCallbacks(dialog)
        return dialog
    }

    /**
     * All five calls share one try, so a callback that throws stops the ones after it, and the
     * error is only logged.
     */
    fun invokeCallbacks(dialog: AlertDialog) {
        try {
            invokeCallback(dialog, android.R.id.title, titleCallback)
            invokeCallback(dialog, android.R.id.message, messageCallback)
            invokeCallback(dialog, android.R.id.button1, button1Callback)
            invokeCallback(dialog, android.R.id.button2, button2Callback)
            invokeCallback(dialog, android.R.id.button3, button3Callback)
        } catch (e: Throwable) {
            Log.w(TAG, "show error ${e.localizedMessage}");
        }
    }

    /**
     * Does nothing when the callback is null or the dialog has no view with that id. The view type
     * is not checked here, so the id must match the view type the callback expects.
     */
    fun <T : TextView> invokeCallback(dialog: AlertDialog, id: Int, k: ((T) -> Unit)?) {
        k?.let {
            dialog.findViewById<T>(id)?.let {
                k.invoke(it)
            }
        }
    }

    /**
     * Passes the array straight to the superclass and returns this same builder instance.
     */
    override fun y0(summaryItems: Array<CharSequence?>): COUIAlertDialogBuilder {
        super.y0(summaryItems)
        return self()
    }
}
