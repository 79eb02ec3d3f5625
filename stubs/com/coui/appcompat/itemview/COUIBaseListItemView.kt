// Stand-in for the COUI UI kit's COUIBaseListItemView (OEM library, not served): a plain LinearLayout.
package com.coui.appcompat.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIBaseListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr)
