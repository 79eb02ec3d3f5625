/*
 * Shows a notice as a bottom sheet built from permission_reveal_dlg, which the user cannot close
 * by back press, outside touch or dragging. The constructor fills the title, message and button
 * text, and a null title or okTxt leaves the layout's own text. Tapping OK only reports to the
 * listener from setOnClickListener with DialogInterface.BUTTON1. Nothing here dismisses the sheet,
 * so the listener must close it.
 */
package com.cyvonia.baseui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.cyvonia.baseui.R
import com.support.panel.R as PanelR

class PermissionRevealDlg(context: Context,  title: String? = null, msg: String,  okTxt: String? = null) : COUIBottomSheetDialog(context, PanelR.style.DefaultBottomSheetDialog) {

    private var okButton: COUIButton? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var clickListener: DialogInterface.OnClickListener? = null
    private var context: Context? = null

    init {
        this.context = context
        val view: View = View.inflate(context, R.layout.permission_reveal_dlg, null)
        setContentView(view)
        okButton = view.findViewById(R.id.okBtn);
        titleView = view.findViewById(R.id.dlg_title);
        messageView = view.findViewById(R.id.dlg_msg);
        if(title != null){
            titleView?.text = title
        }
        messageView?.text = msg
        if(okTxt != null){
            okButton?.text = okTxt
        }

        // These two flags, together with the drag settings below, leave no user gesture that
        // closes the sheet.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        behavior.setDraggable(false)
        h1().getDragView().setVisibility(View.INVISIBLE);

        okButton?.setOnClickListener { view -> dispatchOkClick(this, view) }
    }



    /**
     *
     * @param listener OnClickListener
     *     -1  ok
     */
    fun setOnClickListener(listener: DialogInterface.OnClickListener){
        this.clickListener = listener
    }

    companion object {
        private fun dispatchOkClick(dlg: PermissionRevealDlg, view: View) {
            dlg.clickListener?.onClick(dlg, DialogInterface.BUTTON1)
        }

    }
}
