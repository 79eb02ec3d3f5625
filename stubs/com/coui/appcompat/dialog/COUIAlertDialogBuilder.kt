// Stand-in for the COUI UI kit's COUIAlertDialogBuilder (OEM library, not served): AppCompat's
// AlertDialog.Builder under the kit's name.
package com.coui.appcompat.dialog

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coui.appcompat.button.COUIButton

open class COUIAlertDialogBuilder @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    AlertDialog.Builder(KitButtonsContext(context), themeResId)
{
    /** The kit's (color theme, dialog style) form; the dialog style is the theme used here. */
    constructor(context: Context, colorThemeResId: Int, dialogStyleResId: Int) : this(context, dialogStyleResId)

    private var windowAnimations = 0
    private var gravity = 0
    private var windowType = 0
    private var afterShown: (TextView.() -> Unit)? = null

    /** Items with per-item text colors in the kit; the colors are not applied here. */
    open fun e0(itemsId: Int, listener: android.content.DialogInterface.OnClickListener, textColor: IntArray): COUIAlertDialogBuilder =
        apply { setItems(itemsId, listener) }

    /** Message/list spacing adaptation in the kit; nothing to adapt here. */
    open fun i0(needToAdaptMessageAndList: Boolean): COUIAlertDialogBuilder = this

    /** Item summaries (by array id) in the kit; not shown here. */
    open fun x0(itemsId: Int): COUIAlertDialogBuilder = this

    /** Item summaries in the kit; not shown here. */
    open fun y0(summaryItems: Array<CharSequence?>): COUIAlertDialogBuilder = this

    /** Window animation style of the dialog. */
    open fun D0(windowAnimStyleRes: Int): COUIAlertDialogBuilder = apply { windowAnimations = windowAnimStyleRes }

    /** Window gravity of the dialog. */
    open fun E0(gravity: Int): COUIAlertDialogBuilder = apply { this.gravity = gravity }

    /** Window type of the dialog. */
    open fun F0(type: Int): COUIAlertDialogBuilder = apply { windowType = type }

    override fun create(): AlertDialog = super.create().also { dialog ->
        dialog.window?.let { w ->
            if (windowAnimations != 0) w.setWindowAnimations(windowAnimations)
            if (gravity != 0) w.setGravity(gravity)
            if (windowType != 0) w.setType(windowType)
        }
        // Callers set their own show listener, so the kit's own touches run when the dialog's window shows.
        dialog.window?.decorView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                afterShown?.let { block -> dialog.findViewById<TextView>(android.R.id.message)?.block() }
                showListUnderMessage(dialog)
                // The kit's buttons wrap a long word onto a second line; AppCompat's dialog buttons cut it off.
                intArrayOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
                    .forEach { dialog.getButton(it)?.isSingleLine = false }
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }

    /** The kit shows a dialog's items under its message; AppCompat shows them only without one. */
    private fun showListUnderMessage(dialog: AlertDialog) {
        val list = dialog.listView ?: return
        val content = dialog.findViewById<View>(androidx.appcompat.R.id.contentPanel) ?: return
        val panel = content.parent as? ViewGroup ?: return
        if (list.parent != null) return
        panel.addView(list, panel.indexOfChild(content) + 1, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    /** The kit's button panel is the row of buttons itself; AppCompat wraps that row in a scroll view. */
    override fun show(): AlertDialog = super.show().also { dialog ->
        val panel = dialog.findViewById<View>(androidx.appcompat.R.id.buttonPanel)
        if (panel is ScrollView) {
            panel.id = View.NO_ID
            panel.getChildAt(0)?.id = androidx.appcompat.R.id.buttonPanel
        }
    }

    /** Runs on the message view once the dialog shows (e.g. to make the links in it clickable). */
    fun setUpdateMsgRelatedAfterShown(block: TextView.() -> Unit): COUIAlertDialogBuilder = apply { afterShown = block }

    /** The kit's positive button by text, with its default-button flag (styling only in the kit). */
    fun setPositiveButton(text: CharSequence?, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean): COUIAlertDialogBuilder =
        u0(text, listener, isDefault)

    /** The kit's positive button by text id, with its default-button flag (styling only in the kit). */
    fun setPositiveButton(textId: Int, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean): COUIAlertDialogBuilder =
        s0(textId, listener, isDefault)

    /** The kit's icon above the custom message; the dialog's icon here. */
    fun setCustomIcon(icon: android.graphics.drawable.Drawable?): COUIAlertDialogBuilder = apply { setIcon(icon) }

    /** The kit's custom-style message; the dialog's message here. */
    fun setCustomMessage(message: CharSequence?): COUIAlertDialogBuilder = apply { setMessage(message) }

    /** Runs on the custom message view (the message view here) once the dialog shows. */
    fun setUpdateCustomMsgRelatedAfterShown(block: TextView.() -> Unit): COUIAlertDialogBuilder = setUpdateMsgRelatedAfterShown(block)

    /** The kit's positive button by text id; the flag only styles it in the kit. */
    fun s0(textId: Int, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean = false): COUIAlertDialogBuilder =
        apply { setPositiveButton(textId, listener) }

    /** The kit's positive button by text. */
    fun u0(text: CharSequence?, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean = false): COUIAlertDialogBuilder =
        apply { setPositiveButton(text, listener) }

    /** The kit's negative button by text id. */
    fun k0(textId: Int, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean = false): COUIAlertDialogBuilder =
        apply { setNegativeButton(textId, listener) }

    /** The kit's negative button by text. */
    fun m0(text: CharSequence?, listener: android.content.DialogInterface.OnClickListener?, isDefault: Boolean = false): COUIAlertDialogBuilder =
        apply { setNegativeButton(text, listener) }

    /** Lays the shown dialog out again in the kit; nothing to do here. */
    fun J0() {
    }
}

/** The kit's dialogs have the kit's buttons: a Button that the dialog inflates through this context is a COUIButton. */
private class KitButtonsContext(base: Context) : ContextWrapper(base) {
    private val inflater = LayoutInflater.from(base).cloneInContext(this).apply {
        // Other views go on to the inflater's own factory (the activity's AppCompat views).
        factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
                if (name == "Button") COUIButton(context, attrs) else null

            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = onCreateView(null, name, context, attrs)
        }
    }

    override fun getSystemService(name: String): Any? =
        if (name == Context.LAYOUT_INFLATER_SERVICE) inflater else super.getSystemService(name)
}
