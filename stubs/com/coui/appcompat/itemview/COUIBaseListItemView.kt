// Stand-in for the COUI UI kit's COUIBaseListItemView (OEM library, not served): a LinearLayout whose
// root item row holds an icon slot, the title and summary the layout gives (android:title,
// android:summary) and a switch (android.R.id.switch_widget).
package com.coui.appcompat.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.coui.appcompat.couiswitch.COUISwitch
import com.coui.appcompat.preference.COUICustomListSelectedLinearLayout

open class COUIBaseListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /** The item's row: icon slot, title over summary, switch. */
    val rootItemView: COUICustomListSelectedLinearLayout = COUICustomListSelectedLinearLayout(context).apply {
        val texts = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title, android.R.attr.summary))
        gravity = Gravity.CENTER_VERTICAL
        addView(ImageView(context))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(TextView(context).apply { text = texts.getText(0) })
            addView(TextView(context).apply { text = texts.getText(1) })
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(COUISwitch(context).apply { id = android.R.id.switch_widget })
        texts.recycle()
    }

    init {
        addView(rootItemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
