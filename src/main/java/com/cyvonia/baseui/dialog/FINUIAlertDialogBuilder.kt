/*
 * Extends the COUI alert dialog builder so every chained setter returns this subclass, letting its
 * own extras follow base setters without casts. Besides forwarding to the parent, it keeps
 * optional text colors for the three standard buttons and optional callbacks for the title,
 * message, custom message and button views. Nothing is applied while building. show() lets the
 * parent build and show the dialog, then finds each view by id and applies colors, then callbacks.
 * Both apply methods are public, so a subclass that hooks dialog creation can run them again
 * later.
 */
package com.cyvonia.baseui.dialog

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

open class FINUIAlertDialogBuilder: COUIAlertDialogBuilder {

    companion object {
        const val TAG = "FINUIAlertDialogBuilder"
    }

    /**
     * null means no color was set, and that button keeps its themed color.
     */
    @ColorInt
    private var button1TextColor: Int? = null
    @ColorInt
    private var button2TextColor: Int? = null
    @ColorInt
    private var button3TextColor: Int? = null

    /**
     * Each callback, when set, is given the matching view of the shown dialog so callers can
     * change it directly; a null callback or a view missing from the dialog is skipped.
     */
    private var titleCallback: ((TextView) -> Unit)? = null
    private var messageCallback: ((TextView) -> Unit)? = null
    private var customMessageCallback: ((TextView) -> Unit)? = null
    /**
     * Button callbacks run after the button colors are applied, so a color set inside one of them
     * replaces the one from setButton1TextColor, setButton2TextColor or setButton3TextColor.
     */
    private var button1Callback: ((Button) -> Unit)? = null
    private var button2Callback: ((Button) -> Unit)? = null
    private var button3Callback: ((Button) -> Unit)? = null

    /**
     * With no explicit style, the dialog uses COUIAlertDialog_Bottom from the support dialog
     * resources.
     */
    constructor(context: Context) : super(context, R.style.COUIAlertDialog_Bottom)

    constructor(context: Context, dialogStyleResId: Int) : super(context, dialogStyleResId)

    constructor(context: Context, colorThemeResId: Int, dialogStyleResId: Int) : super(
        context,
        colorThemeResId,
        dialogStyleResId
    )

    /**
     * This override and the others like it only forward to the parent and return this, narrowing
     * the return type so a chain stays on this class.
     */
    override fun setAdapter(adapter: ListAdapter, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setAdapter(adapter, listener)
        return this
    }

    override fun setCancelable(cancelable: Boolean): FINUIAlertDialogBuilder {
        super.setCancelable(cancelable)
        return this
    }

    override fun setItems(itemsId: Int, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setItems(itemsId, listener)
        return this
    }

    override fun setItems(items: Array<out CharSequence?>, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setItems(items, listener)
        return this
    }

    override fun e0(
        itemsId: Int,
        listener: DialogInterface.OnClickListener,
        textColor: IntArray
    ): FINUIAlertDialogBuilder {
        super.e0(itemsId, listener, textColor)
        return this
    }

    override fun setMessage(resId: Int): FINUIAlertDialogBuilder {
        super.setMessage(resId)
        return this
    }

    override fun setMessage(message: CharSequence?): FINUIAlertDialogBuilder {
        super.setMessage(message)
        return this
    }
    override fun i0(needToAdaptMessageAndList: Boolean): FINUIAlertDialogBuilder {
        super.i0(needToAdaptMessageAndList)
        return this
    }

