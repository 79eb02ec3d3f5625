// Stand-in for the COUI UI kit's COUIUserStatementDialog (OEM library, not served): a bottom sheet
// with a title, the statement, the caller's own view and an agree and a disagree button. The kit's
// members are called by their short names, so the stand-in keeps them: y5 app name, L5 welcome
// title, K5 statement, B5 custom view, A5 agree text, E5 disagree text, f3 mask colour, T4 root.
package com.coui.appcompat.statement

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.coui.appcompat.panel.COUIBottomSheetDialog

open class COUIUserStatementDialog(context: Context) : COUIBottomSheetDialog(context) {

    /** The buttons' listener: a() for disagree, b() for agree. */
    interface g {
        fun a()
        fun b()
    }

    private val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val appName = TextView(context)
    private val title = TextView(context)
    private val statement = TextView(context)
    private val custom = FrameLayout(context)
    private val agree = Button(context)
    private val disagree = Button(context)
    private var listener: g? = null

    init {
        listOf(appName, title, statement, custom, agree, disagree).forEach { root.addView(it) }
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        root.setPadding(padding, padding, padding, padding)
        agree.setOnClickListener { listener?.b() }
        disagree.setOnClickListener { listener?.a() }
        setContentView(root)
    }

    fun y5(name: CharSequence?) { appName.text = name }

    fun L5(titleRes: Int) { title.setText(titleRes) }

    fun K5(text: CharSequence?) { statement.text = text }

    fun B5(view: View?) {
        custom.removeAllViews()
        view?.let { custom.addView(it) }
    }

    fun A5(text: CharSequence?) { agree.text = text }

    fun E5(text: CharSequence?) { disagree.text = text }

    fun f3(color: Int) { window?.setBackgroundDrawable(ColorDrawable(color)) }

    fun T4(): View? = root

    fun setOnButtonClickListener(listener: g?) { this.listener = listener }
}
