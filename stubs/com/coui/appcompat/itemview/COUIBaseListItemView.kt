// Stand-in for the COUI UI kit's COUIBaseListItemView (OEM library, not served): a LinearLayout whose
// root item row holds an icon slot, a title and a switch (android.R.id.switch_widget).
package com.coui.appcompat.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.coui.appcompat.couiswitch.COUISwitch
import com.coui.appcompat.preference.COUICustomListSelectedLinearLayout

open class COUIBaseListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /** The item's row: icon slot, title, switch. */
    val rootItemView: COUICustomListSelectedLinearLayout = COUICustomListSelectedLinearLayout(context).apply {
        addView(ImageView(context))
        addView(TextView(context))
        addView(COUISwitch(context).apply { id = android.R.id.switch_widget })
    }

    init {
        addView(rootItemView)
    }
}