    override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setNegativeButton(textId, listener)
        return this
    }

    override fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setNegativeButton(text, listener)
        return this
    }

    /**
     * The color is only stored here and reaches the button when the colors are applied. Button 2
     * is android.R.id.button2, the negative button.
     */
    fun setButton2TextColor(@ColorInt color: Int):FINUIAlertDialogBuilder{
        button2TextColor = color
        return this
    }

    override fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setNeutralButton(textId, listener)
        return this
    }

    override fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setNeutralButton(text, listener)
        return this
    }

    /**
     * Stored for android.R.id.button3, the neutral button, and applied the same way as the other
     * two colors.
     */
    fun setButton3TextColor(color:Int):FINUIAlertDialogBuilder{
        button3TextColor = color
        return this
    }

    override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener): FINUIAlertDialogBuilder {
        super.setOnKeyListener(onKeyListener)
        return this
    }

    override fun setPositiveButton(
        textId: Int,
        listener: DialogInterface.OnClickListener
    ): FINUIAlertDialogBuilder {
        super.setPositiveButton(textId, listener)
        return this
    }

    override fun setPositiveButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener
    ): FINUIAlertDialogBuilder {
        super.setPositiveButton(text, listener)
        return this
    }

    /**
     * Stored for android.R.id.button1, the positive button.
     */
    fun setButton1TextColor(@ColorInt color:Int):FINUIAlertDialogBuilder{
        button1TextColor = color
        return this
    }

    override fun setSingleChoiceItems(adapter: ListAdapter, checkedItem: Int, listener: DialogInterface.OnClickListener): FINUIAlertDialogBuilder {
        super.setSingleChoiceItems(adapter, checkedItem, listener)
        return this
    }

    override fun x0(itemsId: Int): FINUIAlertDialogBuilder {
        super.x0(itemsId)
        return this
    }

    override fun y0(summaryItems: Array<CharSequence?>): COUIAlertDialogBuilder {
        super.y0(summaryItems)
        return this
    }

    override fun setTitle(resId: Int): FINUIAlertDialogBuilder {
        super.setTitle(resId)
        return this
    }

    override fun setTitle(title: CharSequence?): FINUIAlertDialogBuilder {
        super.setTitle(title)
        return this
    }

    /**
     * The callback receives the android.R.id.title view when callbacks are applied, so it must be
     * set before show() to take effect on that call.
     */
    fun setTitleCallback(callback: (TextView) -> Unit): FINUIAlertDialogBuilder {
        this.titleCallback = callback
        return this
    }

    override fun setView(view: View): FINUIAlertDialogBuilder {
        super.setView(view)
        return this
    }

    override fun D0(windowAnimStyleRes: Int): FINUIAlertDialogBuilder {
        super.D0(windowAnimStyleRes)
        return this
    }

    override fun E0(gravity: Int): FINUIAlertDialogBuilder {
        super.E0(gravity)
        return this
    }

    override fun F0(type: Int): FINUIAlertDialogBuilder {
        super.F0(type)
        return this
    }

    fun asBuilder(): FINUIAlertDialogBuilder {
        return this
    }

    /**
     * The base version ignores the flag and only returns this; FINUINearAlertDialog.Builder
     * overrides it to decide whether a button click dismisses the dialog.
     */
    open fun setDismissOnClick(isClickDismiss:Boolean): FINUIAlertDialogBuilder {
       return this
    }

    /**
     * The target view is R.id.customMessage from the support dialog resources, not an android.R
     * id.
     */
    fun setCustomMessageCallback(callback: (TextView) -> Unit) : FINUIAlertDialogBuilder {
        this.customMessageCallback = callback
        return this
    }

    fun setMessageCallback(callback: (TextView) -> Unit) : FINUIAlertDialogBuilder {
        this.messageCallback = callback
        return this
    }

    fun setButton2Callback(callback: (Button) -> Unit) : FINUIAlertDialogBuilder {
        button2Callback = callback
        return this
    }

    fun setButton3Callback(callback: (Button) -> Unit) : FINUIAlertDialogBuilder {
        button3Callback = callback
        return this
    }

    fun setButton1Callback(callback: (Button) -> Unit) : FINUIAlertDialogBuilder {
        button1Callback = callback
        return this
    }

    /**
     * 修改对话框按钮的样式
     */
    override fun show(): AlertDialog {
        // super.show() must come first because the button, title and message views only exist once
        // the dialog is built. Colors go before callbacks, so a button callback that sets a text
        // color has the final say.
        val dialog = super.show()
        applyButtonTextColors(dialog)
        applyViewCallbacks(dialog)
        return dialog
    }

    /**
     * A null color leaves that button's themed color, and a button missing from the layout is
     * skipped by the safe call. One try covers all three, so an exception on button1 leaves
     * button2 and button3 uncolored and is only logged.
     */
    fun applyButtonTextColors(dialog: AlertDialog){
        try {
            button1TextColor?.let {
                dialog.findViewById<Button>(android.R.id.button1)?.setTextColor(it)
            }
            button2TextColor?.let {
                dialog.findViewById<Button>(android.R.id.button2)?.setTextColor(it)
            }
            button3TextColor?.let {
                dialog.findViewById<Button>(android.R.id.button3)?.setTextColor(it)
            }
        }catch (e: Throwable){
            Log.w(TAG, "show error ${e.localizedMessage}")
        }
    }

    /**
     * Runs the callbacks in order: title, message, custom message, then buttons 1 to 3. One try
     * wraps them all, so a failure in one skips those after it.
     */
    fun applyViewCallbacks(dialog: AlertDialog){
        try {
            applyViewCallback(dialog, android.R.id.title, titleCallback)
            applyViewCallback(dialog, android.R.id.message, messageCallback)
            applyViewCallback(dialog, R.id.customMessage, customMessageCallback)
            applyViewCallback(dialog, android.R.id.button1, button1Callback)
            applyViewCallback(dialog, android.R.id.button2, button2Callback)
            applyViewCallback(dialog, android.R.id.button3, button3Callback)
        }catch (e: Throwable){
            Log.w(TAG, "show error ${e.localizedMessage}")
        }
    }

    /**
     * Button extends TextView, so one helper serves both kinds of callback. Because T is erased,
     * the cast is unchecked; a view of another type only fails when the callback runs, and that
     * exception reaches the try in applyViewCallbacks.
     */
    private fun <T: TextView> applyViewCallback(dialog: AlertDialog, id: Int, callback: ((T) -> Unit)?) {
        if(callback != null){
            dialog.findViewById<TextView>(id)?.let {
                callback.invoke(it as T)
            }
        }
    }
}
